/*
 * Shows one playlist episode (title, date, description, status line, seek bar, play/pause) and
 * lets the user play, stream, download, cancel, rewind or delete it from context and options
 * menus. onStart fetches the current playlist, shows the track, binds the audio and cache services
 * and registers three broadcast receivers; onStop saves the cache, unbinds and unregisters them.
 * Between those calls audioService and audioCache may still be null, so most code checks them.
 * trackIndex and playlist identify the shown item, and getCurrentUri derives the URI that every
 * receiver compares with broadcast extras. Commands reach a service either by direct call when
 * bound or through startService intents.
 */
package com.mivorio.dev86290.app252695;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.util.Date;

public class Podcast4535_Episode extends SherlockActivity {
	/**
	 * -1 means not yet resolved; onCreate resolves it through MenuHelper, and a negative result
	 * makes the title fall back to the app name.
	 */
	int titleResId = -1;

	/**
	 * The file the cache is saved to in onStop, and the name the LOADED broadcast is matched
	 * against.
	 */
	static final String CACHE_FILE_NAME = "Podcast4535_cache.dat";

	/**
	 * -1 means no track is shown. showTrack changes it only when the playlist returns an item for
	 * the new index, and it is saved under "Track" across recreation.
	 */
	int trackIndex = -1;
	Playlist playlist;

	// true to add Share action on the ActionBar
	private boolean showShareAction = false;
	/**
	 * Looked up lazily and shared with the receivers, which show, fill and hide it.
	 */
	ProgressBar downloadProgress;

	/**
	 * The mode for playing / downloading the current file
	 */
	PlayerMode playMode = PlayerMode.STREAM;

	private ImageView backgroundImage;
	private TextView statusText;
	SeekBar seekBar;
	private TextView timeTotal;
	TextView timeCurrent;

	private ImageButton playButton;
	private ImageButton pauseButton;
	private View buttonsView;

	/**
	 * Used by the cache receiver to post a delayed status reset.
	 */
	final Handler handler = new Handler();

	/**
	 * Static, so it is shared by every instance; it gates the download entries in both the context
	 * and options menus.
	 */
	static boolean downloadEnabled = true;

	private PlayClickListener playClickListener = new PlayClickListener(this);
	private PauseClickListener pauseClickListener = new PauseClickListener(this);

	AudioService audioService;
	/**
	 * serviceBinding is set when bindService is issued and cleared in onStop; onStart binds only
	 * while both flags are false.
	 */
	boolean serviceBinding;
	boolean serviceBound;
	private ServiceConnection audioServiceConnection = new EpisodeServiceConnection(this);

	AudioCacheService audioCache;
	boolean cacheBinding;
	boolean cacheBound;
	boolean cacheFlagUnused;
	private ServiceConnection audioCacheConnection = new AudioCacheConnection(this);

	private Podcast4535_Episode$AudioServiceReceiver audioServiceReceiver;
	private Podcast4535_Episode$FileDownloaderReceiver fileDownloaderReceiver;
	private Podcast4535_Episode$AudioCacheServiceReceiver audioCacheReceiver;


	private static ActionBarListHelper styleHelper = new ActionBarListHelper();
	/**
	 * Started and stopped only through startPositionTimer and stopPositionTimer, which keep its
	 * running flag in step.
	 */
	private RepeatingTask positionTimer = new RepeatingTask(new PositionTicker(this));

	/**
	 * Posted on the seek bar one second after updateSeekBar finds the shown track playing.
	 */
	Runnable positionRunnable = new PositionRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below.
		setContentView(R.layout.podcast_episode_podcast4535);

		TextView statusText = (TextView) findViewById(R.id.status_text);
		if (statusText != null) {
			try {
				String textColor = "#bebebe";
				// If a short-form hex string is specified (#RGB or #ARGB),
				// expand it to #RRGGBB or #AARRGGBB.
				if (textColor.charAt(0) == '#') {
					// Only 4- or 5-character forms are expanded: "#abc" becomes "#aabbcc". The
					// 7-character "#bebebe" passes through unchanged.
					switch (textColor.length()) {
						case 4:
						case 5:
							StringBuilder b = new StringBuilder("#");
							for (int i = 1; i < textColor.length(); i++) {
								char c = textColor.charAt(i);
								b.append(c).append(c);
							}
							textColor = b.toString();
							break;
					}
				}
				// parseColor throws IllegalArgumentException on a malformed string; it is caught,
				// and the layout's colour is kept.
				int c = Color.parseColor(textColor);

				statusText.setTextColor(c);
			} catch (IllegalArgumentException e) {
			}
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(playClickListener);
			// The play, pause and button-area views all open the same context menu built in
			// onCreateContextMenu.
			registerForContextMenu(playButton);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(pauseClickListener);
			registerForContextMenu(pauseButton);
		}
		if (buttonsView == null) {
			buttonsView = findViewById(R.id.buttons);
		}
		if (buttonsView != null) {
			registerForContextMenu(buttonsView);
		}

		if (titleResId == -1) {
			titleResId = MenuHelper.resolveTitleResId(this, "com.mivorio.dev86290.app252695.Podcast4535");
		}

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			MenuHelper.setupActionBar(actionBar, true, styleHelper.lookup(this, "list"));
			if (titleResId >= 0) {
				MenuHelper.setActionBarTitle(actionBar, MenuHelper.getTitle(this, titleResId));
			} else {
				MenuHelper.setActionBarTitle(actionBar, getString(R.string.app_name));
			}
		}

		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			// An ARGB colour with alpha 0x7F, so the frosting is about half transparent.
			backgroundFrosting.setBackgroundColor(0x7F333333);
		}

		if (savedInstanceState != null) {
			// Restores the index written by onSaveInstanceState; onStart shows it again once the
			// playlist is available.
			trackIndex = savedInstanceState.getInt("Track");
			if (playlist != null && trackIndex != -1) {
				showTrack(trackIndex);
			}
		}
		if (playlist != null && trackIndex == -1) {
			Intent intent = getIntent();
			if (intent != null) {
				int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);

				playlist = Podcast4535_PlaylistManager.getCurrentPlaylist();
				showTrack(trackIndex);
			}
		}

		ActivityLifecycleHelper.onCreate(this);

		// While this screen is in front, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (menu != null) {
			menu.setHeaderTitle(R.string.audio_context_menu_title);

			// The whole menu needs both a bound cache and a playlist; without them only the header
			// is set.
			if (audioCache != null && playlist != null) {
				AudioItem item = playlist.getItem(trackIndex);
				// The first branch covers downloadable items that are not cached yet; cached or
				// non-downloadable items fall to the playback-only branches.
				if (item != null && item.isDownloadable() && !audioCache.isCached(getCurrentUri())) {
					if (downloadEnabled && isDownloadable(getCurrentUri())) {
						addMenuItem(menu, CONTEXT_MENU_DOWNLOAD_AND_PLAY, R.string.audio_context_menu_download_and_play);
						addMenuItem(menu, CONTEXT_MENU_DOWNLOAD, R.string.audio_context_menu_download);
					}

					if (isQueuedOrDownloading(getCurrentUri())) {
						addMenuItem(menu, CONTEXT_MENU_CANCEL_DOWNLOAD, R.string.audio_context_menu_cancel_download);
					}

					boolean streamEnabled = false;
					String fileUri = getCurrentUri();
					if (audioCache != null) {
						CacheStatus state = audioCache.getStatus(fileUri);
						// For example, QUEUED, CANCELLED or ERROR still allow streaming, while
						// STREAMING, DOWNLOADING, DOWNLOADED, PLAYING or PAUSED do not.
						streamEnabled = state != CacheStatus.STREAMING
								&& state != CacheStatus.DOWNLOADING
								&& state != CacheStatus.DOWNLOADED
								&& state != CacheStatus.PLAYING
								&& state != CacheStatus.PAUSED;
					}
					if (streamEnabled) {
						addMenuItem(menu, CONTEXT_MENU_STREAM, R.string.audio_context_menu_stream);
					}
					// isPlayingCurrentTrack is false whenever audioService is null, so isPlaying
					// is only reached with a bound service.
					if (isPlayingCurrentTrack() && audioService.isPlaying()) {
						addMenuItem(menu, CONTEXT_MENU_PAUSE, R.string.audio_context_menu_pause);
					}
					if (isPlayingCurrentTrack() && (audioService.isPlaying() || audioService.isPaused())) {
						addMenuItem(menu, CONTEXT_MENU_STOP, R.string.audio_context_menu_stop);
					}
				} else if (audioService != null) {
					// Streaming, play, stop.
					if (!isPlayingCurrentTrack() || !audioService.isPlaying()) {
						addMenuItem(menu, CONTEXT_MENU_PLAY, R.string.audio_context_menu_play);
					}
					if (isPlayingCurrentTrack() && audioService.isPlaying()) {
						addMenuItem(menu, CONTEXT_MENU_PAUSE, R.string.audio_context_menu_pause);
					}
					if (isPlayingCurrentTrack() && (audioService.isPlaying() || audioService.isPaused())) {
						addMenuItem(menu, CONTEXT_MENU_STOP, R.string.audio_context_menu_stop);
					}
				} else if (!isPlayingCurrentTrack() || !audioService.isPlaying()) {
					addMenuItem(menu, CONTEXT_MENU_PLAY, R.string.audio_context_menu_play);
				}

				if (seekBar != null && seekBar.getProgress() > 0) {
					addMenuItem(menu, CONTEXT_MENU_REWIND, R.string.audio_context_menu_rewind);
				}
				// Delete is offered for any cached file, whichever branch ran above.
				if (audioCache.isCached(getCurrentUri())) {
					addMenuItem(menu, CONTEXT_MENU_DELETE, R.string.audio_context_menu_delete);
				}
			}
		}
	}

	private static void addMenuItem(ContextMenu menu, int id, int itemResId) {
		// Check if already added
		if (menu.findItem(id) == null) {
			menu.add(ContextMenu.NONE, id, ContextMenu.NONE, itemResId);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();

		switch (itemId) {
			// The third download argument matches the AUTOPLAY extra of the fallback intent: true
			// here, false for a plain download.
			case CONTEXT_MENU_DOWNLOAD_AND_PLAY:
				if (audioCache != null) {
					// Start the download
					audioCache.download(getCurrentUri(), false, true);
				} else {
					Intent cacheIntent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
					cacheIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", getCurrentUri());
					cacheIntent.putExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", true);
					startService(cacheIntent);
				}
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast4535");
				return true;

			case CONTEXT_MENU_DOWNLOAD:
				if (audioCache != null) {
					// Start the download
					audioCache.download(getCurrentUri(), false, false);
				} else {
					Intent cacheIntent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
					cacheIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", getCurrentUri());
					cacheIntent.putExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", false);
					startService(cacheIntent);
				}
				return true;

			case CONTEXT_MENU_CANCEL_DOWNLOAD:
				// Cancel the download for the currently selected item
				if (audioCache != null) {
					audioCache.cancelDownload(getCurrentUri());
				}
				return true;

			case CONTEXT_MENU_STREAM:
				startPlayback(PlayerMode.STREAM);
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast4535");
				return true;

			case CONTEXT_MENU_PLAY:
				startPlayback(playMode);
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast4535");
				return true;
			case CONTEXT_MENU_PAUSE:
				if (isPlayingCurrentTrack()) {
					pausePlayback();
				}
				return true;
			case CONTEXT_MENU_STOP:
				// Stop needs only the service to hold this playlist, not necessarily the shown
				// track.
				if (isPlaylistPlaying()) {
					Intent intent = new Intent("com.mivorio.dev86290.app252695.audio.action.STOP", null, getApplicationContext(), AudioService.class);
					startService(intent);
				}
				return true;

			case CONTEXT_MENU_REWIND:
				// Seeks the service to 0 and stores 0 for the playlist's current item, but resets
				// the on-screen bar only when that item is the shown track.
				if (isPlaylistPlaying()) {
					// Rewind to the beginning of the current track
					audioService.seekTo(0);
					if (audioCache != null && playlist != null) {
						AudioItem currentItem = playlist.getCurrentItem();
						if (currentItem != null) {
							audioCache.savePosition(currentItem.getUri(), 0);
						}
					}

					if (getSeekBar() != null) {
						if (isPlayingCurrentTrack()) {
							// Reset the position
							seekBar.setProgress(0);
							setCurrentTime("0:00");
						}
					}
				}
				return true;
			case CONTEXT_MENU_DELETE:
				if (audioCache != null) {
					audioCache.deleteCachedFile(getCurrentUri());
				} else {
					Intent deleteIntent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
					deleteIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", getCurrentUri());
					startService(deleteIntent);
				}
				return true;

			default:
				return super.onContextItemSelected(item);
		}
	}

	/**
	 * Null or empty URIs never match, so the "" that getCurrentUri returns without a playlist
	 * cannot match an empty extra.
	 */
	final boolean isCurrentFile(String uri) {
		String currentUri = getCurrentUri();
		return (uri != null && uri.length() > 0 && uri.equals(currentUri));
	}

	final SeekBar getSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		return seekBar;
	}

	/*
		Initialise the progress bar position from the play position saved in the cache.
	 */
	final void restoreProgress(String uri) {
		if (audioCache != null) {
			// Saved positions share the seek bar's scale, whose maximum showTrack sets to duration
			// * 1000; 0 or less leaves the bar untouched.
			int progress = audioCache.getSavedPosition(uri);
			if (progress > 0 && getSeekBar() != null) {
				seekBar.setProgress(progress);
				setCurrentTime(TimeFormatter.formatPosition(progress));
			}
		}
	}

	final void refreshStatus(String uri) {
		if (audioCache != null) {
			CacheStatus state = audioCache.getStatus(uri);
			updateStatus(state);
		}
	}

	/**
	 * Returns "" without a playlist; with one, it reads the item at trackIndex directly.
	 */
	final String getCurrentUri() {
		if (playlist != null) {
			return playlist.getItem(trackIndex).getUri();
		}
		return "";
	}


	/**
	 * NONE counts as "no information". For example, with the cache unbound, getCacheStatus(uri,
	 * STOPPED) returns STOPPED.
	 */
	final CacheStatus getCacheStatus(String uri, CacheStatus defaultState) {
		CacheStatus state = CacheStatus.NONE;
		if (audioCache != null) {
			state = audioCache.getStatus(uri);
		}
		return (state == CacheStatus.NONE) ? defaultState : state;
	}

	void showTrack(int trackIndex) {
		if (playlist != null) {
			AudioItem item = playlist.getItem(trackIndex);
			if (item != null) {
				// trackIndex changes only once an item exists, so an invalid index leaves the
				// screen as it was.
				this.trackIndex = trackIndex;

				String title = item.getTitle();

				String description = item.getDescription();
				String dateDisplayString = "";
				// A parseable date is shown relative to now at minute resolution; an unparseable
				// one is shown as the raw feed string.
				if (item.getPubDate() != null && item.getPubDate().length() > 0) {
					Date itemDate = DateUtils2.parse(item.getPubDate());
					Date now = new Date();
					if (itemDate != null) {
						CharSequence dateString = DateUtils.getRelativeTimeSpanString(
								itemDate.getTime(),
								now.getTime(),
								DateUtils.MINUTE_IN_MILLIS,
								DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH);
						if (dateString != null) {
							dateDisplayString = dateString.toString();
						}
					} else {
						// Just show what the RSS provided
						dateDisplayString = item.getPubDate();
					}
				}

				TextView t = (TextView) findViewById(R.id.title_text);
				if (t != null) {
					t.setText(title);
				}

				// Show the track number of the total
				t = (TextView) findViewById(R.id.track_text);
				if (this.trackIndex != -1 && playlist != null) {
					// The arguments are 1-based: trackIndex 0 in a 12-item playlist passes 1 and
					// 12.
					String trackNumberText = getString(R.string.x_of_y, this.trackIndex + 1, playlist.getItemCount());
					if (t != null) {
						t.setText(trackNumberText);
						t.setVisibility(View.VISIBLE);
					}
				} else {
					if (t != null) {
						t.setVisibility(View.GONE);
					}
				}

				t = (TextView) findViewById(R.id.date_text);
				if (dateDisplayString != null && dateDisplayString.length() > 0) {
					if (t != null) {
						t.setText(dateDisplayString);
						t.setVisibility(View.VISIBLE);
					}
				} else {
					if (t != null) {
						t.setVisibility(View.GONE);
					}
				}

				t = (TextView) findViewById(R.id.description_text);
				if (t != null) {
					if (description != null) {
						t.setText(description);
					} else {
						t.setText(getString(R.string.no_description));
					}
				}

				// With artist empty, the heading, divider and artist text are all hidden.
				String artist = "";
				TextView artistHeading = (TextView) findViewById(R.id.artist_heading);
				View artistDivider = findViewById(R.id.artist_line);
				t = (TextView) findViewById(R.id.artist_text);
				if (artist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistDivider != null) {
						artistDivider.setVisibility(View.VISIBLE);
					}
					if (t != null) {
						t.setText(artist);
						t.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistDivider != null) {
						artistDivider.setVisibility(View.GONE);
					}
					if (t != null) {
						t.setVisibility(View.GONE);
					}
				}

				// Order matters: the cached status and saved position are shown first, then the
				// duration sets the bar's range, and showPlaybackState can then overwrite them
				// with live service data.
				refreshStatus(item.getUri());

				restoreProgress(item.getUri());

				if (item.getDuration() > 0) {
					setTotalTime(TimeFormatter.formatDuration(item.getDuration()));

					if (getSeekBar() != null) {
						// The item's duration is multiplied by 1000 for the bar's maximum; for
						// example, 1800 gives 1,800,000.
						seekBar.setMax(item.getDuration() * 1000);
					}
				}

				updateGotoItem();
				updateDownloadMenu();

				showPlaybackState();

				Analytics.trackEvent("Podcast (" + MenuHelper.getTitle(this, titleResId) + ")", "Show Track", title);
			}
		}
	}

	/**
	 * Shows the service's playback state in the buttons, the seek bar and the status line.
	 */
	final void showPlaybackState() {
		// With no bound service nothing changes; the service connection can call this again later.
		if (audioService != null) {
			setPlayPauseVisible(audioService.isPlaying());

			PlaybackState state = audioService.getPlaybackState();
			// Same state handling as the STATE_CHANGED broadcast, applied when the track is
			// first shown and when the service connects on the track it holds.
			if (state == PlaybackState.Playing) {
				updateSeekBar();
				stopPositionTimer();

				updateStatus(getCacheStatus(getCurrentUri(), CacheStatus.PLAYING));
			} else if (state == PlaybackState.Paused) {
				startPositionTimer();

				updateStatus(CacheStatus.PAUSED);
			} else if (state == PlaybackState.Stopped) {
				resetProgress();
				stopPositionTimer();

				updateStatus(getCacheStatus(getCurrentUri(), CacheStatus.STOPPED));
			} else if (state == PlaybackState.Preparing) {
				stopPositionTimer();
				if (playlist != null) {
					AudioItem playlistItem = playlist.getItem(this.trackIndex);
					if (playlistItem != null && playlistItem.isDownloadable()
							&& (audioCache == null || !audioCache.isCached(playlistItem.getUri()))) {
						setStatusText(getString(R.string.buffering));
					}
				}
			}
		}
	}

	/**
	 * Looks the view up once and caches it; a missing view makes the call a no-op.
	 */
	private void setTotalTime(String timeDisplayString) {
		if (timeTotal == null) {
			timeTotal = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotal != null) {
			timeTotal.setText(timeDisplayString);
		}
	}

	final void setCurrentTime(String timeDisplayString) {
		if (timeCurrent == null) {
			timeCurrent = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(timeDisplayString);
		}
	}

	final void setStatusText(String text) {
		if (statusText == null) {
			statusText = (TextView)findViewById(R.id.status_text);
		}
		if (statusText != null) {
			statusText.setText(text);
		}
	}

	/**
	 * Leaves the bar at 0 and the clock at "0:00" without touching the cached position.
	 */
	final void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate under the same key.
		outState.putInt("Track", trackIndex);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);

		// These references let updateGotoItem and updateDownloadMenu toggle single items without
		// rebuilding the menu.
		gotoCurrentTrackItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);

		// Without the share action, the share item is removed from the inflated menu.
		if (showShareAction) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					String trackDescription = "";
					String activityTitle = getTitle().toString();
					if (playlist != null) {
						AudioItem item = playlist.getItem(trackIndex);
						if (item != null) {
							String title = item.getTitle();
							String artist = item.getArtist();
							String album = item.getAlbum();
							String pubDate = item.getPubDate();
							boolean hasArtist = artist != null && artist.length() > 0;
							boolean hasAlbum = album != null && album.length() > 0;
							boolean hasDate = pubDate != null && pubDate.length() > 0;
							// For example, title "Ep 5", artist "A" and album "B" with no date
							// give "Ep 5 (A, B)".
							if (hasArtist || hasAlbum || hasDate) {
								String suffix = title;
								suffix += " (";
								if (hasArtist) {
									suffix += artist;
									if (hasAlbum) {
										suffix += ", " + album;
									}
									if (hasDate) {
										Date itemDate = DateUtils2.parse(pubDate);
										if (itemDate != null) {
											suffix += ", " + DateUtils.formatDateTime(this, itemDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
										}
									}
								} else if (hasAlbum) {
									suffix += album;
									if (hasDate) {
										Date itemDate = DateUtils2.parse(pubDate);
										if (itemDate != null) {
											suffix += ", " + DateUtils.formatDateTime(this, itemDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
										}
									}
								}
								if (hasDate) {
									Date itemDate = DateUtils2.parse(pubDate);
									if (itemDate != null) {
										suffix += DateUtils.formatDateTime(this, itemDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
									}
								}
								suffix += ")";
								title = suffix;
							}

							// The shared text is the possibly extended title, a space and the
							// item's URI; without a playlist the activity title is used.
							trackDescription = title + " " + item.getUri();
						}
					} else {
						trackDescription = activityTitle;
					}
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					String text = getString(R.string.listening_to, trackDescription);
					shareIntent.putExtra(Intent.EXTRA_TEXT, text);
					shareActionProvider.setShareIntent(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		MenuHelper.addCommonItems(inflater, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
			case R.id.stop:
				if (isPlaylistPlaying()) {
					Intent intent = new Intent("com.mivorio.dev86290.app252695.audio.action.STOP", null, getApplicationContext(), AudioService.class);
					startService(intent);
				}
				break;

			case R.id.preferences:
				startActivity(new Intent(this, PodcastPreferences.class));
				break;

			case R.id.download:
				if (audioCache != null) {
					// Start the download
					audioCache.download(getCurrentUri(), false, false);
				} else {
					Intent cIntent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
					cIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", getCurrentUri());
					cIntent.putExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", false);
					startService(cIntent);
				}
				break;

			case R.id.cancel_download:
				if (audioCache != null) {
					// Cancel the download
					audioCache.cancelDownload(getCurrentUri());
				}
				break;

			case R.id.goto_current_track:
				if (playlist != null) {
					int currentTrack = playlist.getCurrentIndex();
					if (currentTrack != -1) {
						showTrack(currentTrack);
					} else {
						Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.rewind:
				if (isPlaylistPlaying()) {
					// Rewind to the beginning of the current track
					audioService.seekTo(0);
					if (audioCache != null && playlist != null) {
						AudioItem currentItem = playlist.getCurrentItem();
						if (currentItem != null) {
							audioCache.savePosition(currentItem.getUri(), 0);
						}
					}

					if (getSeekBar() != null) {
						if (isPlayingCurrentTrack()) {
							// Reset the position
							seekBar.setProgress(0);
							setCurrentTime("0:00");
						}
					}
				}
				break;

			case R.id.delete:
				if (audioCache != null) {
					audioCache.deleteCachedFile(getCurrentUri());
				} else {
					Intent deleteIntent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
					deleteIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", getCurrentUri());
					startService(deleteIntent);
				}
				break;

			default:
				// Unknown items go to MenuHelper's common handlers first, then to the superclass.
				handled = MenuHelper.handleOptionsItem(this, item);
				if (!handled) {
					handled = super.onOptionsItemSelected(item);
				}
				break;
		}

		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			// Dialog id 0 is the About dialog; onPrepareDialog refreshes its analytics notice each
			// time it is shown.
			case 0:
				dialog = AboutDialog.createAboutDialog(this);
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
			case 0:
				AboutDialog.updateAnalyticsNotice(dialog);
				break;
		}
	}

	/**
	 * Ids 11 to 19 are used only by onCreateContextMenu and onContextItemSelected and must stay
	 * distinct.
	 */
	private static final int CONTEXT_MENU_STREAM = 14;
	private static final int CONTEXT_MENU_PLAY = 15;
	private static final int CONTEXT_MENU_PAUSE = 16;
	private static final int CONTEXT_MENU_STOP = 17;
	private static final int CONTEXT_MENU_REWIND = 18;
	private static final int CONTEXT_MENU_DOWNLOAD_AND_PLAY = 11;
	private static final int CONTEXT_MENU_DOWNLOAD = 12;
	private static final int CONTEXT_MENU_CANCEL_DOWNLOAD = 13;
	private static final int CONTEXT_MENU_DELETE = 19;

	private MenuItem gotoCurrentTrackItem;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (gotoCurrentTrackItem != null) {
			// Decide whether to show the "Go to..." item
			if (playlist != null && audioService != null) {
				boolean isPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
				int currentTrack = playlist.getCurrentIndex();
				// Visible only when the service holds this playlist, that playlist has a current
				// track, and that track is not the one shown.
				gotoCurrentTrackItem.setVisible(isPlaying && (currentTrack != -1) && (currentTrack != trackIndex));
			} else {
				gotoCurrentTrackItem.setVisible(false);
			}
		}

		if (downloadEnabled && audioCache != null && playlist != null) {
			String uri = getCurrentUri();
			AudioItem playlistItem = playlist.getItem(trackIndex);
			// The local flag covers "downloadable and not cached"; the isDownloadable(uri) method
			// adds the cache-status check.
			boolean isDownloadable = playlistItem != null && playlistItem.isDownloadable() && !audioCache.isCached(uri);
			if (downloadItem != null) {
				downloadItem.setVisible(isDownloadable && isDownloadable(uri));
			}
			if (cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(isDownloadable && isQueuedOrDownloading(uri));
			}
			if (deleteItem != null) {
				deleteItem.setVisible(audioCache.isCached(getCurrentUri()));
			}
		} else {
			if (downloadItem != null) {
				downloadItem.setVisible(false);
			}
			if (cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(false);
			}
			if (deleteItem != null) {
				deleteItem.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}


	private boolean isDownloadable(String uri) {
		boolean result = false;
		if (audioCache!= null) {
			CacheStatus state = audioCache.getStatus(uri);
			// For example, NONE, CANCELLED or ERROR give true, while QUEUED, DOWNLOADING,
			// DOWNLOADED or PLAYING give false; an unbound cache gives false.
			result = (state != CacheStatus.QUEUED && state != CacheStatus.DOWNLOADING && state != CacheStatus.DOWNLOADED && state != CacheStatus.PLAYING);
		}
		return result;
	}

	private boolean isQueuedOrDownloading(String uri) {
		boolean result = false;
		if (audioCache != null) {
			CacheStatus state = audioCache.getStatus(uri);
			result = (state == CacheStatus.QUEUED || state == CacheStatus.DOWNLOADING);
		}
		return result;
	}

	private boolean isPlaylistPlaying() {
		// True when the bound service holds the same playlist, whichever track it is on.
		return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
	}

	boolean isPlayingCurrentTrack() {
		// Like isPlaylistPlaying, but the service must also be on the shown track index.
		return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && audioService.getTrackIndex() == trackIndex);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// Stores the new intent so later getIntent calls, such as those in onStart, see its
			// TRACK_INDEX.
			setIntent(intent);

			// Keeps the previous playlist when the manager returns none.
			Playlist activityPlaylist = Podcast4535_PlaylistManager.getCurrentPlaylist();
			if (activityPlaylist != null) {
				playlist = activityPlaylist;
			}

			int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
			if (trackIndex != -1) {
				showTrack(trackIndex);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Start tracking session; onStop ends it
		Analytics.startSession(this);

		ActivityLifecycleHelper.onStart(this);

		// If the activity doesn't have the latest playlist, grab it now
		if (playlist == null) {
			playlist = Podcast4535_PlaylistManager.getCurrentPlaylist();
		}

		// A trackIndex already set (restored or shown before) wins over the launching intent's
		// TRACK_INDEX.
		if (playlist != null) {
			if (trackIndex != -1) {
				showTrack(trackIndex);
			} else {
				Intent intent = getIntent();
				if (intent != null) {
					int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);

					if (trackIndex != -1) {
						showTrack(trackIndex);
					}
				}
			}
		}

		// Re-read on every start so a changed preference applies when the user returns.
		playMode = PodcastPreferences.getPlayerMode(this);


		if (!serviceBound && !serviceBinding) {
			// The flag is set before bindService, so another onStart before the connection reports
			// does not bind twice.
			serviceBinding = true;
			Intent audioServiceIntent = new Intent("com.mivorio.dev86290.app252695.audio.action.START", null, getApplicationContext(), AudioService.class);
			// Type 2 tags this screen's player; the audio receiver applies state changes only for
			// that type.
			audioServiceIntent.putExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 2);
			bindService(audioServiceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

		if (!cacheBound && !cacheBinding) {
			cacheBinding = true;
			Intent cacheIntent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.START", null, getApplicationContext(), AudioCacheService.class);
			bindService(cacheIntent, audioCacheConnection, Context.BIND_AUTO_CREATE);
		}


		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252695.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev86290.app252695.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev86290.app252695.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev86290.app252695.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev86290.app252695.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Podcast4535_Episode$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (fileDownloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252695.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev86290.app252695.FileDownloader.broadcast.PROGRESS");
			filter.addAction("com.mivorio.dev86290.app252695.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app252695.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			fileDownloaderReceiver = new Podcast4535_Episode$FileDownloaderReceiver(this);
			if (fileDownloaderReceiver != null) {
				registerReceiver(fileDownloaderReceiver, filter);
			}
		}

		if (audioCacheReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app252695.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.DELETED");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.ERROR");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.LOADED");
			filter.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.DOWNLOADING");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioCacheReceiver = new Podcast4535_Episode$AudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null) {
				registerReceiver(audioCacheReceiver, filter);
			}
		}

		// While the service is not yet connected this does nothing; showPlaybackState and the
		// receivers update the bar later.
		updateSeekBar();

		Analytics.trackScreen(this, "Podcast Episode");
	}

	/**
	 * Always looks the seek bar up again. When the service has prepared the shown track the bar
	 * shows playback position and duration; otherwise it shows the cache's saved position or 0.
	 */
	final void updateSeekBar() {
		// Always looks the bar up again, because onStop clears the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null) {
			boolean isPlaying = isPlaylistPlaying();
			boolean isCurrentMedia = (isPlaying && audioService.getTrackIndex() == trackIndex);
			// Live service values are used only once the service is prepared on this exact track;
			// otherwise the cached position is shown.
			if (audioService.isPrepared() && isCurrentMedia) {
				seekBar.setMax(audioService.getDuration());

				int position = audioService.getPosition();
				if (position > 0) {
					seekBar.setProgress(position);
					setCurrentTime(TimeFormatter.formatPosition(position));
				} else {
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}
				int duration = audioService.getDuration();
				if (duration > 0) {
					setTotalTime(TimeFormatter.formatPosition(duration));
				} else {
					setTotalTime("0:00");
				}

				if (audioService.isPlaying()) {
					// Posted once, one second later.
					seekBar.postDelayed(positionRunnable, 1000);
				}
			} else {
				AudioItem currentItem = null;
				if (playlist != null) {
					currentItem = playlist.getItem(trackIndex);
				}
				if (audioCache != null && currentItem != null) {
					int progress = audioCache.getSavedPosition(currentItem.getUri());
					if (progress > 0) {
						seekBar.setProgress(progress);
						setCurrentTime(TimeFormatter.formatPosition(progress));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
				} else {
					seekBar.setProgress(0);
				}
			}

			// A fresh listener is attached on every call.
			seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

			// The pause button shows only while the service is playing the shown track.
			setPlayPauseVisible(audioService.isPlaying() && isCurrentMedia);
		}
	}

	final void startPositionTimer() {
		if (positionTimer != null) {
			RepeatingTask timer = positionTimer;
			// The running flag stops a second start from posting a duplicate tick; the first tick
			// comes after intervalMs.
			if (!timer.running) {
				timer.handler.postDelayed(timer.tickRunnable, timer.intervalMs);
				timer.running = true;
			}
		}
	}

	final void stopPositionTimer() {
		// Also makes the current-time label visible again.
		if (positionTimer != null && timeCurrent != null) {
			RepeatingTask timer = positionTimer;
			timer.handler.removeCallbacks(timer.tickRunnable);
			timer.running = false;
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * startService comes first so the service keeps running after onStop unbinds; binding happens
	 * only if not already bound.
	 */
	void startAndBind(Intent intent) {
		startService(intent);
		if (!serviceBound) {
			serviceBinding = true;
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		} else {
			// The service may already be playing, in which case, update the seek bar.
			updateSeekBar();
		}
	}

	final void pausePlayback() {
		// The cache is marked PAUSED before the PAUSE intent is sent, so cache readers see the new
		// status immediately.
		if (isPlayingCurrentTrack()) {
			if (audioCache != null) {
				audioCache.setStatus(getCurrentUri(), CacheStatus.PAUSED);
			}
			Intent intent = new Intent("com.mivorio.dev86290.app252695.audio.action.PAUSE", null,  getApplicationContext(), AudioService.class);
			startService(intent);
		}
	}

	private int getSeekPosition() {
		int seekTo = 0;
		if (getSeekBar() != null) {
			// The seek position is the bar's progress, or 0 when no bar exists.
			seekTo = seekBar.getProgress();
		}
		return seekTo;
	}

	void setPlayPauseVisible(boolean visible) {
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (buttonsView == null) {
			buttonsView = findViewById(R.id.buttons);
		}
		if (buttonsView != null) {
			// Tapping the button area pauses while the pause button is visible and plays
			// otherwise.
			buttonsView.setOnClickListener(visible ? pauseClickListener : playClickListener);
		}
		if (playButton != null) {
			playButton.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	final void updateGotoItem() {
		if (gotoCurrentTrackItem != null) {
			// The previous visibility is compared so the menu is invalidated only on a real
			// change.
			boolean wasVisible = gotoCurrentTrackItem.isVisible();

			// Show the "Go to..." item while the playlist plays a track other than the one shown
			boolean show = audioService != null
					&& trackIndex != -1
					&& isPlaylistPlaying()
					&& !(playlist != null && playlist.getCurrentIndex() == trackIndex);

			if (wasVisible != show) {
				gotoCurrentTrackItem.setVisible(show);

				// Force the ActionBar to update
				this.invalidateOptionsMenu();
			}
		}
	}

	final void updateDownloadMenu() {
		boolean changed = false;
		if (audioCache != null && playlist != null) {
			String uri = getCurrentUri();
			AudioItem playlistItem = playlist.getItem(trackIndex);
			boolean isDownloadable = playlistItem != null && playlistItem.isDownloadable() && !audioCache.isCached(uri);
			if (downloadItem != null) {
				boolean wasVisible = downloadItem.isVisible();
				boolean show = isDownloadable && isDownloadable(uri);
				if (wasVisible != show) {
					downloadItem.setVisible(show);
					changed = true;
				}
			}
			if (cancelDownloadItem != null) {
				boolean wasVisible = cancelDownloadItem.isVisible();
				// Cancel is shown here only while DOWNLOADING, not while QUEUED.
				boolean show = isDownloadable && (audioCache != null && audioCache.getStatus(uri) == CacheStatus.DOWNLOADING);
				if (wasVisible != show) {
					cancelDownloadItem.setVisible(show);
					changed = true;
				}
			}
			if (deleteItem != null) {
				boolean wasVisible = deleteItem.isVisible();
				boolean show = audioCache.isCached(getCurrentUri());
				if (wasVisible != show) {
					deleteItem.setVisible(show);
					changed = true;
				}
			}
		} else {
			// Without a cache or playlist all three items are hidden, and the menu is invalidated
			// only if one was visible.
			if (downloadItem != null && downloadItem.isVisible()) {
				downloadItem.setVisible(false);
				changed = true;
			}
			if (cancelDownloadItem != null && cancelDownloadItem.isVisible()) {
				cancelDownloadItem.setVisible(false);
				changed = true;
			}
			if (deleteItem != null && deleteItem.isVisible()) {
				deleteItem.setVisible(false);
				changed = true;
			}
		}
		if (changed) {
			// Force the ActionBar to update
			invalidateOptionsMenu();
		}
	}

	final void updateStatus(CacheStatus state) {
		if (statusText == null) {
			statusText = (TextView)findViewById(R.id.status_text);
		}
		if (statusText != null) {
			// STOPPED and READY clear the line; every other status shows its label.
			if (state != CacheStatus.STOPPED && state != CacheStatus.READY) {
				statusText.setText(state.getLabel(this));
			} else {
				statusText.setText("");
			}
		}
	}

	/**
	 * Configures the bound service with this playlist and autostart before sending PLAY. Local and
	 * external files, cached files and stream mode start playback at the seek-bar position, and a
	 * live stream from its start; otherwise the file is downloaded with autoplay. Invalid indexes
	 * do nothing.
	 */
	void startPlayback(PlayerMode mode) {
		// An invalid trackIndex makes this a no-op.
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			if (audioService != null) {
				// The service is given this playlist before any PLAY intent, so TRACK_INDEX refers
				// to it.
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setUserInitiated(true);
			}

			AudioItem item = playlist.getItem(trackIndex);
			if (item != null) {
				// Local and external files play directly from the seek-bar position, which is also
				// stored in the cache.
				if (item.isLocal() || item.isExternal()) {
					Intent intent = new Intent("com.mivorio.dev86290.app252695.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
					intent.putExtra("com.mivorio.dev86290.app252695.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 2);
					int seekTo = getSeekPosition();
					intent.putExtra("com.mivorio.dev86290.app252695.extra.SEEK_TO", seekTo);
					audioCache.savePosition(item.getUri(), seekTo);
					updateStatus(CacheStatus.PLAYING);

					startAndBind(intent);
				} else if (item.isStream()) {
					// A live stream has no cache entry; it is streamed from the start.
					Intent intent = new Intent("com.mivorio.dev86290.app252695.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
					intent.putExtra("com.mivorio.dev86290.app252695.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 2);
					updateStatus(CacheStatus.STREAMING);

					startAndBind(intent);
				} else if (!item.isStream() && item.isDownloadable()) {
					if (audioCache != null) {
						if (audioCache.isCached(item.getUri())) {
							// The file is cached, so just play it
							Intent intent = new Intent("com.mivorio.dev86290.app252695.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
							intent.putExtra("com.mivorio.dev86290.app252695.extra.TRACK_INDEX", trackIndex);
							intent.putExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 2);
							int seekTo = getSeekPosition();
							intent.putExtra("com.mivorio.dev86290.app252695.extra.SEEK_TO", seekTo);

							audioCache.savePosition(item.getUri(), seekTo);

							// A cached file that the service is already streaming keeps the
							// STREAMING label.
							if (audioService != null
										&& isCurrentFile(audioService.getCurrentItem().getUri())
										&& audioService.isStreaming()) {
								updateStatus(CacheStatus.STREAMING);
							} else {
								updateStatus(CacheStatus.PLAYING);
							}

							startAndBind(intent);
						} else if (mode == PlayerMode.STREAM) {
							// The file isn't cached, so stream it.
							Intent intent = new Intent("com.mivorio.dev86290.app252695.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
							intent.putExtra("com.mivorio.dev86290.app252695.extra.TRACK_INDEX", trackIndex);
							intent.putExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 2);
							int seekTo = getSeekPosition();
							intent.putExtra("com.mivorio.dev86290.app252695.extra.SEEK_TO", seekTo);
							audioCache.savePosition(item.getUri(), seekTo);

							// When the service already holds a local copy of this file, the label
							// is PLAYING instead of STREAMING.
							if (audioService != null
										&& isCurrentFile(audioService.getCurrentItem().getUri())
										&& audioService.isLocallyCached()) {
								updateStatus(CacheStatus.PLAYING);
							} else {
								updateStatus(CacheStatus.STREAMING);
							}

							startAndBind(intent);
						} else if (isDownloadable(item.getUri())) {
							// Download and play
							String urlString = item.getUri();
							// The seek position is stored before the autoplay download starts; a
							// download that fails to start, or missing external storage, shows a
							// toast.
							if (urlString != null && urlString.length() > 0) {
								if (ConnectivityHelper.isExternalStorageAvailable()) {
									audioCache.savePosition(item.getUri(), getSeekPosition());
									boolean started = audioCache.download(urlString, false, true);
									if (!started) {
										Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
								}
							}
						}
					} else {
						Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (audioCache != null) {
			// The cache is saved to CACHE_FILE_NAME on every stop, through the bound service or an
			// intent if it is unbound.
			audioCache.startSave(CACHE_FILE_NAME);
		} else {
			Intent intent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.SAVE_CACHE", null, getApplicationContext(), AudioCacheService.class);
			intent.putExtra("com.mivorio.dev86290.app252695.extra.FILENAME", CACHE_FILE_NAME);
			startService(intent);
		}

		// Both flags and the reference are cleared so the next onStart binds again.
		if (serviceBound) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBinding = false;
			audioService = null;
		}
		if (cacheBound) {
			unbindService(audioCacheConnection);
			cacheBound = false;
			cacheBinding = false;
			audioCache = null;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (fileDownloaderReceiver != null) {
			unregisterReceiver(fileDownloaderReceiver);
			fileDownloaderReceiver = null;
		}
		if (audioCacheReceiver != null) {
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}

		// Invalidate
		statusText = null;
		// The cleared fields force fresh lookups on the next use.
		seekBar = null;

		ActivityLifecycleHelper.onStop(this);

		// Stop tracking session
		Analytics.endSession(this);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			// Drops both drawables from the view before the reference is released.
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		// Finishes the activity explicitly after the lifecycle helper has run.
		finish();
	}

}
