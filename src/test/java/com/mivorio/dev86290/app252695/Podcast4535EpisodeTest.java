/*
 * Drives the single-episode screen under Robolectric against real AudioService and
 * AudioCacheService instances. bindService is wired to hand their binders to the screen, while
 * started-service intents are pulled from the shadow queue and fed to AudioService by hand.
 * Broadcasts imitate the downloader and the cache loader. Assertions read the screen's views, its
 * options and context menus, and the services' state. setUp puts a two-episode playlist in the
 * manager's static slot, and open builds the screen on a track index from it, so open must follow
 * setUp and any change of playlist.
 */
package com.mivorio.dev86290.app252695;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Podcast4535EpisodeTest {
    private static final String P = "com.mivorio.dev86290.app252695.";
    /**
     * Remote URIs of the two episodes. They are also the cache keys for saved positions and
     * statuses.
     */
    private static final String URI0 = "http://localhost/ep1.mp3", URI1 = "http://localhost/ep2.mp3";
    private final Application app = RuntimeEnvironment.getApplication();
    private Playlist playlist;
    private AudioService audio;
    private AudioCacheService cache;
    private Podcast4535_Episode ep;
    private MenuBuilder menu;

    @Before
    public void setUp() {
        // Every source the shadow player opens reports 120000 ms, which is two minutes, and
        // prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        AudioItemBuilder b = new AudioItemBuilder();
        b.uri = URI0;
        b.name = "First";
        b.description = "About one";
        // Formatted three hours in the past, so the date label reads 3 hr. ago.
        b.pubDate = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date(System.currentTimeMillis() - 3 * 3600000L));
        AudioItem first = b.build();
        b = new AudioItemBuilder();
        b.uri = URI1;
        b.name = "Second";
        // With no description and no date, the second episode's screen shows the no_description
        // text and hides the date.
        b.description = null;
        b.duration = 120;
        playlist = new Playlist("pl", "Podcast", "", "", "", "", "f", Arrays.asList(first, b.build()));
        // As the list screen hands it over before opening the episode.
        Podcast4535_PlaylistManager.setCurrentPlaylist(playlist);
        audio = Robolectric.buildService(AudioService.class).create().get();
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        // bindService with exactly this intent (action, no data, the service class) now delivers
        // the real service's binder. The screen and the test therefore share one instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(P + "audio.action.START", null, app, AudioService.class),
                new ComponentName(app, AudioService.class), audio.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cache.onBind(null));
    }

    /**
     * Resets the menu, so option falls back to a bare RoboMenuItem until menu() builds a real one
     * for this activity.
     */
    private void open(int track) {
        menu = null;
        // setup runs the activity through create, start and resume. The extra chooses the track
        // the screen shows.
        ep = Robolectric.buildActivity(Podcast4535_Episode.class, new Intent(app, Podcast4535_Episode.class).putExtra("TRACK_INDEX", track)).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by ms, running delayed posts such as blink ticks and the
     * clearing of the status line.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, idling the main looper each time, for work that
     * finishes off the main thread. The final assert fails the test if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) ep.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return ep.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The options menu as the window builds and prepares it. */
    private void menu() {
        menu = new MenuBuilder(ep);
        ep.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        ep.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
    }

    private boolean option(int id) {
        // Without a built menu, a RoboMenuItem carries just the id. The return value shows whether
        // the screen handled the item.
        boolean handled = ep.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu != null ? menu.findItem(id) : new RoboMenuItem(id));
        idle();
        return handled;
    }

    private void context(int id) {
        ep.onContextItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** The screen's own live options item (the window may have rebuilt the menu since). */
    private boolean optionVisible(String item) throws Exception {
        // Reads a private field by name through reflection. The field holds the screen's own item,
        // so visibility is checked on the object the screen updates.
        java.lang.reflect.Field f = Podcast4535_Episode.class.getDeclaredField(item);
        f.setAccessible(true);
        return ((com.actionbarsherlock.view.MenuItem) f.get(ep)).isVisible();
    }

    /** The last intent the app started for the given service, handed to the real service if it is AudioService. */
    private Intent started(Class<?> service) {
        // Drains the whole started-service queue and keeps the last match. Intents for other
        // services started earlier are consumed and are lost to later calls.
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(service.getName()))
                found = i;
        // The shadow only records startService, so AudioService intents are handed to the real
        // service here for the player to change state.
        if (found != null && service == AudioService.class) {
            audio.onStartCommand(found, 0, 1);
            idle();
        }
        return found;
    }

    private void send(String action, String key, String value, Object... more) {
        // Broadcasts carry the default category and extra keys under the package prefix. The first
        // key and value pair is always a string.
        Intent intent = new Intent(P + action).addCategory(Intent.CATEGORY_DEFAULT).putExtra(P + "extra." + key, value);
        // more holds key and value pairs, and each value's boxed type picks the putExtra overload.
        // A Long must be passed where the receiver reads a long, as with the byte counts.
        for (int i = 0; i < more.length; i += 2) {
            Object v = more[i + 1];
            String k = P + "extra." + more[i];
            if (v instanceof Long)
                intent.putExtra(k, (Long) v);
            else if (v instanceof Integer)
                intent.putExtra(k, (Integer) v);
            else if (v instanceof Boolean)
                intent.putExtra(k, (Boolean) v);
            else
                intent.putExtra(k, (String) v);
        }
        // Idling delivers the broadcast to the screen's receivers before the caller asserts.
        app.sendBroadcast(intent);
        idle();
    }

    /** Whether the time label blinks, tick after tick, as it does while paused. */
    private boolean blinks() {
        TextView time = (TextView) ep.findViewById(R.id.time_current);
        int changes = 0;
        // Four 500 ms ticks, each of which must flip visibility. changes reaches 4 only when the
        // label toggles on every tick.
        for (int i = 0, last = time.getVisibility(); i < 4; i++) {
            run(500);
            if (time.getVisibility() != last)
                changes++;
            last = time.getVisibility();
        }
        return changes == 4;
    }

    private void playShown() {
        ep.findViewById(R.id.play).performClick();
        idle();
        Intent play = started(AudioService.class);
        // The play intent must name the track the screen is showing.
        assertEquals(ep.trackIndex, play.getIntExtra(P + "extra.TRACK_INDEX", -1));
    }

    @Test
    public void showsEpisodeWithButtonsAndUpNavigation() {
        open(0);
        assertEquals("First", text(R.id.title_text));
        assertEquals("1 of 2", text(R.id.track_text));
        assertEquals("3 hr. ago", text(R.id.date_text));
        assertEquals("About one", text(R.id.description_text));
        assertTrue(shown(R.id.play));
        assertFalse(shown(R.id.pause));
        assertEquals(app.getString(R.string.app_name), ep.getSupportActionBar().getTitle());
        // Up navigation is handled and finishes the screen.
        assertTrue(option(android.R.id.home));
        assertTrue(ep.isFinishing());

        open(1);
        assertEquals("Second", text(R.id.title_text));
        assertEquals("2 of 2", text(R.id.track_text));
        assertFalse(shown(R.id.date_text));
        assertEquals(app.getString(R.string.no_description), text(R.id.description_text));
        // Two minutes shows as 2:00.
        assertEquals("2:00", text(R.id.time_total));
    }

    @Test
    public void playsFromSavedPositionFollowsPositionSeeksPausesAndBlinks() {
        // A position saved before opening is shown at once: 30000 ms reads 0:30, and playing then
        // starts from it.
        cache.savePosition(URI1, 30000);
        open(1);
        assertEquals("0:30", text(R.id.time_current));
        playShown();
        assertEquals(1, audio.getTrackIndex());
        assertEquals(30000, audio.getPosition());
        assertTrue(shown(R.id.pause));
        assertFalse(shown(R.id.play));

        // A position broadcast for this URI moves the seek bar to 65000 and the label to 1:05.
        send("broadcast.POSITION_CHANGED", "FILE", URI1, "SEEK_POSITION", 65000);
        SeekBar bar = (SeekBar) ep.findViewById(R.id.seekbar);
        assertEquals(65000, bar.getProgress());
        assertEquals("1:05", text(R.id.time_current));

        // A change made by the user (fromUser true) seeks the player and saves the new position,
        // 90000 ms, in the cache.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 90000, true);
        idle();
        assertEquals(90000, audio.getPosition());
        assertEquals(90000, cache.getSavedPosition(URI1));

        ep.findViewById(R.id.pause).performClick();
        idle();
        // The pause intent has to reach the service before isPaused can hold.
        started(AudioService.class);
        assertTrue(audio.isPaused());
        assertTrue(shown(R.id.play));
        assertTrue(blinks());

        // Play again: the status line follows the player.
        playShown();
        assertEquals(CacheStatus.STREAMING.getLabel(app), text(R.id.status_text));
        ep.findViewById(R.id.pause).performClick();
        idle();
        started(AudioService.class);
        // Opened again on the paused track, the screen shows the service's state.
        open(1);
        assertEquals(CacheStatus.PAUSED.getLabel(app), text(R.id.status_text));
        assertTrue(blinks());
        // Stop empties the status line once its intent reaches the service.
        option(R.id.stop);
        started(AudioService.class);
        assertEquals("", text(R.id.status_text));
    }

    @Test
    public void downloadsShowsProgressCancelsAndDeletes() throws Exception {
        open(0);
        menu();
        // Download is offered while the episode has no cache entry.
        assertTrue(optionVisible("downloadItem"));
        option(R.id.download);
        Intent download = started(FileDownloader.class);
        // The destination path the screen chose. The later broadcasts must echo it.
        String path = download.getStringExtra(P + "extra.TO_PATH");
        send("FileDownloader.broadcast.DOWNLOADING", "FROM_URI", URI0, "TO_PATH", path);
        assertEquals(CacheStatus.DOWNLOADING, cache.getStatus(URI0));
        assertTrue(optionVisible("cancelDownloadItem"));
        // Byte counts go as Long extras: 500 of 1000 shows as 500 B of 1.00 kB, with the bar at
        // 500 out of 1000.
        send("FileDownloader.broadcast.PROGRESS", "FROM_URI", URI0, "PROGRESS_BYTES", 500L, "TOTAL_BYTES", 1000L);
        ProgressBar progress = (ProgressBar) ep.findViewById(R.id.download_progress);
        assertTrue(shown(R.id.download_progress));
        assertEquals(500, progress.getProgress());
        assertEquals(1000, progress.getMax());
        assertEquals("Downloading 500 B of 1.00 kB", text(R.id.status_text));

        // Cancel starts the downloader again with the same source URI. The CANCELLED broadcast
        // then hides the bar.
        option(R.id.cancel_download);
        assertEquals(URI0, started(FileDownloader.class).getStringExtra(P + "extra.FROM_URI"));
        send("FileDownloader.broadcast.CANCELLED", "FROM_URI", URI0);
        assertEquals(CacheStatus.CANCELLED.getLabel(app), text(R.id.status_text));
        assertFalse(shown(R.id.download_progress));

        // Download and play from the context menu: once downloaded, it plays.
        context(11);
        // The file is created at the chosen path before DOWNLOADED is sent, so the cache finds it
        // present. AUTOPLAY then starts track 0 from the local copy.
        assertNotNull(started(FileDownloader.class));
        new File(path).getParentFile().mkdirs();
        new File(path).createNewFile();
        send("FileDownloader.broadcast.DOWNLOADED", "FROM_URI", URI0, "TO_PATH", path, "AUTOPLAY", true);
        assertTrue(cache.isCached(URI0));
        assertEquals(0, started(AudioService.class).getIntExtra(P + "extra.TRACK_INDEX", -1));
        assertTrue(audio.isPlaying() && audio.isLocallyCached());

        assertTrue(optionVisible("deleteItem"));
        option(R.id.delete);
        // Deletion finishes off the main thread, so the status is polled.
        await(() -> text(R.id.status_text).equals(app.getString(R.string.status_deleted)));
        assertFalse(new File(path).exists());
        // After 4600 ms of looper time, the deleted status has been cleared.
        run(4600);
        assertEquals("", text(R.id.status_text));
    }

    @Test
    public void contextMenuStreamsPlaysPausesRewindsAndStops() {
        open(0);
        // The assertions after each call tie groups to actions: 14 streams, 16 pauses, 15 plays,
        // 18 rewinds both the player and the saved position to 0, and 17 stops.
        context(14);
        started(AudioService.class);
        assertTrue(audio.isPlaying() && audio.isStreaming());
        context(16);
        started(AudioService.class);
        assertTrue(audio.isPaused());
        context(15);
        started(AudioService.class);
        assertTrue(audio.isPlaying());
        // The position is moved in both the player and the cache, so the rewind has something to
        // reset.
        audio.seekTo(40000);
        cache.savePosition(URI0, 40000);
        context(18);
        assertEquals(0, audio.getPosition());
        assertEquals(0, cache.getSavedPosition(URI0));
        context(17);
        started(AudioService.class);
        assertTrue(audio.isStopped());

        // A live stream plays too.
        AudioItemBuilder b = new AudioItemBuilder();
        b.uri = "http://localhost:1/live";
        b.sourceType = PlaylistQuery.LIVE_STREAM;
        // Replaces the static playlist before open, because the screen reads it when it starts.
        Podcast4535_PlaylistManager.setCurrentPlaylist(new Playlist("live", "Radio", "", "", "", "", "f", Arrays.asList(b.build())));
        open(0);
        playShown();
        assertTrue(audio.isPlaying() && audio.isStreaming());
        assertEquals(CacheStatus.STREAMING.getLabel(app), text(R.id.status_text));
    }

    @Test
    public void optionsStopGoToCurrentTrackPreferencesShareAndAbout() throws Exception {
        open(0);
        playShown();
        open(1);
        menu();
        // Opened on track 1 while track 0 plays, the screen offers to go to the current track, and
        // share is absent from this menu.
        assertTrue(optionVisible("gotoCurrentTrackItem"));
        assertNull(menu.findItem(R.id.share));
        option(R.id.goto_current_track);
        assertEquals("First", text(R.id.title_text));
        assertEquals(0, ep.trackIndex);

        option(R.id.stop);
        started(AudioService.class);
        assertTrue(audio.isStopped());

        option(R.id.preferences);
        // Preferences open as a separate activity.
        assertEquals(PodcastPreferences.class.getName(), shadowOf(ep).getNextStartedActivity().getComponent().getClassName());

        assertTrue(option(R.id.about));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cacheLoadAndErrorsReachTheScreen() throws Exception {
        open(0);
        menu();
        // The cache loads from its file after the screen bound it; the menu follows the loaded map.
        AudioCacheMap loaded = new AudioCacheMap();
        loaded.setStatus(URI0, CacheStatus.DOWNLOADED);
        loaded.setAvailable(URI0, true);
        Intent done = new Intent(P + "AudioCacheLoader.broadcast.LOADED").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(P + "extra.FILENAME", Podcast4535_Episode.CACHE_FILE_NAME).putExtra(P + "extra.AUDIO_CACHE", loaded);
        app.sendBroadcast(done);
        idle();
        assertTrue(cache.isCached(URI0));
        assertFalse(optionVisible("downloadItem"));
        assertTrue(optionVisible("deleteItem"));

        // Error messages from the cache reach the status line through the error_message format.
        cache.broadcastErrorMessage(URI0, "disk full");
        idle();
        assertEquals(app.getString(R.string.error_message, "disk full"), text(R.id.status_text));
    }
}
