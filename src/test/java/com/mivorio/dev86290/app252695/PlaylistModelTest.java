/*
 * Exercises the playlist layer without any screen. A Robolectric-built playlist manager is driven
 * directly through onHandleIntent with EXPAND and LOAD intents. Its results are read back from the
 * static current playlist, the last broadcast and the saved status. The other tests build
 * playlists and audio items in memory to check parceling, track stepping under the repeat and
 * shuffle modes, and how the expander refuses bad input. The current playlist is static, so every
 * step here that reads it sets or clears it first.
 */
package com.mivorio.dev86290.app252695;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlaylistModelTest {
    /**
     * Prefix for the manager's actions and broadcasts. The extras below use a different prefix,
     * and both must match what the service reads.
     */
    private static final String PM = "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.";
    private static final String EXTRA = "com.mivorio.dev86290.app252695.PlaylistManager.extra.";
    /**
     * Name of the saved playlist in the app's private files directory. getFileStreamPath resolves
     * the same name later, so the test can edit and delete that file.
     */
    private static final String FILE = "Podcast4535_playlist.json";
    /**
     * Asset folder the playlist is given; shipped asset tracks are opened relative to it.
     */
    private static final String FOLDER = "Podcast4535/podcast_playlist_252695_86290_4535";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a fresh instance for each test, so each test gets its own manager. Its handler
     * is called on the test thread rather than through a started service.
     */
    private final Podcast4535_PlaylistManager manager =
            Robolectric.buildService(Podcast4535_PlaylistManager.class).create().get();

    /**
     * The most recent broadcast the application sent. An empty list makes get(-1) throw, so call
     * this only after a manager action.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private void load() {
        // Clearing first lets the assertions tell a real load from a playlist left over by the
        // previous step. The stale case depends on this when it reads null afterwards.
        Podcast4535_PlaylistManager.setCurrentPlaylist(null);
        manager.onHandleIntent(new Intent(PM + "action.LOAD").putExtra(EXTRA + "FILENAME", FILE));
    }

    /** Open the podcast: EXPAND the shipped arrays, SAVE, then LOAD while fresh, not when stale. */
    @Test
    public void expandSaveAndLoadThroughManager() throws Exception {
        // The folder given here is what getFolder reports after expanding.
        Podcast4535_PlaylistManager.setCurrentPlaylist(new PlaylistExpander(app).setPath(FOLDER).build());
        // Four resource arrays feed the expansion, one value per track from each.
        // SAVE_AFTER_EXPANDING makes the same intent write FILE, which the PLAYLIST_SAVED
        // broadcast and the SAVED status below confirm.
        manager.onHandleIntent(new Intent(PM + "action.EXPAND")
                .putExtra(EXTRA + "FILES_RES_ID", R.array.Podcast4535_track_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.Podcast4535_track_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Podcast4535_track_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Podcast4535_track_types)
                .putExtra(EXTRA + "FILENAME", FILE)
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
        Playlist expanded = Podcast4535_PlaylistManager.getCurrentPlaylist();
        String[] files = app.getResources().getStringArray(R.array.Podcast4535_track_files);
        assertEquals(files.length, expanded.getItemCount());
        assertEquals(FOLDER, expanded.getFolder());
        AudioItem asset = expanded.getItem(0);
        // The first shipped track is a packaged asset, local and not downloadable. The second is a
        // remote episode that can be downloaded.
        assertTrue(asset.isAsset() && asset.isLocal() && !asset.isDownloadable());
        // Opens the real asset through the folder-relative path, proving the item points at a
        // shipped file of more than 1000 bytes.
        assertTrue(app.getAssets().openFd(expanded.getFolder() + "/" + asset.getUri()).getLength() > 1000);
        assertTrue(expanded.getItem(1).isDownloadable() && expanded.getItem(1).isRemote());
        assertEquals(PM + "broadcast.PLAYLIST_SAVED", lastBroadcast().getAction());
        assertEquals(CacheEntryState.SAVED, Podcast4535_PlaylistManager.readStatus(manager));

        load();
        assertEquals(PM + "broadcast.PLAYLIST_LOADED", lastBroadcast().getAction());
        Playlist loaded = Podcast4535_PlaylistManager.getCurrentPlaylist();
        // LOAD returns a new object that still matches the expanded one, so it came from the file
        // and not from the instance in memory.
        assertTrue(loaded != expanded && loaded.matches(expanded) && loaded.isSamePlaylist(expanded));
        assertEquals(FOLDER, loaded.getFolder());
        assertEquals(asset.getDescription(), loaded.getItem(0).getDescription());
        assertTrue(loaded.getItem(0).isAsset());

        // A file saved 25 hours ago is stale, so nothing loads and the screen expands again.
        File file = app.getFileStreamPath(FILE);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Moves the saved timestamp back by 25 * 60 * 60 * 1000 = 90,000,000 ms.
        json.put("timestamp", System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        load();
        assertEquals(PM + "broadcast.PLAYLIST_NOT_LOADED", lastBroadcast().getAction());
        assertEquals("STALE", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
        assertNull(Podcast4535_PlaylistManager.getCurrentPlaylist());

        // Overwriting the file with text that is not JSON makes the next load report
        // ERROR_LOADING. Deleting the file then makes it report NOT_FOUND.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not json".getBytes(StandardCharsets.UTF_8));
        }
        load();
        assertEquals("ERROR_LOADING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
        assertTrue(file.delete());
        load();
        assertEquals("NOT_FOUND", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void audioItemSurvivesParcel() {
        // Every field is set, with a live-stream source type, so the round trip covers each value
        // that is written.
        AudioItemBuilder b = new AudioItemBuilder();
        b.name = "Title";
        b.uri = "http://localhost/live";
        b.sourceType = PlaylistQuery.LIVE_STREAM;
        b.artist = "Artist";
        b.album = "Album";
        b.duration = 42;
        b.description = "Description";
        b.pubDate = "2026-01-02";
        AudioItem item = b.build();
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds to the start so CREATOR reads what writeToParcel just wrote.
        parcel.setDataPosition(0);
        AudioItem copy = (AudioItem) AudioItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The copy keeps its identity and its live-stream type. A live stream is stream-only:
        // neither cacheable nor downloadable, as the last assertion checks.
        assertTrue(copy.isSameAs(item) && copy.getSourceType().isLiveStream() && copy.isStreamOnly());
        assertEquals("Title|Artist|Album|Description|2026-01-02|42", copy.getTitle() + "|" + copy.getArtist() + "|"
                + copy.getAlbum() + "|" + copy.getDescription() + "|" + copy.getPubDate() + "|" + copy.getDuration());
        assertFalse(copy.isCacheable() || copy.isDownloadable());
    }

    /**
     * Three asset tracks whose file names also serve as their titles and descriptions.
     */
    private static Playlist threeTracks() {
        String[] files = {"a.mp3", "b.mp3", "c.mp3"};
        return new PlaylistExpander("id", "t").addTracks(files, files, files, new String[] {"asset", "asset", "asset"}).build();
    }

    @Test
    public void nextAndPreviousFollowRepeatMode() {
        Playlist p = threeTracks();
        assertNull(p.getItem(3));
        assertNull(p.getItem(-1));
        // The first MANUAL advance on a fresh playlist is expected to land on index 0.
        assertEquals(0, p.next(AdvanceTrigger.MANUAL));
        p.setCurrentIndex(2);
        assertEquals(-1, p.next(AdvanceTrigger.COMPLETION));    // OFF stops after the last
        assertEquals(2, p.getCurrentIndex());
        // ONE_TRACK repeats index 2 on completion. ALL_TRACKS wraps from the last index, 2, to 0,
        // and previous then wraps back from 0 to 2. Under OFF, previous at index 0 stays at 0.
        p.setRepeatMode(RepeatMode.ONE_TRACK);
        assertEquals(2, p.next(AdvanceTrigger.COMPLETION));
        p.setRepeatMode(RepeatMode.ALL_TRACKS);
        assertEquals(0, p.next(AdvanceTrigger.COMPLETION));
        assertEquals(2, p.previous());
        p.setRepeatMode(RepeatMode.OFF);
        p.setCurrentIndex(0);
        assertEquals(0, p.previous());

        // In shuffle with ALL_TRACKS, three MANUAL advances must give three distinct indexes, so
        // one round reaches each of the three tracks once.
        p.setShuffleMode(ShuffleMode.SHUFFLE);
        p.setRepeatMode(RepeatMode.ALL_TRACKS);
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < 3; i++)
            seen.add(p.next(AdvanceTrigger.MANUAL));
        assertEquals(3, seen.size());
    }

    @Test
    public void expanderRefusesBadArrays() {
        String[] one = {"a.mp3"};
        // A track type of podcast is refused, and so is a titles array whose length differs from
        // the files array. Both builds return null.
        assertNull(new PlaylistExpander("id", "t").addTracks(one, one, one, new String[] {"podcast"}).build());
        assertNull(new PlaylistExpander("id", "t").addTracks(one, new String[0], one, one).build());
        // A cancelled expander also builds null.
        PlaylistExpander cancelled = new PlaylistExpander("id", "t");
        cancelled.cancel();
        assertNull(cancelled.build());
    }
}
