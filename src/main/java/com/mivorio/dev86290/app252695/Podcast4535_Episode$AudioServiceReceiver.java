/*
 * Reflects the audio service's broadcasts on the episode screen. A state change is applied only
 * when it comes from player type 2 and the playlist's current item is the track on screen;
 * otherwise the play button, seek bar and timer are reset. Position updates move the seek bar and
 * are saved in the cache. A track change switches the shown track.
 */
package com.mivorio.dev86290.app252695;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast4535_Episode$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * The activity this receiver drives; all state lives there.
	 */
	final Podcast4535_Episode episode;

	public Podcast4535_Episode$AudioServiceReceiver(Podcast4535_Episode episode) {
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app252695.broadcast.STATE_CHANGED".equals(action)) {
			String stateString = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.STATE");
			// Defaults to 0 when the extra is missing, so such broadcasts take the reset branch.
			int type = intent.getIntExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 0);
			PlaybackState state = null;

			AudioItem nowPlayingItem = intent.getParcelableExtra("com.mivorio.dev86290.app252695.extra.CURRENT_ITEM");
			// All four conditions must hold: type 2, a playlist, the playlist's current index
			// equal to the shown trackIndex, and the broadcast item isSameAs the playlist's
			// current item.
			boolean sameItem = (type == 2)
						&& episode.playlist != null
						&& nowPlayingItem != null
						&& episode.playlist.getCurrentIndex() == episode.trackIndex
						&& nowPlayingItem.isSameAs(episode.playlist.getCurrentItem());
			if (sameItem) {
				// STATE must be an exact PlaybackState constant name; a missing or unknown value
				// makes valueOf throw.
				state = PlaybackState.valueOf(stateString);

				episode.setPlayPauseVisible(state == PlaybackState.Playing);

				if (state == PlaybackState.Playing) {
					episode.updateSeekBar();
					// The position timer runs only while paused and is stopped for every other
					// state.
					episode.stopPositionTimer();
					// getCacheStatus prefers the cache's stored status, so a downloaded file shows
					// its cache label; PLAYING is used only when the cache reports NONE or is
					// unbound.
					episode.updateStatus(episode.getCacheStatus(episode.getCurrentUri(), CacheStatus.PLAYING));
				} else if (state == PlaybackState.Paused) {
					episode.startPositionTimer();
					episode.updateStatus(CacheStatus.PAUSED);
				} else if (state == PlaybackState.Stopped) {
					episode.resetProgress();
					episode.stopPositionTimer();
					episode.updateStatus(episode.getCacheStatus(episode.getCurrentUri(), CacheStatus.STOPPED));
				} else if (state == PlaybackState.Preparing) {
					episode.stopPositionTimer();
					if (episode.playlist != null) {
						AudioItem playlistItem = episode.playlist.getItem(episode.trackIndex);
						if (playlistItem != null && playlistItem.isDownloadable()) {
							if (episode.audioCache == null || !episode.audioCache.isCached(playlistItem.getUri())) {
								// "Buffering" is shown only for downloadable items that are not
								// yet in the cache.
								episode.setStatusText(episode.getString(R.string.buffering));
							}
						}
					}
				}

				if (PlaybackState.valueOf(stateString) == PlaybackState.Playing) {
					// If the current item now exists in the list, enable the Go to... menu option
					episode.updateGotoItem();
				}
			} else {
				// Another player or track is active, so this screen shows position 0, the play
				// button and no running timer.
				episode.resetProgress();
				episode.setPlayPauseVisible(false);
				episode.stopPositionTimer();
			}
		} else if ("com.mivorio.dev86290.app252695.broadcast.POSITION_CHANGED".equals(action)) {
			String uri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILE");
			// isCurrentFile rejects null and empty URIs.
			if (episode.isCurrentFile(uri)) {
				int currentPosition = intent.getIntExtra("com.mivorio.dev86290.app252695.extra.SEEK_POSITION", 0);

				// getSeekBar looks the bar up if needed, so episode.seekBar is non-null inside
				// this block.
				if (episode.getSeekBar() != null) {
					episode.seekBar.setProgress(currentPosition);
					episode.setCurrentTime(TimeFormatter.formatPosition(currentPosition));
				}

				if (episode.audioCache != null) {
					// The cache saves the latest playback position of the file.
					episode.audioCache.savePosition(uri, currentPosition);
				}
			}
		} else if ("com.mivorio.dev86290.app252695.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
		} else if ("com.mivorio.dev86290.app252695.broadcast.TRACK_CHANGED".equals(action)) {
			int playlistIndex = intent.getIntExtra("com.mivorio.dev86290.app252695.extra.TRACK_INDEX", -1);
			// A missing extra gives -1; showTrack ignores any index for which the playlist returns
			// no item.
			if (playlistIndex != episode.trackIndex) {
				episode.showTrack(playlistIndex);
			}
		} else if ("com.mivorio.dev86290.app252695.broadcast.ERROR".equals(action)) {
			// Not filtered by URI: any audio error is shown while a service is bound.
			if (episode.audioService != null) {
				episode.updateStatus(CacheStatus.ERROR);
			}
		}
	}
}
