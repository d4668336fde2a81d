/*
 * Updates the episode screen it was built with when the audio cache service broadcasts. LOADED is
 * matched against the episode's cache file name. Every other action acts only when the broadcast's
 * URI extra equals the shown track's URI, and then updates the status text, the download progress
 * bar and the download menu items. When a download finishes or the file is already cached, it
 * stores the new status in the cache, along with the player's position when a service is bound. If
 * autoplay was requested, it also starts playback.
 */
package com.mivorio.dev86290.app252695;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Podcast4535_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * The activity whose fields and views every branch reads and writes; the receiver keeps no
	 * state of its own.
	 */
	final Podcast4535_Episode episode;

	public Podcast4535_Episode$AudioCacheServiceReceiver(Podcast4535_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.LOADED".equals(action)) {
			String filename = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
			// LOADED carries a file name rather than a URI, so only a reload of this screen's own
			// cache file refreshes the menu, whose visibility depends on the statuses the cache
			// holds.
			if (filename != null && filename.equals(Podcast4535_Episode.CACHE_FILE_NAME)) {
				episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.DOWNLOADING".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
			// The length check matters because getCurrentUri returns "" when there is no playlist,
			// so an empty extra would otherwise match.
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
				episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.DOWNLOADED".equals(action)
					|| "com.mivorio.dev86290.app252695.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
				// The progress bar is looked up once and kept in the activity's field; it stays
				// null if the layout has no such view, hence the second check.
				if (episode.downloadProgress == null) {
					episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
				}
				if (episode.downloadProgress != null) {
					episode.downloadProgress.setVisibility(View.GONE);
				}
				episode.updateDownloadMenu();
				boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", false);
				if (autoPlay) {
					// PLAYER_TYPE 2 is the same value the activity sends, and the audio-service
					// receiver only applies state changes carrying that type.
					Intent playerIntent = new Intent("com.mivorio.dev86290.app252695.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);
					episode.updateStatus(CacheStatus.PLAYING);
					if (fromUri != null && episode.audioCache != null && episode.playlist != null) {
						int position = -1;
						// -1 means "no bound service". Any other position, including 0, is saved
						// together with the status in one call.
						if (episode.audioService != null) {
							position = episode.audioService.getPosition();
						}
						if (position != -1) {
							episode.audioCache.savePositionAndStatus(fromUri, position, CacheStatus.PLAYING);
						} else {
							episode.audioCache.setStatus(fromUri, CacheStatus.PLAYING);
						}
					}
					playerIntent.putExtra("com.mivorio.dev86290.app252695.extra.TRACK_INDEX", episode.trackIndex);
					playerIntent.putExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 2);
					episode.startAndBind(playerIntent);
				} else {
					episode.updateStatus(CacheStatus.DOWNLOADED);
					if (fromUri != null && episode.audioCache != null && episode.playlist != null) {
						int position = -1;
						if (episode.audioService != null) {
							position = episode.audioService.getPosition();
						}
						if (position != -1) {
							episode.audioCache.savePositionAndStatus(fromUri, position, CacheStatus.DOWNLOADED);
						} else {
							episode.audioCache.setStatus(fromUri, CacheStatus.DOWNLOADED);
						}
					}
				}
			}
		} else if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.DELETED".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
				episode.setStatusText(context.getString(R.string.status_deleted));
				// Reset the status text after a delay
				if (episode.handler != null) {
					// The reset is posted 4500 ms later on the activity's handler, which is final
					// and created with the activity.
					episode.handler.postDelayed(new ResetStatusRunnable(this), 4500);
				}

				Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
			}
		} else if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.CANCELLED".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getCurrentUri())) {
				episode.updateStatus(CacheStatus.CANCELLED);
				episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.ERROR".equals(action)) {
			// ERROR and STATUS_CHANGE carry the URI in the FILE extra, not in FROM_URI as the
			// other actions do.
			String uri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILE");
			if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {

				String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.ERROR_MESSAGE");
				if (errorMessage != null && errorMessage.length() > 0) {
					// A non-empty service message is wrapped in the error_message format; a
					// missing or empty one falls back to the generic ERROR label.
					errorMessage = context.getString(R.string.error_message, errorMessage);
					episode.setStatusText(errorMessage);
				} else {
					episode.updateStatus(CacheStatus.ERROR);
				}
				episode.updateDownloadMenu();
			}
		} else if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			String uri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILE");
			if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
				String stateCode = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.STATUS");
				if (stateCode != null) {
					// The STATUS extra must be an exact CacheStatus constant name; any other string
					// makes valueOf throw.
					CacheStatus state = CacheStatus.valueOf(stateCode);

					// For example, a STATUS of DOWNLOADING shows that status's label, while
					// STOPPED or READY clear the status line (see updateStatus).
					episode.updateStatus(state);

					episode.updateDownloadMenu();
				}
			}
		}
	}
}
