/*
 * Drives the podcast list screen under Robolectric, with real AudioService and AudioCacheService
 * instances bound through the shadow application. Started-service intents are drained after each
 * step. Playlist-manager intents run on a freshly built manager, so expanding, saving and loading
 * happen as they would on a device. The last other intent is returned for the test to inspect or
 * hand to AudioService. Tests reach the screen through its list adapter, context and options
 * menus, dialogs, toasts and started activities, and swap in hand-built playlists with use. A
 * local file server answers the HTTP requests of the track-info and ringtone tests.
 */
package com.mivorio.dev86290.app252695;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DataSetObserver;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import loopback.FileServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Podcast4535Test {
    private static final String P = "com.mivorio.dev86290.app252695.";
    private static final String FOLDER = "Podcast4535/podcast_playlist_252695_86290_4535";
    /**
     * A fresh directory per test, holding the served files and the downloaded episode. JUnit
     * deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication apps = shadowOf(app);
    private AudioService audio;
    private AudioCacheService cache;
    private ActivityController<Podcast4535> controller;
    private Podcast4535 screen;

    @Before
    public void bindServices() {
        // Every shadow media player reports 60000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        audio = Robolectric.buildService(AudioService.class).create().get();
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        // bindService with exactly these intents hands the screen the same service instances the
        // test inspects.
        apps.setComponentNameAndServiceForBindServiceForIntent(new Intent(P + "audio.action.START", null, app, AudioService.class),
                new ComponentName(app, AudioService.class), audio.onBind(null));
        apps.setComponentNameAndServiceForBindServiceForIntent(new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cache.onBind(null));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, idling the main looper each time, and fails if the
     * condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the playlist manager on what the screen started; returns the last other service intent. */
    private Intent runServices() {
        // A new manager instance handles the playlist intents drained in this call.
        Podcast4535_PlaylistManager manager = Robolectric.buildService(Podcast4535_PlaylistManager.class).create().get();
        Intent other = null;
        idle();
        // Idles before the first read and after each intent. Handling one intent sends broadcasts
        // that can make the screen start more services, which the loop then picks up.
        for (Intent i; (i = apps.getNextStartedService()) != null; idle())
            if (i.getComponent().getClassName().endsWith("PlaylistManager"))
                manager.onHandleIntent(i);
            else
                other = i;
        // Null when the screen started nothing but playlist work.
        return other;
    }

    private void open() {
        // setup runs the activity through resume. The services it starts only run inside
        // runServices.
        controller = Robolectric.buildActivity(Podcast4535.class).setup();
        screen = controller.get();
        runServices();
    }

    private String row(int position) {
        // A null convertView builds a fresh row, so the text reflects the current state, as
        // title|state.
        View row = screen.getListAdapter().getView(position, null, screen.getListView());
        return ((TextView) row.findViewById(R.id.row_title)).getText() + "|" + ((TextView) row.findViewById(R.id.row_state)).getText();
    }

    /** Picks the context-menu entry of that group, which must be offered; returns what it started. */
    private Intent pick(int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        // Menu info with the position used as both position and id, and no view.
        screen.onCreateContextMenu(menu, screen.getListView(), new AdapterView.AdapterContextMenuInfo(null, position, position));
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == group) {
                // The selection must be handled. The services it started are drained, and the last
                // intent for a service other than the playlist manager is returned.
                assertTrue(screen.onContextItemSelected(menu.getItem(i)));
                return runServices();
            }
        // Fails when the group is not offered, so a bare pick also asserts that the entry exists.
        throw new AssertionError("group " + group + " not offered at " + position);
    }

    private MenuBuilder optionsMenu() {
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    private boolean option(int id) {
        MenuBuilder menu = optionsMenu();
        // The menu is prepared before selecting, so items are hidden or shown for the current
        // state as they would be on screen.
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return screen.onOptionsItemSelected(menu.findItem(id));
    }

    private static AudioItem item(String uri, PlaylistQuery type, String artist, String album, String date) {
        AudioItemBuilder b = new AudioItemBuilder();
        b.uri = uri;
        b.name = "Title " + uri;
        b.sourceType = type;
        b.artist = artist;
        b.album = album;
        b.pubDate = date;
        b.description = "About " + uri;
        return b.build();
    }

    private void use(AudioItem... items) {
        // The folder matches the shipped assets, so asset items resolve. bindList rebinds the list
        // view to the new playlist.
        screen.playlist = new Playlist("test", "Test", "", "", "", "", FOLDER, Arrays.asList(items));
        Podcast4535.bindList(screen, screen.getListView());
    }

    @Test
    public void openExpandsTheShippedEpisodesThenLoadsTheSavedPlaylist() {
        open();
        String[] titles = app.getResources().getStringArray(R.array.Podcast4535_track_titles);
        assertEquals(titles.length, screen.getListAdapter().getCount());
        // The first shipped track is an asset and shows no state. The second, which is remote,
        // shows the NONE label.
        assertEquals(titles[0] + "|", row(0));
        assertEquals(titles[1] + "|" + CacheStatus.NONE.getLabel(app), row(1));
        // The first open found no saved file, so it expanded and saved.
        assertTrue(app.getFileStreamPath("Podcast4535_playlist.json").exists());
        controller.pause().stop().destroy();

        // Cleared so that the second open has to load from the saved file.
        Podcast4535_PlaylistManager.setCurrentPlaylist(null);
        open();
        assertEquals(titles.length, screen.getListAdapter().getCount());
        assertEquals(CacheEntryState.SAVED, Podcast4535_PlaylistManager.readStatus(screen));
        // Across both opens exactly one LOADED broadcast was sent, so the first open did not load.
        assertEquals(1, apps.getBroadcastIntents().stream()
                .filter(i -> i.getAction().endsWith("PlaylistManager.broadcast.PLAYLIST_LOADED")).count());

        AudioItem[] many = new AudioItem[40];
        for (int i = 0; i < many.length; i++)
            many[i] = item("http://localhost/" + i + ".mp3", PlaylistQuery.URI, "", "", "");
        // A saved scroll position of 25 is restored when a 40-item list is bound.
        screen.getPreferences(0).edit().putInt("listIndex", 25).putInt("listTop", 0).commit();
        use(many);
        idle();
        assertEquals(25, screen.getListView().getFirstVisiblePosition());
    }

    @Test
    public void refreshExpandsAgainWithSpinner() {
        open();
        MenuBuilder menu = optionsMenu();
        assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.refresh)));
        // While the expansion is pending, the refresh item shows an action view. Running the
        // services clears it.
        assertNotNull(menu.findItem(R.id.refresh).getActionView());
        runServices();
        assertNull(menu.findItem(R.id.refresh).getActionView());
        // The shipped list has two episodes.
        assertEquals(2, screen.getListAdapter().getCount());
    }

    @Test
    public void contextMenuPlaysPausesStopsAndRewinds() {
        open();
        String uri = screen.playlist.getItemUri(0);
        // A saved position of 5000 ms travels as SEEK_TO on the play intent from group 15.
        cache.savePosition(uri, 5000);
        Intent play = pick(0, 15);
        assertEquals(audio.getPlayAction(), play.getAction());
        assertEquals(0, play.getIntExtra(P + "extra.TRACK_INDEX", -1));
        assertEquals(5000, play.getIntExtra(P + "extra.SEEK_TO", -1));
        audio.onStartCommand(play, 0, 1);
        // One second of looper time lets the player prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(audio.isPlaying());
        assertEquals("Episode 1: Welcome|" + CacheStatus.PLAYING.getLabel(app), row(0));

        assertEquals(audio.getPauseAction(), pick(0, 16).getAction());
        assertEquals(audio.getStopAction(), pick(0, 17).getAction());
        // Group 18 rewinds, resetting the saved position to 0.
        pick(0, 18);
        assertEquals(0, cache.getSavedPosition(uri));

        // Group 14 streams track 1. Once the service runs the intent, the cache marks that URI
        // STREAMING.
        Intent stream = pick(1, 14);
        assertEquals(1, stream.getIntExtra(P + "extra.TRACK_INDEX", -1));
        audio.onStartCommand(stream, 0, 1);
        idle();
        assertEquals(CacheStatus.STREAMING, cache.getStatus(screen.playlist.getItemUri(1)));
        // Stopped, the row no longer streams and offers Stream again.
        audio.onStartCommand(pick(1, 17), 0, 1);
        idle();
        assertEquals("Episode 2: On the road|" + CacheStatus.STOPPED.getLabel(app), row(1));
        // Stream must be offered again after stop, or pick fails.
        pick(1, 14);
    }

    @Test
    public void contextMenuDownloadsCancelsAndDeletes() throws Exception {
        // A first start: the playlist arrives after the services connected.
        Podcast4535_PlaylistManager.setCurrentPlaylist(null);
        open();
        String uri = screen.playlist.getItemUri(1);
        // Group 11 downloads with AUTOPLAY set, and the row shows QUEUED.
        Intent download = pick(1, 11);
        assertEquals(uri, download.getStringExtra(P + "extra.FROM_URI"));
        assertTrue(download.getBooleanExtra(P + "extra.AUTOPLAY", false));
        assertEquals("Episode 2: On the road|" + CacheStatus.QUEUED.getLabel(app), row(1));

        int[] redraws = {0};
        // Counts adapter change notifications: one status change in the cache redraws the list
        // exactly once.
        screen.getListAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        cache.setStatus(uri, CacheStatus.DOWNLOADING);
        idle();
        assertEquals(1, redraws[0]);
        assertEquals("Episode 2: On the road|" + CacheStatus.DOWNLOADING.getLabel(app), row(1));
        // While downloading, group 13 sends the downloader's cancel action.
        assertEquals(P + "FileDownloader.action.CANCEL", pick(1, 13).getAction());

        // The download ends with autoplay: the screen plays that track.
        File file = tmp.newFile("episode2.mp3");
        // The cache entry is filled in by hand, then a DOWNLOADED broadcast with AUTOPLAY is sent.
        // The screen then starts play for track 1 from the local file.
        cache.setFilePath(uri, file.getPath());
        cache.setAvailable(uri, true);
        cache.setStatus(uri, CacheStatus.DOWNLOADED);
        app.sendBroadcast(new Intent(P + "AudioCache.broadcast.DOWNLOADED").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(P + "extra.FROM_URI", uri).putExtra(P + "extra.AUTOPLAY", true));
        idle();
        Intent play = runServices();
        assertEquals(1, play.getIntExtra(P + "extra.TRACK_INDEX", -1));
        audio.onStartCommand(play, 0, 1);
        idle();
        assertTrue(audio.isPlaying() && audio.isLocallyCached());

        // Group 19 deletes the file off the main thread. The wait ends when the file is gone and a
        // toast has shown.
        pick(1, 19);
        await(() -> !file.exists() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.downloaded_file_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheListeningToText() {
        open();
        use(item("http://localhost/a.mp3", PlaylistQuery.URI, "Host", "Season 1", "Tue, 2 Jun 2020 10:00:00 +0000"),
                item("b.mp3", PlaylistQuery.ASSET, "", "", ""));
        // Group 4 shares through an ACTION_SEND activity. The text is Listening to, then the
        // title, then artist, album and formatted date in parentheses, then the URI.
        pick(0, 4);
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Listening to Title http://localhost/a.mp3 (Host, Season 1, Jun 2, 2020) http://localhost/a.mp3",
                send.getStringExtra(Intent.EXTRA_TEXT));
        pick(1, 4);
        // An item with no artist, album or date gets no parentheses.
        assertEquals("Listening to Title b.mp3 b.mp3", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void optionsMenuAndRowTap() {
        open();
        // With nothing playing, going to the current track only shows a toast. After play starts,
        // it opens the episode screen on track 0.
        assertTrue(option(R.id.goto_current_track));
        assertEquals(app.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
        pick(0, 15);
        assertTrue(option(R.id.goto_current_track));
        Intent episode = shadowOf(screen).getNextStartedActivity();
        assertEquals(Podcast4535_Episode.class.getName(), episode.getComponent().getClassName());
        assertEquals(0, episode.getIntExtra("TRACK_INDEX", -1));

        assertTrue(option(R.id.stop));
        // Stop starts the service with the stop action.
        assertEquals(audio.getStopAction(), runServices().getAction());
        // The repeat option writes ALL_TRACKS to preferences.
        assertTrue(option(R.id.repeat_mode_all));
        assertEquals(RepeatMode.ALL_TRACKS, readRepeat());
        // The repeat box steps on from the playlist's mode: all, off, one, all.
        View box = new View(screen);
        box.setId(R.id.indicator_repeat_box);
        for (RepeatMode next : new RepeatMode[] {RepeatMode.OFF, RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS}) {
            // Each click steps on from the current mode and stores the new mode both in
            // preferences and on the playlist.
            screen.onClick(box);
            assertEquals(next, readRepeat());
            assertEquals(next, screen.playlist.getRepeatMode());
        }
        // The shuffle option sets the player's mode. The box then toggles the playlist's mode,
        // with a toast when shuffle turns off.
        assertTrue(option(R.id.shuffle_mode_on));
        assertEquals(ShuffleMode.SHUFFLE, audio.getShuffleMode());
        box.setId(R.id.indicator_shuffle_box);
        screen.onClick(box);
        assertEquals(ShuffleMode.SEQUENTIAL, screen.playlist.getShuffleMode());
        assertEquals(app.getString(R.string.audio_shuffle_is_off), ShadowToast.getTextOfLatestToast());
        screen.onClick(box);
        assertEquals(ShuffleMode.SHUFFLE, screen.playlist.getShuffleMode());

        assertTrue(option(R.id.preferences));
        assertEquals(PodcastPreferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // STREAM is the default player mode. Writing the string DOWNLOAD under player_mode
        // switches it.
        assertEquals(PlayerMode.STREAM, PodcastPreferences.getPlayerMode(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("player_mode", "DOWNLOAD").commit();
        assertEquals(PlayerMode.DOWNLOAD, PodcastPreferences.getPlayerMode(app));
        assertNotNull(Robolectric.buildActivity(PodcastPreferences.class).setup().get().findPreference("player_mode"));

        // Tapping row 1 opens the episode screen on track 1.
        screen.getListView().performItemClick(null, 1, 1);
        idle();
        Intent tapped = shadowOf(screen).getNextStartedActivity();
        assertEquals(Podcast4535_Episode.class.getName(), tapped.getComponent().getClassName());
        assertEquals(1, tapped.getIntExtra("TRACK_INDEX", -1));
    }

    private RepeatMode readRepeat() {
        // valueOf throws on the empty default, so call this only after a repeat mode has been
        // stored.
        return RepeatMode.valueOf(app.getSharedPreferences(P + "SoundBoardActivity", 0).getString("REPEAT_MODE", ""));
    }

    @Test
    public void trackInfoReadsTheStreamStatusPageAndSurvivesRecreation() throws Exception {
        // The served status page. The dialog title is expected to end with its last field.
        Files.write(tmp.newFile("7.html").toPath(), "<html><body>3,1,42,100,128,96,Morning Show</body></html>".getBytes("UTF-8"));
        // Serves the temporary folder. stop runs in finally, so a failing assertion does not leave
        // the server running.
        FileServer server = new FileServer(tmp.getRoot(), 0).start();
        try {
            open();
            use(item(server.url("stream"), PlaylistQuery.LIVE_STREAM, "", "", ""));
            // Group 6 shows track info, which is fetched off the main thread. showingTrackInfo
            // turns true once the dialog shows.
            pick(0, 6);
            await(() -> screen.showingTrackInfo);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String title = ((TextView) dialog.findViewById(R.id.title_text)).getText().toString();
            assertTrue(title, title.endsWith("Morning Show"));
            String station = ((TextView) dialog.findViewById(R.id.shoutcast_text)).getText().toString();
            assertTrue(station, station.startsWith(app.getString(R.string.metadata_status_online)) && station.contains("96"));

            // Recreating the activity keeps the fetched title.
            screen = controller.recreate().get();
            assertEquals(title, screen.trackInfoTitle);

            // An asset that cannot be opened shows the dialog with the item's own fields only.
            use(item("missing.mp3", PlaylistQuery.ASSET, "", "", ""));
            // Reset so that the wait below sees the next dialog and not the earlier one.
            screen.showingTrackInfo = false;
            pick(0, 6);
            await(() -> screen.showingTrackInfo);
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.shoutcast_text).getVisibility());

            // The tags of an asset (the shadow retriever names a descriptor by its offset) and of a remote episode.
            DataSource.setFileDescriptorTransform((fd, start) -> "asset@" + start);
            String[][] tags = {{"asset@" + app.getAssets().openFd(FOLDER + "/episode1.mp3").getStartOffset(), "Podcast 4535", "Podcast 4535 Episodes", "2026"},
                    {"http://localhost/ep2.mp3", "Guest", "Season 2", "2019"}};
            use(item("episode1.mp3", PlaylistQuery.ASSET, "", "", ""), item(tags[1][0], PlaylistQuery.URI, "", "", ""));
            int[] keys = {MediaMetadataRetriever.METADATA_KEY_ARTIST, MediaMetadataRetriever.METADATA_KEY_ALBUM, MediaMetadataRetriever.METADATA_KEY_YEAR};
            int[] views = {R.id.artist_text, R.id.album_text, R.id.year_text};
            // Covers one asset and one remote item. Each gets artist, album and year tags
            // registered under its source key, and each tag is then checked in the dialog.
            for (int i = 0; i < 2; i++) {
                for (int k = 0; k < 3; k++)
                    ShadowMediaMetadataRetriever.addMetadata(tags[i][0], keys[k], tags[i][k + 1]);
                screen.removeDialog(2); // Robolectric prepares a dialog only when showDialog creates it
                screen.showingTrackInfo = false;
                pick(i, 6);
                await(() -> screen.showingTrackInfo);
                for (int k = 0; k < 3; k++)
                    assertEquals(tags[i][k + 1], ((TextView) ShadowDialog.getLatestDialog().findViewById(views[k])).getText().toString());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void setAsRingtoneCopiesRegistersAndSetsTheDefault() throws Exception {
        open();
        // Turns on the ringtone entry through the private flag.
        java.lang.reflect.Field flag = Podcast4535.class.getDeclaredField("ringtoneEnabled");
        flag.setAccessible(true);
        flag.setBoolean(screen, true);
        // Group 1 first fails because there is no external storage. Once storage is mounted, it
        // fails again on a phone type of none.
        pick(0, 1);
        assertEquals(app.getString(R.string.unable_to_set_no_external_storage, app.getString(R.string.ringtone)), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        pick(0, 1);
        assertEquals(app.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);

        // With a GSM phone, the request starts SetRingtoneService, whose handler is then run
        // directly.
        Intent request = pick(0, 1);
        assertEquals(SetRingtoneService.class.getName(), request.getComponent().getClassName());
        Robolectric.buildService(SetRingtoneService.class).create().get().onHandleIntent(request);
        Intent done = apps.getBroadcastIntents().get(apps.getBroadcastIntents().size() - 1);
        assertEquals(P + "SetRingtoneService.RINGTONE_SET", done.getAction());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        try (InputStream copy = app.getContentResolver().openInputStream(ringtone);
                InputStream asset = app.getAssets().open(FOLDER + "/episode1.mp3")) {
            // The default ringtone's content has the same byte count as the asset, so the whole
            // file was copied.
            assertEquals(asset.readAllBytes().length, copy.readAllBytes().length);
        }

        // An episode whose host answers 404 ends in ERROR and leaves no sound entry behind.
        FileServer server = new FileServer(tmp.getRoot(), 0).start();
        try {
            use(item(server.url("gone.mp3"), PlaylistQuery.URI, "", "", ""));
            Robolectric.buildService(SetRingtoneService.class).create().get().onHandleIntent(pick(0, 1));
        } finally {
            server.stop();
        }
        assertEquals(P + "SetRingtoneService.ERROR", apps.getBroadcastIntents().get(apps.getBroadcastIntents().size() - 1).getAction());
        // No MediaStore insert used the failed file's display name.
        assertFalse(shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> "gone.mp3".equals(s.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME))));
    }

    @Test
    public void aboutOpensFromTheCommonMenuItem() {
        open();
        assertTrue(option(R.id.about));
        // The about dialog is dialog id 0, and it shows the build version label.
        assertEquals(Integer.valueOf(0), shadowOf(screen).getLastShownDialogId());
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(app.getString(R.string.about_dialog_build_version, "4.5.2/331"),
                ((TextView) about.findViewById(R.id.build_version)).getText().toString());
    }
}
