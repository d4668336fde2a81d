/*
 * Runs the podcast episode list screen. It loads or builds the playlist, shows it through a
 * PlaylistAdapter, and drives playback, downloads, sharing and ringtone setting from buttons, the
 * options menu and a per-row context menu. onStart binds AudioService and AudioCacheService and
 * registers four receivers; onStop saves an expandable playlist, unbinds the services and
 * unregisters the receivers. Loading and expansion go to Podcast4535_PlaylistManager by intent,
 * and the results return as broadcasts that replace the playlist field and rebind the list. The
 * playlist and service fields are shared with those receivers and are null-checked throughout,
 * because service binding completes asynchronously.
 */
package com.mivorio.dev86290.app252695;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Podcast4535 extends SherlockListActivity
    implements View.OnClickListener
{
    /**
     * trackInfoScrollY and the trackInfo strings hold the last fetched details for dialog 2.
     * onSaveInstanceState and onCreate carry them across recreation, and onPrepareDialog hides
     * each section whose string is null or empty.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose details are being fetched. When it is restored non-null, onCreate loads an
     * expandable playlist with no age limit.
     */
    AudioItem trackInfoItem;
    /**
     * The running details task, kept so onDestroy can cancel it.
     */
    Cancelable trackInfoTask;
    /**
     * Last text given to setTrackTitle; it is saved as StatusText and reapplied in onCreate.
     */
    private String statusText;

    /**
     * Read by the receivers as well as this class; onDestroy drops audioService.
     */
    AudioService audioService;
    AudioCacheService audioCacheService;
    /**
     * Each connection is created once in the constructor, so the same object passed to bindService
     * is later passed to unbindService.
     */
    private ServiceConnection audioServiceConnection;
    private ServiceConnection cacheServiceConnection;
    private Podcast4535$AudioServiceReceiver audioServiceReceiver;
    private Podcast4535$AudioCacheServiceReceiver audioCacheReceiver;
    private Podcast4535$SetRingtoneReceiver ringtoneReceiver;
    private Podcast4535$PlaylistManagerReceiver playlistReceiver;
    private PlayerMode playerMode;
    private Toast toast;
    /**
     * startAudioService binds only when both audioServiceBound and bindingInProgress are false;
     * onStop clears both after unbinding.
     */
    boolean audioServiceBound;
    /**
     * Plays the same role for the cache service as bindingInProgress does for the audio service;
     * onStop clears it with cacheServiceBound.
     */
    private boolean cacheServiceBinding;
    boolean cacheServiceBound;
    private boolean bindingInProgress;
    private boolean retainingConfig;
    /**
     * ListView state taken from the saved bundle, held until onResume applies it.
     */
    private Parcelable listState;
    private View trackInfoView;
    /**
     * These flags decide both whether onCreateContextMenu adds an entry and whether
     * onContextItemSelected acts on it. The constructor enables only share.
     */
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean alarmEnabled;
    private boolean shareEnabled;
    private boolean shareMenuEnabled;
    TextView currentTimeView;
    SeekBar progressSeekBar;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    boolean showTimeOnNextBlink;
    private final Handler uiHandler;
    private int lastRotation;
    int themeId;
    /**
     * Added to list positions to get playlist indexes. It is private and only read, so it keeps
     * its default 0.
     */
    private int listOffset;
    /**
     * Set true in the static block; gates the download entries of the context menu.
     */
    private static boolean downloadEnabled;
    /**
     * A single helper shared by all instances; onCreate uses it to look up the "list" entry for
     * the action bar.
     */
    private static ActionBarListHelper actionBarHelper = new ActionBarListHelper();
    /**
     * The refresh menu item while the menu has one. onCreateOptionsMenu sets it, and it is null
     * when refresh is removed.
     */
    private MenuItem refreshMenuItem;
    /**
     * True while a spinner is requested but not yet applied to a menu item.
     */
    private boolean refreshProgressShown;
    /**
     * Keeps the refresh item in the options menu; set for expandable playlists.
     */
    private boolean needRefreshAction;
    boolean autoPlayFirstTrack;
    /**
     * Whether the playlist is loaded and expanded through PlaylistManager rather than built from
     * assets. onStop and onRestart act only when it is set.
     */
    private boolean playlistExpandable;
    /**
     * The running cache task, cancelled and cleared in onStop.
     */
    CacheCleanupTask cacheLoadTask;
    /**
     * The screen's playlist, replaced by PlaylistManagerReceiver when a load or expansion
     * finishes.
     */
    Playlist playlist;
    boolean showingTrackInfo;
    AudioCacheStore cacheStore;

    static
    {
        downloadEnabled = true;
    }

    /**
     * themeId -1 means no theme chosen yet, and onCreate replaces it from MenuHelper. playerMode
     * starts as STREAM until onStart reads the preference. uiHandler is bound to the looper of the
     * constructing thread, which for an activity is the main thread.
     */
    public Podcast4535()
    {
        themeId = -1;
        playerMode = PlayerMode.STREAM;
        toast = null;
        audioServiceBound = false;
        bindingInProgress = false;
        ringtoneEnabled = false;
        notificationEnabled = false;
        alarmEnabled = false;
        shareEnabled = true;
        shareMenuEnabled = false;
        showTimeOnNextBlink = false;
        uiHandler = new Handler();
        lastRotation = -1;
        audioServiceConnection = new AudioServiceConnection(this);
        cacheServiceConnection = new CacheServiceConnection2(this);
        blinkTask = new RepeatingTask(new VisibilityBlinkRunnable(this));
        updateRunnable = new ProgressUpdateRunnable(this);
    }

    /**
     * Formats a position given in milliseconds; AudioServiceReceiver uses it for the current-time
     * text.
     */
    static String formatTime(int millis)
    {
        return TimeFormatter.formatPosition(millis);
    }

    // Builds the "listening to" text from the item's title, artist, album and date
    private String describeTrack(AudioItem audioItem)
    {
        String text;
        if (audioItem != null)
        {
            String title = audioItem.getTitle();
            if (title != null && title.length() > 0)
            {
                String artist = audioItem.getArtist();
                String album = audioItem.getAlbum();
                String date = audioItem.getPubDate();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasDate = date != null && date.length() > 0;
                // The parenthesised part lists the non-empty fields in the order artist, album,
                // date, joined by ", ". For example, title "Intro" with artist "Host" and a date
                // but no album gives "Intro (Host, short date)". The date goes through
                // DateUtils2.parse and is printed as an abbreviated date with no time.
                if (hasArtist || hasAlbum || hasDate)
                {
                    String details = title + " (";
                    if (hasArtist)
                    {
                        details = details + artist;
                        if (hasAlbum)
                            details = details + ", " + album;
                        if (hasDate)
                            details = details + ", " + DateUtils.formatDateTime(this, DateUtils2.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    } else
                    if (hasAlbum)
                    {
                        details = details + album;
                        if (hasDate)
                            details = details + ", " + DateUtils.formatDateTime(this, DateUtils2.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    } else
                    if (hasDate)
                    {
                        details = details + DateUtils.formatDateTime(this, DateUtils2.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    }
                    title = details + ")";
                }
                // A space and the item's URI follow the title. With no title the text is the URI
                // alone, and with neither it is empty. The result is then wrapped in the
                // listening_to string.
                text = (title.length() > 0 ? title + " " : title) + audioItem.getUri();
            } else
            {
                String uri = audioItem.getUri();
                if (uri != null && uri.length() > 0)
                    text = audioItem.getUri();
                else
                    text = "";
            }
        } else
        {
            text = "";
        }
        return getString(R.string.listening_to, text);
    }

    /**
     * Checks run in this order, and each failure shows a toast and stops: external storage
     * mounted, a playlist exists, an item is at index, the item is not a live stream, and
     * telephony is present when the type is TYPE_RINGTONE. On success, SetRingtoneService receives
     * the item, the playlist folder and the type.
     */
    private void setAsRingtone(int index, int ringtoneType)
    {
        if ("mounted".equals(Environment.getExternalStorageState()))
        {
            if (playlist == null)
            {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                return;
            }
            AudioItem audioItem = null;
            if (playlist.isValidIndex(index))
                audioItem = playlist.getItem(index);
            if (audioItem == null)
            {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                return;
            }
            if (audioItem.getSourceType().isLiveStream())
            {
                Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                return;
            }
            TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            boolean hasTelephony = true;
            // A null TelephonyManager leaves hasTelephony true; only PHONE_TYPE_NONE counts as no
            // telephony. It blocks only TYPE_RINGTONE, not notification or alarm sounds.
            if (telephonymanager != null && telephonymanager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
                hasTelephony = false;
            // Devices without telephony cannot take a ringtone
            if (!hasTelephony && ringtoneType == RingtoneManager.TYPE_RINGTONE)
            {
                Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                return;
            } else
            {
                Intent intent = new Intent(this, SetRingtoneService.class);
                intent.putExtra("com.mivorio.dev86290.app252695.SetRingtoneService.AUDIO_ITEM", audioItem);
                intent.putExtra("com.mivorio.dev86290.app252695.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                intent.putExtra("com.mivorio.dev86290.app252695.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                startService(intent);
                return;
            }
        } else
        {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks PlaylistManager to load the saved JSON playlist if it is not older than maxAge
     * milliseconds. Nothing waits here; the screen updates when PlaylistManagerReceiver gets
     * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long maxAge)
    {
        Intent intent = new Intent("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.action.LOAD", null, this, Podcast4535_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev86290.app252695.PlaylistManager.extra.FILENAME", "Podcast4535_playlist.json");
        intent.putExtra("com.mivorio.dev86290.app252695.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Creates the PlaylistAdapter on the first call. Later calls only swap in the current playlist
     * and, when bound, the cache service, so the list keeps one adapter. A null list returns
     * before anything changes.
     */
    private void bindListAdapter(ListView list)
    {
        if (list == null)
            return;
        if (getListAdapter() == null)
        {
            setListAdapter(new PlaylistAdapter(this, playlist, audioCacheService));
        } else
        {
            PlaylistAdapter playlistadapter = (PlaylistAdapter) getListAdapter();
            if (playlistadapter != null)
            {
                playlistadapter.setPlaylist(playlist);
                if (audioCacheService != null)
                    playlistadapter.setCacheStore(audioCacheService);
            }
        }
        // Restores the offset saved by saveListPosition. For example, listIndex 12 and listTop -30
        // put row 12 thirty pixels above the list's top edge. With nothing saved, both default to
        // 0, the top of the list.
        SharedPreferences sharedpreferences = getPreferences(MODE_PRIVATE);
        if (sharedpreferences != null)
        {
            int index = sharedpreferences.getInt("listIndex", 0);
            int top = sharedpreferences.getInt("listTop", 0);
            getListView().setSelectionFromTop(index, top);
        }
        // Track 0 starts when the service is stopped, or is paused on a different playlist; a
        // pause on this playlist is left alone. The flag is cleared whether or not a track
        // started.
        if (autoPlayFirstTrack && playlist != null && audioService != null)
        {
            boolean playlistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
            if (audioService.isStopped() || audioService.isPaused() && !playlistPlaying)
                playTrack(0);
            autoPlayFirstTrack = false;
        }
    }

    /**
     * Static entry point that lets the playlist receiver reach the private bindListAdapter.
     */
    static void bindList(Podcast4535 podcast, ListView list)
    {
        podcast.bindListAdapter(list);
    }

    /**
     * Applies the mode to the bound service and the playlist, then stores its enum name under
     * REPEAT_MODE with commit(), which writes synchronously. s is the toast text; null or empty
     * shows no toast, which is how the options menu calls this.
     */
    private void setRepeatMode(RepeatMode repeatmode, String s)
    {
        if (audioService != null)
            audioService.setRepeatMode(repeatmode);
        if (playlist != null)
            playlist.setRepeatMode(repeatmode);
        SharedPreferences sharedpreferences = getSharedPreferences("com.mivorio.dev86290.app252695.SoundBoardActivity", MODE_PRIVATE);
        if (sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            if (editor != null)
            {
                editor.putString("REPEAT_MODE", repeatmode.name());
                editor.commit();
            }
        }
        if (s != null && s.length() > 0)
        {
            // One Toast is created lazily and reused for later messages, with only its text
            // replaced.
            if (toast == null)
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null)
            {
                toast.setText(s);
                toast.show();
            }
        }
    }

    /**
     * The TextView is looked up once and cached. playTrack and onStop null the cache, so the next
     * call looks it up again.
     */
    private void setTrackTitle(String s)
    {
        statusText = s;
        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(s);
    }

    static boolean isDownloadEnabled()
    {
        return downloadEnabled;
    }

    // Constant flag: player controls are not part of this screen
    static boolean isPlayerViewEnabled()
    {
        return false;
    }

    /**
     * True only when the cache service is bound, uri is non-empty, and a file exists at the path
     * the cache service gives for that uri. It checks the disk, not the cache status.
     */
    static boolean isDownloaded(Podcast4535 podcast, String uri)
    {
        return podcast.audioCacheService != null && uri != null && uri.length() > 0
                && new File(podcast.audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Marks index as current, then, if the service is bound, gives it this playlist and sends a
     * play intent for that index. The item is read from the list adapter, so index is used as an
     * adapter position too.
     */
    final void playTrack(int index)
    {
        if (playlist != null)
            playlist.setCurrentIndex(index);
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(index);
        if (audioItem != null)
        {
            if (audioService == null)
                return;
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setUserInitiated(true);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev86290.app252695.extra.TRACK_INDEX", index);
            if (audioCacheService != null)
            {
                // A saved position from the cache is sent as SEEK_TO when it is 0 or more; a
                // negative value sends no seek.
                int seekPoint = audioCacheService.getSavedPosition(audioItem.getUri());
                if (seekPoint >= 0)
                    intent.putExtra("com.mivorio.dev86290.app252695.extra.SEEK_TO", seekPoint);
            }
            startService(intent);
            // The title view cache is dropped so the next setTrackTitle looks it up again.
            trackTitleView = null;
            // startService keeps the service running on its own. A bind is added only if not bound
            // yet, and bindingInProgress stops startAudioService from binding a second time.
            if (!audioServiceBound)
            {
                bindingInProgress = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    // Hands a newly loaded playlist to the service, keeping the track it is on
    static void attachPlaylist(Podcast4535 podcast, Playlist newPlaylist)
    {
        if (podcast.audioService == null || newPlaylist == null)
            return;
        // If the service had no playlist, the new one is simply handed over. Otherwise, when the
        // service's playlist does not match the screen's playlist field, the new one is handed
        // over only if it is the same playlist as the service's. In that case its current index
        // follows the track the service is on.
        Playlist oldPlaylist = podcast.audioService.getPlaylist();
        if (oldPlaylist != null)
        {
            Playlist.resetComparison();
            if (!oldPlaylist.matches(podcast.playlist))
            {
                if (!oldPlaylist.isSamePlaylist(newPlaylist))
                    return;
                int originalTrack = oldPlaylist.getCurrentIndex();
                // The old index is kept when the item at it is still the service's current item.
                // Otherwise the current item is looked up in the new playlist, first as an item
                // and then by URI. For example, old index -1 with the item found at 3 makes 3
                // current; an index that fails isValidIndex leaves the new playlist's index as it
                // was.
                if (originalTrack == -1 || !AudioItem.isSame(oldPlaylist.getItem(originalTrack), podcast.audioService.getCurrentItem()))
                {
                    AudioItem originalTrackItem = podcast.audioService.getCurrentItem();
                    if (originalTrackItem != null)
                    {
                        originalTrack = newPlaylist.indexOf(originalTrackItem);
                        if (originalTrack == -1)
                            originalTrack = newPlaylist.indexOfUri(originalTrackItem.getUri());
                    } else
                    {
                        originalTrack = -1;
                    }
                }
                if (newPlaylist.isValidIndex(originalTrack))
                    newPlaylist.setCurrentIndex(originalTrack);
            }
            // The service's playback state is copied onto the new playlist whenever the service
            // had a playlist, whether or not the index moved.
            newPlaylist.setPlaybackState(podcast.audioService.getPlaybackState());
        }
        podcast.audioService.setPlaylist(newPlaylist);
        podcast.audioService.refresh();
    }

    // Constant flag: now playing text is not shown on this screen
    static boolean isNowPlayingEnabled()
    {
        return false;
    }

    /**
     * Gives the display name for the three RingtoneManager types; any other value throws
     * IllegalArgumentException.
     */
    private String ringtoneTypeName(int ringtoneType)
    {
        String typeName;
        switch (ringtoneType)
        {
        case RingtoneManager.TYPE_RINGTONE:
            typeName = getString(R.string.ringtone);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            typeName = getString(R.string.notification_sound);
            break;
        case RingtoneManager.TYPE_ALARM:
            typeName = getString(R.string.alarm_sound);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return typeName;
    }

    static boolean isAutoPlayEnabled()
    {
        return true;
    }

    /**
     * Clears the field and returns the value just stored, null, so a caller can use it as an
     * expression. The reset and clear helpers below have the same shape.
     */
    static AudioItem clearTrackInfoItem(Podcast4535 podcast)
    {
        podcast.trackInfoItem = null;
        return null;
    }

    /**
     * Loaded and expanded playlists get this mode in PlaylistManagerReceiver, so they start with
     * repeat off.
     */
    static RepeatMode defaultRepeatMode()
    {
        return RepeatMode.OFF;
    }

    static int resetTrackInfoScrollY(Podcast4535 podcast)
    {
        podcast.trackInfoScrollY = 0;
        return 0;
    }

    // Constant flag checked after a playlist has been loaded
    static boolean isLoadNotifyEnabled()
    {
        return false;
    }

    static Cancelable clearTrackInfoTask(Podcast4535 podcast)
    {
        podcast.trackInfoTask = null;
        return null;
    }

    /**
     * Builds a playlist from the assets and makes it PlaylistManager's current playlist. It then
     * asks the manager to expand it from the four resource arrays and save the result to the JSON
     * file, and shows the refresh spinner. PlaylistManagerReceiver hides the spinner on
     * PLAYLIST_EXPANDED or on an ERROR_EXPANDING status.
     */
    final void expandPlaylist()
    {
        Intent intent = new Intent("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast4535_PlaylistManager.class);
        Playlist playlist = new PlaylistExpander(this).setPath("Podcast4535/podcast_playlist_252695_86290_4535")
                .setExpandTrigger(ExpandTrigger.MANUAL).setShuffleMode(currentShuffleMode()).setRepeatMode(RepeatMode.OFF)
                .setDetailActivity("com.mivorio.dev86290.app252695.Podcast4535_Episode").build();
        if (playlist != null)
        {
            Podcast4535_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("com.mivorio.dev86290.app252695.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast4535_track_files);
            intent.putExtra("com.mivorio.dev86290.app252695.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast4535_track_titles);
            intent.putExtra("com.mivorio.dev86290.app252695.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast4535_track_descriptions);
            intent.putExtra("com.mivorio.dev86290.app252695.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast4535_track_types);
            intent.putExtra("com.mivorio.dev86290.app252695.PlaylistManager.extra.FILENAME", "Podcast4535_playlist.json");
            intent.putExtra("com.mivorio.dev86290.app252695.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshSpinner();
        } else
        {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            // If no playlist could be built, the adapter is still bound so the list shows whatever
            // the playlist field holds.
            bindListAdapter(getListView());
        }
    }

    /**
     * The playlist's mode, else the service's, else SEQUENTIAL. Both new playlists and the
     * shuffle box read it.
     */
    final ShuffleMode currentShuffleMode()
    {
        ShuffleMode shufflemode;
        if (playlist != null)
            shufflemode = playlist.getShuffleMode();
        else
        if (audioService != null)
            shufflemode = audioService.getShuffleMode();
        else
            shufflemode = ShuffleMode.SEQUENTIAL;
        return shufflemode;
    }

    /**
     * Stores the first visible row and the pixel offset of its top edge, which bindListAdapter
     * reads back. For example, row 12 scrolled 30 pixels up gives listIndex 12 and listTop -30; an
     * empty list stores top 0. The playlist's playback state name and current index go into the
     * same preferences.
     */
    private void saveListPosition()
    {
        int index = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        int top = view != null ? view.getTop() : 0;
        SharedPreferences sharedpreferences = getPreferences(MODE_PRIVATE);
        if (sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            if (editor != null)
            {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null)
                {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * The time view is looked up once and cached. If the layout has none, the text is dropped and
     * the lookup repeats on the next call.
     */
    static void setCurrentTimeText(Podcast4535 podcast, String timeText)
    {
        if (podcast.currentTimeView == null)
            podcast.currentTimeView = (TextView) podcast.findViewById(R.id.time_current);
        if (podcast.currentTimeView != null)
            podcast.currentTimeView.setText(timeText);
    }

    static void setStatusText(Podcast4535 podcast, String text)
    {
        podcast.setTrackTitle(text);
    }

    /**
     * True when the bound service holds the same playlist as this screen. The receivers and the
     * prev/next buttons use it to decide whether to act on the service or only on the local
     * playlist.
     */
    final boolean isPlaylistPlaying()
    {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * While the service is active, the text is its now-playing text wrapped in listening_to,
     * followed by the current item's URI. The now-playing part is skipped when it is empty or
     * equals no_track. Otherwise the playlist's current item goes through describeTrack, and if
     * that leaves nothing, the app name is used.
     */
    private Intent buildShareIntent()
    {
        String text = "";
        if (audioService != null && audioService.isActive())
        {
            String nowPlaying = audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
                text = getString(R.string.listening_to, nowPlaying);
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null)
            {
                if (text.length() > 0)
                    text = text + " ";
                text = text + audioItem.getUri();
            }
        } else
        if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            text = describeTrack(playlist.getCurrentItem());
        }
        String s = text.length() == 0 ? getString(R.string.listening_to, MenuHelper.getAppName(this, themeId)) : text;
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.TEXT", s);
        return sendIntent;
    }

    // Shows the spinner now, or once the refresh menu item exists
    private void showRefreshSpinner()
    {
        // refreshProgressShown marks a pending spinner, not a visible one. It is set when the menu
        // is not built yet, and cleared once the action view is applied. onCreateOptionsMenu
        // checks it, and it is saved as StartProgressWhenActionReady so a pending spinner survives
        // recreation.
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshProgressShown = false;
        } else
        {
            refreshProgressShown = true;
        }
    }

    /**
     * Clears both the action view and the pending flag, so a later menu build does not show the
     * spinner again.
     */
    final void hideRefreshSpinner()
    {
        if (refreshMenuItem != null)
            refreshMenuItem.setActionView(null);
        refreshProgressShown = false;
    }

    /**
     * Starts a fresh CacheCleanupTask on each call and keeps it in cacheLoadTask for onStop to
     * cancel. AudioCacheServiceReceiver calls this when the cache data file is loaded.
     */
    static void startCacheLoad(Podcast4535 podcast)
    {
        podcast.cacheLoadTask = new CacheCleanupTask(podcast);
        if (podcast.cacheLoadTask != null)
            podcast.cacheLoadTask.execute(new Void[0]);
    }

    /**
     * The SAVE intent names only the file. The playlist to write is passed by first making it
     * PlaylistManager's current playlist, so these two steps must stay in this order.
     */
    final void savePlaylist()
    {
        Intent intent = new Intent("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.action.SAVE", null, this, Podcast4535_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev86290.app252695.PlaylistManager.extra.FILENAME", "Podcast4535_playlist.json");
        Podcast4535_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * BIND_AUTO_CREATE creates the service when needed. The flags prevent overlapping binds
     * between onStart and AudioCacheServiceReceiver, and onStop clears them after unbinding.
     */
    final void startAudioService()
    {
        if (!audioServiceBound && !bindingInProgress)
        {
            bindingInProgress = true;
            Intent intent = new Intent("com.mivorio.dev86290.app252695.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 2);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    static void playFirstTrack(Podcast4535 podcast)
    {
        podcast.playTrack(0);
    }

    static boolean clearAutoPlayFirstTrack(Podcast4535 podcast)
    {
        podcast.autoPlayFirstTrack = false;
        return false;
    }

    static AudioCacheStore clearCacheStore(Podcast4535 podcast)
    {
        podcast.cacheStore = null;
        return null;
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
    }

    @Override
    public void onBackPressed()
    {
        // The helper runs before the default back handling.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Dispatches by view id. Play, pause and stop do nothing without a bound service; prev and
     * next fall back to moving the local playlist.
     */
    @Override
    public void onClick(View view)
    {
        if (view != null)
        {
            int i = view.getId();
            if (i == R.id.play)
            {
                if (audioService != null)
                {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    int trackIndex;
                    if (playlist != null)
                        trackIndex = playlist.getCurrentIndex();
                    else
                        trackIndex = 0;
                    // Play uses the playlist's current index, or 0 when there is no playlist. The
                    // playlist is handed to the service first so the index refers to it.
                    playIntent.putExtra("com.mivorio.dev86290.app252695.extra.TRACK_INDEX", trackIndex);
                    playIntent.putExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 2);
                    startService(playIntent);
                    Analytics.trackEvent("Podcast", "Play", "Podcast4535");
                }
            } else
            if (i == R.id.pause)
            {
                if (audioService != null)
                {
                    Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(pauseIntent);
                }
            } else
            if (i == R.id.stop)
            {
                if (audioService != null)
                {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
            } else
            if (i == R.id.prev)
            {
                // When the service plays this playlist, the step is sent to it. Otherwise only the
                // playlist's current index moves, and the list is redrawn with no playback.
                if (isPlaylistPlaying())
                {
                    Intent prevIntent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
                    startService(prevIntent);
                } else
                if (playlist != null)
                {
                    playlist.previous();
                    BaseAdapter baseadapter = (BaseAdapter) getListAdapter();
                    if (baseadapter != null)
                        baseadapter.notifyDataSetChanged();
                } else
                {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else
            if (i == R.id.next)
            {
                if (isPlaylistPlaying())
                {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else
                if (playlist != null)
                {
                    playlist.next(AdvanceTrigger.MANUAL);
                    BaseAdapter baseadapter = (BaseAdapter) getListAdapter();
                    if (baseadapter != null)
                        baseadapter.notifyDataSetChanged();
                } else
                {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else
            if (i == R.id.indicator_shuffle_box)
            {
                ShuffleMode shufflemode;
                String s;
                // Toggles between SEQUENTIAL and SHUFFLE, starting from currentShuffleMode. Only
                // the playlist is changed here, and with no playlist the toast still appears.
                if (currentShuffleMode() == ShuffleMode.SEQUENTIAL)
                {
                    shufflemode = ShuffleMode.SHUFFLE;
                    s = getString(R.string.audio_shuffle_is_on);
                } else
                {
                    shufflemode = ShuffleMode.SEQUENTIAL;
                    s = getString(R.string.audio_shuffle_is_off);
                }
                if (playlist != null)
                    playlist.setShuffleMode(shufflemode);
                Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
            } else
            if (i == R.id.indicator_repeat_box)
            {
                // Each tap moves OFF to ONE_TRACK, then to ALL_TRACKS, then back to OFF. With no
                // playlist the mode reads as OFF, so a tap selects ONE_TRACK.
                RepeatMode repeatmode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
                switch (repeatmode)
                {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuitem)
    {
        Intent shareIntent = null;
        // onCreateContextMenu adds each entry with the row's adapter position as item id and the
        // action as group id. An item id of -1 goes to the default handling.
        int position = menuitem.getItemId();
        if (position == -1)
            return super.onContextItemSelected(menuitem);
        // listOffset turns the position into a playlist index, as onCreateContextMenu did when it
        // built the menu.
        int index = position + listOffset;
        switch (menuitem.getGroupId())
        {
        case 1:
            // Groups 1 to 3 pass the three RingtoneManager types to setAsRingtone, each only when
            // its flag is set.
            if (ringtoneEnabled)
                setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
            break;

        case 2:
            if (notificationEnabled)
                setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
            break;

        case 3:
            if (alarmEnabled)
                setAsRingtone(index, RingtoneManager.TYPE_ALARM);
            break;

        case 4:
            if (shareEnabled)
            {
                if (playlist != null)
                {
                    AudioItem audioItem = playlist.getItem(index);
                    if (audioItem != null)
                    {
                        String description = describeTrack(audioItem);
                        String shareText = description.length() == 0 ? getString(R.string.listening_to, MenuHelper.getAppName(this, themeId)) : description;
                        shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                    } else
                    {
                        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                    }
                } else
                {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
                if (shareIntent != null)
                    startActivity(shareIntent);
            }
            break;

        case 6:
            if (playlist != null)
            {
                AudioItem audioItem = playlist.getItem(index);
                if (audioItem != null)
                {
                    trackInfoItem = audioItem;
                    // Dialog 3 is the progress dialog; its onPrepareDialog branch starts fetching
                    // details for trackInfoItem.
                    showDialog(3);
                }
            }
            break;

        case 11:
            if (playlist != null)
            {
                AudioItem audioItem = playlist.getItem(index);
                if (audioItem != null && audioItem.isRemote() && !audioItem.getSourceType().isLiveStream())
                {
                    // A bound cache service gets the request directly. Otherwise a DOWNLOAD intent
                    // starts the service with AUTOPLAY true, which AudioCacheServiceReceiver acts
                    // on when DOWNLOADED or ALREADY_IN_CACHE arrives.
                    if (audioCacheService != null)
                    {
                        audioCacheService.download(audioItem.getUri(), false, true);
                    } else
                    {
                        Intent downloadIntent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        downloadIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", audioItem.getUri());
                        downloadIntent.putExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", true);
                        startService(downloadIntent);
                    }
                    Analytics.trackEvent("Podcast", "Play", "Podcast4535");
                }
            }
            break;

        case 12:
            if (playlist != null)
            {
                AudioItem audioitem = playlist.getItem(index);
                if (audioitem != null && audioitem.isRemote() && !audioitem.getSourceType().isLiveStream())
                {
                    // Same as group 11, except the fallback intent sends AUTOPLAY false and the
                    // direct call's last argument is false, so no playback follows.
                    if (audioCacheService != null)
                    {
                        audioCacheService.download(audioitem.getUri(), false, false);
                    } else
                    {
                        Intent downloadIntent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        downloadIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", audioitem.getUri());
                        downloadIntent.putExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", false);
                        startService(downloadIntent);
                    }
                }
            }
            break;

        case 13:
            if (playlist != null && audioCacheService != null)
            {
                AudioItem audioItem = playlist.getItem(index);
                if (audioItem != null)
                    audioCacheService.cancelDownload(audioItem.getUri());
            }
            break;

        // Groups 14 (stream) and 15 (play) both call playTrack with the playlist index.
        case 14:
            playTrack(index);
            Analytics.trackEvent("Podcast", "Play", "Podcast4535");
            break;

        case 15:
            playTrack(index);
            Analytics.trackEvent("Podcast", "Play", "Podcast4535");
            break;

        case 16:
            // Pause and stop act only when index is the current track of the playlist the service
            // holds.
            if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrent(index))
            {
                audioService.refresh();
                audioService.setUserInitiated(true);
                Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                startService(pauseIntent);
            }
            break;

        case 17:
            // Stop uses the same guard as pause: this playlist must be in the service, and index
            // must be its current track.
            if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrent(index))
            {
                audioService.refresh();
                audioService.setUserInitiated(true);
                Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(stopIntent);
            }
            break;

        case 18:
            if (audioService != null && playlist != null)
            {
                boolean rewound;
                // Seeks to 0 only when index is playing. The cache entry is updated either way
                // when the cache service is bound. The list is redrawn only if one of these
                // happened.
                if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrent(index))
                {
                    audioService.refresh();
                    audioService.setUserInitiated(true);
                    audioService.seekTo(0);
                    if (audioCacheService != null)
                        audioCacheService.savePosition(playlist.getItemUri(index), 0);
                    rewound = true;
                } else
                if (audioCacheService != null)
                {
                    audioCacheService.savePosition(playlist.getItemUri(index), 0);
                    rewound = true;
                } else
                {
                    rewound = false;
                }
                if (rewound)
                {
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
            break;

        case 19:
            if (playlist != null)
            {
                AudioItem audioItem = playlist.getItem(index);
                if (audioItem != null)
                    if (audioCacheService != null)
                    {
                        // Deleting goes to the bound cache service, or through a DELETE intent
                        // when it is not bound. The receiver's DELETED branch shows a toast if the
                        // URI is in this playlist.
                        audioCacheService.deleteCachedFile(audioItem.getUri());
                    } else
                    {
                        Intent deleteIntent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                        deleteIntent.putExtra("com.mivorio.dev86290.app252695.extra.FROM_URI", audioItem.getUri());
                        startService(deleteIntent);
                    }
            }
            break;

        default:
            return super.onContextItemSelected(menuitem);
        }
        // Every listed group returns true, including those whose flag blocked the action.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        Analytics.initialize(this);
        // themeId is read from MenuHelper only while it still has the constructor's -1.
        if (themeId == -1)
            themeId = MenuHelper.getThemeId(this);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            MenuHelper.setupActionBar(actionbar, false, actionBarHelper.lookup(this, "list"));
            MenuHelper.applyTheme(this, actionbar, themeId);
        }
        ListView listview = getListView();
        // Long presses on list rows now open the menu built by onCreateContextMenu.
        registerForContextMenu(listview);
        View view = findViewById(R.id.background_frosting);
        if (view != null)
            view.setBackgroundColor(2134061875);
        boolean gettingTrackInfo = false;
        // A non-null saved trackInfoItem means a lookup was in progress, which later forces a
        // fresh load.
        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null)
                gettingTrackInfo = true;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
                setTrackTitle(statusText);
            refreshProgressShown = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        autoPlayFirstTrack = false;
        // When PlaylistManager is idle, an expandable playlist is loaded from the JSON file and
        // the refresh action is enabled, while a fixed playlist is built from assets and bound at
        // once. If a load is already running, its broadcast will deliver the playlist, so only
        // flags are set here.
        if (!Podcast4535_PlaylistManager.isLoading(this))
        {
            playlistExpandable = Playlist.isExpandable(this);
            if (playlistExpandable)
            {
                needRefreshAction = true;
                // Reload at once when restoring track info, else accept a day-old playlist
                long maxAge = DateUtils.DAY_IN_MILLIS;
                if (showingTrackInfo || gettingTrackInfo)
                    maxAge = 0L;
                loadPlaylist(maxAge);
            } else
            {
                // Built synchronously, so bindListAdapter can show it without waiting for a
                // broadcast.
                playlist = new PlaylistExpander(this).setPath("Podcast4535/podcast_playlist_252695_86290_4535").setListener(this)
                        .setExpandTrigger(ExpandTrigger.MANUAL).setShuffleMode(currentShuffleMode()).setRepeatMode(RepeatMode.OFF)
                        .setDetailActivity("com.mivorio.dev86290.app252695.Podcast4535_Episode").build();
                bindListAdapter(listview);
            }
        } else
        {
            if (savedInstanceState == null)
            {
                // With no saved state these flags have no stored values, so they are computed
                // here; after recreation the restored values are kept.
                playlistExpandable = Playlist.isExpandable(this);
                needRefreshAction = playlistExpandable;
            }
            if (Podcast4535_PlaylistManager.isExpanding(this))
                showRefreshSpinner();
        }
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout linearlayout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityLifecycleHelper.setUpLayout(this, linearlayout);
        AdLoader.load(this);
        // The display rotation at creation is stored in lastRotation.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
            lastRotation = display.getRotation();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // i is the playlist index. Entries use the adapter position as item id, and
        // onContextItemSelected adds listOffset again. Nothing is added for an index the playlist
        // rejects.
        int i = adaptercontextmenuinfo.position + listOffset;
        if (playlist != null && playlist.isValidIndex(i))
        {
            AudioItem audioItem = playlist.getItem(i);
            if (audioItem != null)
                menu.setHeaderTitle(audioItem.getTitle());
            else
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            // The download, stream, playback and delete entries need the cache service; without
            // it, only share, ringtone, notification, alarm and track info remain. The first
            // branch covers remote items that are not stream-only and not cached, and all other
            // items get the second.
            if (audioCacheService != null)
            {
                if (audioItem != null && audioItem.isRemote() && !audioItem.isStreamOnly() && !audioCacheService.isCached(audioItem.getUri()))
                {
                    if (downloadEnabled)
                    {
                        String uri = audioItem.getUri();
                        CacheStatus cacheState;
                        boolean downloadable;
                        // Download entries appear only for a status other than QUEUED,
                        // DOWNLOADING, DOWNLOADED or PLAYING. "Download and play" is also left out
                        // while the item is STREAMING, so a STREAMING item gets only "download".
                        if (audioCacheService != null && (cacheState = audioCacheService.getStatus(uri)) != CacheStatus.QUEUED && cacheState != CacheStatus.DOWNLOADING && cacheState != CacheStatus.DOWNLOADED && cacheState != CacheStatus.PLAYING)
                            downloadable = true;
                        else
                            downloadable = false;
                        if (downloadable)
                        {
                            if (audioCacheService.getStatus(audioItem.getUri()) != CacheStatus.STREAMING)
                                menu.add(11, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_download_and_play);
                            menu.add(12, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_download);
                        }
                    }
                    String uri = audioItem.getUri();
                    boolean downloading = audioCacheService != null && audioCacheService.getStatus(uri) == CacheStatus.DOWNLOADING;
                    if (downloading)
                        menu.add(13, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_cancel_download);
                    String uri1 = audioItem.getUri();
                    CacheStatus cacheState1;
                    boolean streamable;
                    // Stream is offered unless the status is STREAMING, DOWNLOADING, DOWNLOADED or
                    // PLAYING, so a QUEUED item can still be streamed.
                    if (audioCacheService != null && (cacheState1 = audioCacheService.getStatus(uri1)) != CacheStatus.STREAMING && cacheState1 != CacheStatus.DOWNLOADING && cacheState1 != CacheStatus.DOWNLOADED && cacheState1 != CacheStatus.PLAYING)
                        streamable = true;
                    else
                        streamable = false;
                    if (streamable)
                        menu.add(14, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_stream);
                    // A row is current only when the service holds this playlist and i is the
                    // playlist's current index. Pause needs the service to be playing, stop needs
                    // it playing or paused, and rewind needs a position above 0. For other rows,
                    // rewind depends on the position saved in the cache.
                    boolean isCurrentTrack = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrent(i);
                    if (isCurrentTrack && audioService.isPlaying())
                        menu.add(16, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_pause);
                    if (isCurrentTrack && (audioService.isPlaying() || audioService.isPaused()))
                    {
                        menu.add(17, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_stop);
                        if (audioService != null && audioService.getPosition() > 0)
                            menu.add(18, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_rewind);
                    } else
                    if (audioCacheService.getSavedPosition(audioItem.getUri()) > 0)
                        menu.add(18, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_rewind);
                } else
                {
                    // For cached or local items, the state comes from the playlist's playback
                    // state, which attachPlaylist copies from the service. Play is offered unless
                    // this row is current and Playing, pause while Playing or Preparing, stop
                    // unless Stopped. Delete appears only when the cache holds the item.
                    boolean isCurrentTrack = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrent(i);
                    PlaybackState playbackState = playlist.getPlaybackState();
                    if (!isCurrentTrack || playbackState != PlaybackState.Playing)
                        menu.add(15, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_play);
                    if (isCurrentTrack)
                    {
                        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Preparing)
                            menu.add(16, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_pause);
                        if (playbackState != PlaybackState.Stopped)
                            menu.add(17, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_stop);
                        if (audioService != null && audioService.getPosition() > 0)
                            menu.add(18, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_rewind);
                    } else
                    if (audioCacheService.getSavedPosition(audioItem.getUri()) > 0)
                        menu.add(18, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_rewind);
                    if (audioItem != null && audioCacheService.isCached(audioItem.getUri()))
                        menu.add(19, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_delete);
                }
            }
            // These entries depend only on their flags; track info (group 6) is always added for a
            // valid row.
            if (shareEnabled)
                menu.add(4, adaptercontextmenuinfo.position, Menu.NONE, R.string.audio_context_menu_share);
            if (ringtoneEnabled)
                menu.add(1, adaptercontextmenuinfo.position, Menu.NONE, R.string.ringtone);
            if (notificationEnabled)
                menu.add(2, adaptercontextmenuinfo.position, Menu.NONE, R.string.notification_sound);
            if (alarmEnabled)
                menu.add(3, adaptercontextmenuinfo.position, Menu.NONE, R.string.alarm_sound);
            menu.add(6, adaptercontextmenuinfo.position, Menu.NONE, R.string.track_info_dialog_title);
        }
    }

    @Override
    protected Dialog onCreateDialog(int i)
    {
        Dialog dialog;

        // Id 0 is the about dialog, 2 the track info view, and 3 an indeterminate progress dialog
        // while details are fetched. Other ids go to the default, and onPrepareDialog refills 2
        // and 3 each time they are shown.
        switch (i)
        {
        default:
            dialog = super.onCreateDialog(i);
            break;

        case 0:
            dialog = AboutDialog.createAboutDialog(this);
            break;

        case 2:
            LayoutInflater layoutinflater = LayoutInflater.from(this);
            // The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState can
            // read its scroll position.
            trackInfoView = layoutinflater.inflate(R.layout.audio_track_info, null);
            dialog = (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
                    .setOnCancelListener(new DialogCancelListener(this)).create();
            break;

        case 3:
            ProgressDialog progressdialog = new ProgressDialog(this);
            dialog = progressdialog;
            progressdialog.setMessage(getString(R.string.getting_track_info));
            progressdialog.setIndeterminate(true);
            progressdialog.setOnCancelListener(new TaskCancelListener(this));
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuinflater = getSupportMenuInflater();
        menuinflater.inflate(R.menu.podcast_list_options_menu, menu);
        // shareMenuEnabled starts false, so by default the share item is removed. When it is
        // enabled, the provider gets a share intent built at menu creation, with its history kept
        // in share_history.xml.
        if (shareMenuEnabled)
        {
            MenuItem menuitem = menu.findItem(R.id.share);
            if (menuitem != null)
            {
                ShareActionProvider shareprovider = (ShareActionProvider) menuitem.getActionProvider();
                if (shareprovider != null)
                {
                    shareprovider.setShareHistoryFileName("share_history.xml");
                    shareprovider.setShareIntent(buildShareIntent());
                }
            }
        } else
        {
            menu.removeItem(R.id.share);
        }
        MenuHelper.addCommonItems(menuinflater, menu);
        // The refresh item stays only when needRefreshAction is set. Keeping refreshMenuItem lets
        // a spinner requested before the menu existed appear now.
        if (needRefreshAction)
        {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshProgressShown)
                showRefreshSpinner();
        } else
        {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        // A details task that is still running is cancelled after super.onDestroy, then the
        // references are dropped and the background image's drawables detached.
        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        audioService = null;
        if (backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listview, View view, int i, long l)
    {
        // The position plus listOffset goes to the episode screen as TRACK_INDEX, and the playlist
        // is set as PlaylistManager's current playlist rather than put in the intent.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an episode screen already in the task and finishes those
        // above it. A negative index opens nothing.
        int j = i + listOffset;
        if (j >= 0)
        {
            Intent intent = new Intent(this, Podcast4535_Episode.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TRACK_INDEX", j);
            Podcast4535_PlaylistManager.setCurrentPlaylist(playlist);
            ActivityLifecycleHelper.runWhenReady(this, new LaunchIntentTask(this, intent));
        }
        super.onListItemClick(listview, view, i, l);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        // Unhandled ids leave handled false, so MenuHelper and then super get the item.
        boolean handled = true;
        switch (menuitem.getItemId())
        {
        default:
            handled = false;
            break;

        case R.id.stop:
            if (audioService != null)
            {
                Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(stopIntent);
            }
            break;

        case R.id.preferences:
            startActivity(new Intent(this, PodcastPreferences.class));
            break;

        case R.id.refresh:
            // The position is saved before expanding, so bindListAdapter can return to it when the
            // new playlist arrives.
            saveListPosition();
            expandPlaylist();
            Analytics.trackEvent("Podcast", "Refresh", "Podcast4535");
            Analytics.logEvent("Podcast", "Refresh", null);
            break;

        case R.id.share:
            startActivity(buildShareIntent());
            break;

        case R.id.shuffle_mode_on:
            // Without a playlist the shuffle items count as unhandled.
            if (playlist != null)
                playlist.setShuffleMode(ShuffleMode.SHUFFLE);
            else
                handled = false;
            break;

        case R.id.shuffle_mode_off:
            if (playlist != null)
                playlist.setShuffleMode(ShuffleMode.SEQUENTIAL);
            else
                handled = false;
            break;

        case R.id.repeat_mode_off:
            if (playlist != null)
                setRepeatMode(RepeatMode.OFF, null);
            else
                handled = false;
            break;

        case R.id.repeat_mode_single:
            if (playlist != null)
                setRepeatMode(RepeatMode.ONE_TRACK, null);
            else
                handled = false;
            break;

        case R.id.repeat_mode_all:
            if (playlist != null)
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
            else
                handled = false;
            break;

        case R.id.goto_current_track:
            // Opens the episode screen at the playing track only when the service holds this
            // playlist and it has a current index; otherwise a toast says there is no current
            // track. onPrepareOptionsMenu hides the item under the same test.
            if (playlist != null && audioService != null)
            {
                boolean playlistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                int currentTrack = playlist.getCurrentIndex();
                if (playlistPlaying && currentTrack != -1)
                {
                    Intent intent = new Intent(this, Podcast4535_Episode.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("TRACK_INDEX", currentTrack);
                    Podcast4535_PlaylistManager.setCurrentPlaylist(playlist);
                    startActivity(intent);
                } else
                {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
            } else
            {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            }
            break;
        }
        // Evaluation stops at the first true: an item handled above never reaches MenuHelper, and
        // super runs only if MenuHelper also declines.
        return handled || MenuHelper.handleOptionsItem(this, menuitem) || super.onOptionsItemSelected(menuitem);
    }

    @Override
    protected void onPause()
    {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // The scroll position is saved on every pause for bindListAdapter to restore.
        // retainingConfig is cleared here after onRetainNonConfigurationInstance set it.
        saveListPosition();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        // Each section (artist, album, year, shoutcast, description) is shown only for a non-empty
        // value.
        if (id == 2)
        {
            // Filled only when showingTrackInfo is set and the view exists. A null or empty title
            // shows track_has_no_title.
            if (showingTrackInfo && trackInfoView != null)
            {
                TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleView != null)
                {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                        titleView.setText(trackInfoTitle);
                    else
                        titleView.setText(getString(R.string.track_has_no_title));
                }
                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.VISIBLE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.VISIBLE);
                    if (artistText != null)
                    {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.GONE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.GONE);
                    if (artistText != null)
                        artistText.setVisibility(View.GONE);
                }
                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.VISIBLE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.VISIBLE);
                    if (albumText != null)
                    {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.GONE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.GONE);
                    if (albumText != null)
                        albumText.setVisibility(View.GONE);
                }
                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0)
                {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.VISIBLE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.VISIBLE);
                    if (yearText != null)
                    {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.GONE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.GONE);
                    if (yearText != null)
                        yearText.setVisibility(View.GONE);
                }
                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    if (shoutcastLine != null)
                        shoutcastLine.setVisibility(View.VISIBLE);
                    if (shoutcastText != null)
                    {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.GONE);
                    if (shoutcastLine != null)
                        shoutcastLine.setVisibility(View.GONE);
                    if (shoutcastText != null)
                        shoutcastText.setVisibility(View.GONE);
                }
                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                    if (descriptionHeading != null)
                        descriptionHeading.setVisibility(View.VISIBLE);
                    if (descriptionLine != null)
                        descriptionLine.setVisibility(View.VISIBLE);
                    if (descriptionText != null)
                    {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        // Posting makes the runnable run on a later pass of the UI thread, after
                        // the new text is in the view.
                        ScrollView scrollview = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollview != null)
                            scrollview.post(new ScrollToPositionRunnable(this, scrollview));
                    }
                } else
                {
                    if (descriptionHeading != null)
                        descriptionHeading.setVisibility(View.GONE);
                    if (descriptionLine != null)
                        descriptionLine.setVisibility(View.GONE);
                    if (descriptionText != null)
                        descriptionText.setVisibility(View.GONE);
                }
            }
        } else
        if (id == 3)
        {
            AudioItem audioItem = trackInfoItem;
            if (audioItem != null)
            {
                // Starts one of three tasks for the item: LiveStreamInfoTask for live streams,
                // MetadataExtractTask on an asset file descriptor for assets, and StreamInfoTask
                // on the URI for anything else. The task is kept in trackInfoTask so onDestroy can
                // cancel it.
                if (audioItem.getSourceType().isLiveStream())
                {
                    trackInfoItem = audioItem;
                    TrackInfoCallback liveStreamCallback = new TrackInfoCallback(this, audioItem);
                    LiveStreamInfoTask liveStreamTask = new LiveStreamInfoTask(liveStreamCallback);
                    trackInfoTask = liveStreamTask;
                    liveStreamTask.execute(new String[] {
                        audioItem.getUri()
                    });
                } else
                {
                    trackInfoItem = audioItem;
                    MetadataCallback metadataCallback = new MetadataCallback(this, audioItem);
                    if (audioItem.isAsset())
                    {
                        MetadataExtractTask metadataextracttask = new MetadataExtractTask(metadataCallback);
                        trackInfoTask = metadataextracttask;
                        try
                        {
                            String uri = audioItem.getUri();
                            String folder = playlist.getFolder();
                            // The asset path joins the playlist folder and the item URI. For
                            // example, folder "episodes" and URI "one.mp3" give
                            // "episodes/one.mp3"; a null or empty folder uses the URI alone.
                            String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                            metadataextracttask.execute(new AssetFileDescriptor[] {
                                getAssets().openFd(path)
                            });
                        }
                        catch (IOException ioexception)
                        {
                            // If the asset cannot be opened, both fields are cleared so no lookup
                            // appears in progress, and the error runnable is posted to the UI
                            // handler.
                            ioexception.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (uiHandler != null)
                                uiHandler.post(new ErrorTrackInfoRunnable(this, audioItem));
                        }
                    } else
                    {
                        StreamInfoTask streaminfotask = new StreamInfoTask(metadataCallback);
                        trackInfoTask = streaminfotask;
                        streaminfotask.execute(new String[] {
                            audioItem.getUri()
                        });
                    }
                }
            } else
            {
                // With no item, a toast runnable is posted and the failure is logged to analytics.
                if (uiHandler != null)
                    uiHandler.post(new UnableToastRunnable(this));
                Analytics.logEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
            }
        } else
        if (id == 0)
        {
            AboutDialog.updateAnalyticsNotice(dialog);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The goto item is visible only when the service holds this playlist and it has a current
        // index; without a playlist or a service it is hidden.
        boolean visible = false;
        MenuItem menuitem = menu.findItem(R.id.goto_current_track);
        if (menuitem != null)
            if (playlist != null && audioService != null)
            {
                boolean playlistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                int currentTrack = playlist.getCurrentIndex();
                if (playlistPlaying && currentTrack != -1)
                    visible = true;
                menuitem.setVisible(visible);
            } else
            {
                menuitem.setVisible(false);
            }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Only expandable playlists are refreshed on return. EXPANDED status re-expands. SAVED
        // reloads with a one-day limit.
        if (playlistExpandable)
        {
            ActivityLifecycleHelper.onRestart();
            CacheEntryState cacheEntryState = Podcast4535_PlaylistManager.readStatus(this);
            if (cacheEntryState == CacheEntryState.EXPANDED)
                expandPlaylist();
            else
            if (cacheEntryState == CacheEntryState.SAVED)
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        super.onRestoreInstanceState(bundle);
        // Kept here and applied in onResume.
        listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Applied once, then cleared, so later resumes keep the current scroll.
        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // The system calls this on a configuration change; onPause clears the flag again.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The keys pair with onCreate's reads. GettingTrackInfo is written only while an item is
        // being looked up, so a missing key restores as null.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (trackInfoItem != null)
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the dialog only while the info is shown; otherwise the
        // last stored value is saved.
        if (showingTrackInfo && trackInfoView != null)
        {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null)
            {
                trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshProgressShown);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        MenuHelper.applyActionBarTheme(getSupportActionBar(), themeId);
        // The player mode is read from the preferences each time the screen starts.
        playerMode = PodcastPreferences.getPlayerMode(this);
        startAudioService();
        // The cache service is bound like the audio service, with cacheServiceBinding stopping a
        // second bind before the first connects.
        if (!cacheServiceBound && !cacheServiceBinding)
        {
            cacheServiceBinding = true;
            Intent intent1 = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.START", null, this, AudioCacheService.class);
            bindService(intent1, cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is created and registered only while its field is null, and onStop
        // unregisters and nulls it, so each start registers each receiver once.
        if (audioCacheReceiver == null)
        {
            IntentFilter intentfilter3 = new IntentFilter("com.mivorio.dev86290.app252695.AudioCache.broadcast.DOWNLOADED");
            intentfilter3.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.STATUS_CHANGE");
            intentfilter3.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.ALREADY_IN_CACHE");
            intentfilter3.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.DELETED");
            intentfilter3.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.LOADED");
            intentfilter3.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.CANCELLED");
            intentfilter3.addAction("com.mivorio.dev86290.app252695.AudioCache.broadcast.ERROR");
            intentfilter3.addCategory("android.intent.category.DEFAULT");
            audioCacheReceiver = new Podcast4535$AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null)
                registerReceiver(audioCacheReceiver, intentfilter3);
        }
        if (audioServiceReceiver == null)
        {
            IntentFilter intentfilter2 = new IntentFilter("com.mivorio.dev86290.app252695.broadcast.STATE_CHANGED");
            intentfilter2.addAction("com.mivorio.dev86290.app252695.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentfilter2.addAction("com.mivorio.dev86290.app252695.broadcast.POSITION_CHANGED");
            // AudioServiceReceiver accepts these two actions but takes no branch for them.
            intentfilter2.addAction("com.mivorio.dev86290.app252695.broadcast.TRACK_CHANGED");
            intentfilter2.addAction("com.mivorio.dev86290.app252695.broadcast.ERROR");
            intentfilter2.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Podcast4535$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, intentfilter2);
        }
        if (ringtoneReceiver == null)
        {
            IntentFilter intentfilter1 = new IntentFilter("com.mivorio.dev86290.app252695.SetRingtoneService.RINGTONE_SET");
            intentfilter1.addAction("com.mivorio.dev86290.app252695.SetRingtoneService.ERROR");
            intentfilter1.addCategory("android.intent.category.DEFAULT");
            ringtoneReceiver = new Podcast4535$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null)
                registerReceiver(ringtoneReceiver, intentfilter1);
        }
        if (playlistReceiver == null)
        {
            IntentFilter intentfilter = new IntentFilter("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentfilter.addAction("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentfilter.addAction("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentfilter.addAction("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentfilter.addAction("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.ERROR");
            intentfilter.addCategory("android.intent.category.DEFAULT");
            playlistReceiver = new Podcast4535$PlaylistManagerReceiver(this);
            if (playlistReceiver != null)
                registerReceiver(playlistReceiver, intentfilter);
        }
        Analytics.startSession(this, "Podcast");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // An expandable playlist is saved on every stop unless PlaylistManager is already saving.
        if (playlistExpandable && !Podcast4535_PlaylistManager.isSaving(this))
            savePlaylist();
        if (cacheLoadTask != null)
        {
            cacheLoadTask.cancel(true);
            cacheLoadTask = null;
        }
        if (audioServiceBound)
        {
            unbindService(audioServiceConnection);
            audioServiceBound = false;
            bindingInProgress = false;
        }
        // The adapter's cache store is cleared before the cache service is unbound.
        PlaylistAdapter playlistadapter = (PlaylistAdapter) getListAdapter();
        if (playlistadapter != null)
            playlistadapter.setCacheStore(null);
        if (cacheServiceBound)
        {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
            cacheServiceBinding = false;
        }
        if (audioCacheReceiver != null)
        {
            unregisterReceiver(audioCacheReceiver);
            audioCacheReceiver = null;
        }
        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null)
        {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null)
        {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        // Cached views are dropped so the next lookups find the current layout's views. Hiding the
        // spinner also clears a pending one.
        trackTitleView = null;
        progressSeekBar = null;
        hideRefreshSpinner();
        ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
    }

    /**
     * Empty override, so leaving the screen by choice starts no work here.
     */
    @Override
    protected void onUserLeaveHint()
    {
    }

    private RepeatingTask blinkTask;
    Runnable updateRunnable;
}
