/*
 * An IntentService that loads, expands and saves one playlist, handling queued intents one at a
 * time on its worker thread. A load reads a PlaylistFile and keeps it only if its timestamp is
 * within a maximum age. An expand builds a new Playlist from the current one's metadata plus four
 * string-array resources. A save writes the current playlist to a private file. Outcomes go out as
 * broadcasts, and every step records a CacheEntryState both in a field and in shared preferences,
 * which readStatus and the static is* helpers read. A cancel intent is handled in onStartCommand,
 * which sets volatile fields that the worker thread checks.
 */
package com.mivorio.dev86290.app252695;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast4535_PlaylistManager extends IntentService {

    /**
     * Preferences file that holds only the persisted CacheEntryState, so other components can
     * query the service state without binding to it.
     */
    private static final String PREFS_FILENAME =
            "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager";

    /**
     * Stores the enum constant's name; readStatus turns it back with valueOf, so renaming a
     * CacheEntryState constant makes values already stored unreadable.
     */
    public static final String PREF_KEY_STATUS = "STATUS";

    public static final String BROADCAST_PLAYLIST_LOADED =
            "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_LOADED";

    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    public static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    public static final String BROADCAST_PLAYLIST_SAVED =
            "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_SAVED";

    public static final String BROADCAST_ERROR =
            "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.ERROR";

    public static final String EXTRA_FILENAME =
            "com.mivorio.dev86290.app252695.PlaylistManager.extra.FILENAME";

    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.mivorio.dev86290.app252695.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * Resource ids of the string arrays read during expand; an absent extra yields 0, which is not
     * a valid resource id, so getStringArray throws Resources.NotFoundException.
     */
    public static final String EXTRA_FILES_RES_ID =
            "com.mivorio.dev86290.app252695.PlaylistManager.extra.FILES_RES_ID";

    public static final String EXTRA_TITLES_RES_ID =
            "com.mivorio.dev86290.app252695.PlaylistManager.extra.TITLES_RES_ID";

    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.mivorio.dev86290.app252695.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.mivorio.dev86290.app252695.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.mivorio.dev86290.app252695.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    public static final String EXTRA_PLAYLIST_ID =
            "com.mivorio.dev86290.app252695.PlaylistManager.extra.PLAYLIST_ID";

    public static final String EXTRA_STATUS =
            "com.mivorio.dev86290.app252695.PlaylistManager.extra.STATUS";

    public static final String ACTION_LOAD =
            "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.action.LOAD";

    public static final String ACTION_EXPAND =
            "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.action.EXPAND";

    public static final String ACTION_SAVE =
            "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.action.SAVE";

    public static final String ACTION_CANCEL =
            "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.action.CANCEL";

    /**
     * Static, so the playlist outlives this service instance; set by a successful load or expand
     * and by setCurrentPlaylist, and read by expand and save.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Volatile fields: onStartCommand and onDestroy run on the main thread and write them while
     * onHandleIntent reads them on the worker thread.
     */
    private volatile PlaylistFile playlistFile = null;
    private volatile PlaylistExpander expander = null;
    /**
     * Only ever set to true; nothing here resets it, so once set, later intents handled by the
     * same instance also see it.
     */
    private volatile boolean cancelled = false;
    private volatile CacheEntryState status = CacheEntryState.UNKNOWN;

    public Podcast4535_PlaylistManager() {
        super("Podcast4535_PlaylistManager");
    }


    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }


    /**
     * Returns a Playlist only when the file loaded, was not cancelled, did not end in ERROR, and
     * is fresh. Otherwise it returns null with status STALE, NOT_FOUND or ERROR_LOADING. If the
     * task was cancelled or ended in ERROR without an exception, the status is left as the caller
     * set it. A maxCacheAgeMilliSecs of zero or less disables the age check.
     */
    private Playlist loadPlaylist(String filename, long maxCacheAgeMilliSecs) {
        Playlist result = null;

        playlistFile = new PlaylistFile();
        if (playlistFile != null)
        {
            try {
                // Taken before load, so the time spent reading does not count toward the age.
                long thisTime = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled()  &&  (playlistFile.state != TaskState.ERROR)) {
                    long age = thisTime - playlistFile.timestamp;
                    // Example: with a max age of 86,400,000 and a file stamped 90,000,000 ms
                    // earlier, age exceeds max, giving STALE. A timestamp in the future gives a
                    // negative age, which is also STALE unless the limit is disabled.
                    if (maxCacheAgeMilliSecs <= 0  ||  (age >= 0  &&  age <= maxCacheAgeMilliSecs)) {
                        result = new Playlist(playlistFile, this);
                        setStatus(CacheEntryState.FRESH);
                    } else {
                        setStatus(CacheEntryState.STALE);
                    }
                }
            } catch (FileNotFoundException ex) {
                setStatus(CacheEntryState.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(CacheEntryState.ERROR_LOADING);
            }
        }
        return result;
    }


    /**
     * Returns UNKNOWN when the key is absent; a stored string that names no enum constant makes
     * valueOf throw IllegalArgumentException.
     */
    static CacheEntryState readStatus(ContextWrapper ctxtWrp) {
        CacheEntryState result = CacheEntryState.UNKNOWN;
        SharedPreferences sp = ctxtWrp.getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE);
        if (sp != null
            &&  sp.contains(PREF_KEY_STATUS))
        {
            result = CacheEntryState.valueOf(sp.getString(PREF_KEY_STATUS, CacheEntryState.UNKNOWN.name()));
        }
        return result;
    }


    static void setCurrentPlaylist(Playlist p) {
        currentPlaylist = p;
    }


    /**
     * A null playlist or a null or empty filename skips writing and ends in ERROR_SAVING plus
     * BROADCAST_ERROR. Otherwise openFileOutput in MODE_PRIVATE replaces any existing file, and
     * success ends in SAVED plus BROADCAST_PLAYLIST_SAVED carrying the filename.
     */
    private void savePlaylist(Playlist p, String filename) {
        boolean error = false;
        if (p != null
            &&  filename != null
            &&  !"".equals(filename))
        {
            setStatus(CacheEntryState.SAVING);
            DataOutputStream os = null;
            // Kept in the field so cancel and onDestroy can reach it; onDestroy leaves it alone
            // while the status is SAVING.
            playlistFile = new PlaylistFile(p);
            PlaylistFile f = playlistFile;
            try {
                if (f != null) {
                    f.state = TaskState.RUNNING;
                    try {
                        os = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
                        f.save(os);
                        f.state = TaskState.DONE;

                    } catch (IOException ex) {
                        f.state = TaskState.ERROR;
                        ex.printStackTrace();
                        error = true;

                    } finally {
                        if (os != null) {
                            try {
                                os.flush();

                            } catch (IOException ex) {
                                // A failure while flushing or closing goes to the outer catch. The
                                // save then counts as an error even though f.state was already set
                                // to DONE. The stream is closed either way.
                                throw ex;
                            } finally {
                                os.close();
                            }
                        }
                    }
                }

            } catch (IOException ex) {
                ex.printStackTrace();
                error = true;
            }

            // Reached only when neither the write nor the flush or close failed.
            if (!error) {
                setStatus(CacheEntryState.SAVED);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(broadcastIntent);
            }

        } else {
            error = true;
        }

        if (error) {
            setStatus(CacheEntryState.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }


    /**
     * The field is set first because broadcastError reads it. commit writes synchronously, so a
     * readStatus call right after sees the new value.
     */
    private void setStatus(CacheEntryState newStatus) {
        status = newStatus;
        SharedPreferences sp = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            if (edit != null) {
                edit.putString(PREF_KEY_STATUS, newStatus.name());
                edit.commit();
            }
        }
    }


    /**
     * EXTRA_STATUS comes from the status field, so each caller sets the failure status before
     * calling this.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(broadcastIntent);
    }


    static boolean isExpanding(ContextWrapper ctxtWrp) {
        return readStatus(ctxtWrp) == CacheEntryState.EXPANDING;
    }


    /**
     * EXPANDING also counts as loading, and isSaving also counts it as saving, since an expand may
     * end with a save.
     */
    static boolean isLoading(ContextWrapper ctxtWrp) {
        CacheEntryState state = readStatus(ctxtWrp);
        return state == CacheEntryState.LOADING
                || state == CacheEntryState.EXPANDING;
    }


    static boolean isSaving(ContextWrapper ctxtWrp) {
        CacheEntryState state = readStatus(ctxtWrp);
        return state == CacheEntryState.SAVING
                || state == CacheEntryState.EXPANDING;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Nothing to do so far...
    }


    @Override
    public void onDestroy() {
        // While saving, the file task is not marked cancelled, so a write under way is not
        // flagged. In any other state a pending or running file task is marked CANCELLED, and an
        // active expander is cancelled.
        if (status != CacheEntryState.SAVING) {
            PlaylistFile f = playlistFile;
            if (f != null  &&  (
                    f.state == TaskState.PENDING
                    || f.state == TaskState.RUNNING
                )
            ) {
                f.state = TaskState.CANCELLED;
            }
        }

        PlaylistExpander e = expander;
        if (e != null
                && (e.isPending() || e.isRunning()))
            e.cancel();
        super.onDestroy();
    }


    /**
     * Runs on the IntentService worker thread, one queued intent at a time, so load, expand and
     * save never overlap within one instance.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;

        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            // Set before the filename is validated, so isLoading is true for the whole request.
            setStatus(CacheEntryState.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // The default is 1000 * 60 * 60 * 24 = 86,400,000 ms.
            final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000L * 60 * 60 * 24); // 24 hours
            Playlist p = null;

            if (filename == null
                || "".equals(filename))
            {
                setStatus(CacheEntryState.ERROR_LOADING);
                broadcastError(filename, null);

            } else {
                p = loadPlaylist(filename, maxAgeMilliSecs);
                // Cancellation from any of the three sources wins over the result: a playlist that
                // did load is discarded and currentPlaylist keeps its old value.
                if (cancelled
                    || (
                        playlistFile != null
                        && playlistFile.isCancelled()
                    )
                    || (
                        expander != null
                        && expander.isCancelled()
                    )
                )
                {
                    setStatus(CacheEntryState.CANCELLED_LOADING);
                    broadcastError(filename, null);

                } else   // not cancelled
                {
                    if (p != null) {
                        if (p != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is replaced only on a successful, uncancelled load.
                            Podcast4535_PlaylistManager.currentPlaylist = p;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }

                    } else   // error
                    {
                        // The status extra tells receivers why: STALE, NOT_FOUND, ERROR_LOADING,
                        // or still LOADING when the file task ended in ERROR without an exception.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                }
            }

        } else       // if (ACTION_LOAD...
        if (ACTION_EXPAND.equals(action)) {
            setStatus(CacheEntryState.EXPANDING);
            String playlistId = null;
            Playlist p = null;

            // Read once, so a load or setCurrentPlaylist call during the expand does not change
            // which playlist is expanded.
            Playlist playlist = Podcast4535_PlaylistManager.currentPlaylist;
            if (playlist != null) {
                playlistId = playlist.getId();

                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                boolean save = false;
                // A null filename passes this test; savePlaylist then rejects it and reports
                // ERROR_SAVING.
                if (!"".equals(filename)  &&  intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))
                    save = true;

                if (cancelled) {
                    setStatus(CacheEntryState.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.getId());

                } else {
                    if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Kept in the field so onStartCommand and onDestroy can cancel it
                            // while build runs.
                            expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (expander != null) {
                                String[] filenames = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // Metadata is copied from the current playlist and tracks come
                                // from the four parallel arrays; a null result from build is
                                // treated as an expand error below.
                                p = expander
                                        .setDescription(playlist.getDescription())
                                        .setImageUrl(playlist.getImageUrl())
                                        .setAuthor(playlist.getAuthor())
                                        .setLink(playlist.getLink())
                                        .addTracks(filenames, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                }

                // A cancel seen before expanding was already reported at the earlier check; this
                // branch reports a cancellation that the expander itself recorded.
                if (!cancelled
                    && expander != null
                    && expander
                    .isCancelled()
                ) {
                    setStatus(CacheEntryState.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);

                } else if (!cancelled)   // not cancelled, and not already reported above
                {
                    if (p != null) {
                        setStatus(CacheEntryState.EXPANDED);

                        if (p != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the optional save, so savePlaylist writes the
                            // expanded playlist.
                            Podcast4535_PlaylistManager.currentPlaylist = p;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, p.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        if (save) {
                            // savePlaylist moves the status from EXPANDED to SAVING and then to
                            // SAVED or ERROR_SAVING, and sends its own broadcast.
                            savePlaylist(p, filename);
                        }

                    } else   // error
                    {
                        setStatus(CacheEntryState.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }

            } else   // playlist unknown
            {
                // With no current playlist there is no id to report, so the error broadcast
                // carries neither id nor filename.
                setStatus(CacheEntryState.ERROR_EXPANDING);
                broadcastError(null, null);
            }

        } else       // if (ACTION_EXPAND...
        if (ACTION_SAVE.equals(action)) {
            // Saves whatever currentPlaylist holds; if none was loaded or expanded, savePlaylist
            // reports ERROR_SAVING.
            setStatus(CacheEntryState.SAVING);
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(Podcast4535_PlaylistManager.currentPlaylist, filename);

        } else {
            if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistFile != null)
                    playlistFile.state = TaskState.CANCELLED;
                if (expander != null)
                    expander.cancel();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
