/*
 * Robolectric tests for AudioService and SoundboardService, where ShadowMediaPlayer stands in for
 * real audio and a loopback FileServer serves the live-stream status pages. Commands go through
 * send, which builds an explicit start intent, calls onStartCommand and idles the main looper.
 * Results are read from the service getters and from the broadcasts the shadow application
 * recorded, through sent and states. run moves the looper clock so that playback time, ticks and
 * track ends happen. await instead lets real background threads finish while the clock stays
 * still. bindTo decides which binder a bindService call for a given action and class receives,
 * which is how the player, the cache and the episode screen are connected.
 */
package com.mivorio.dev86290.app252695;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private static final String P = "com.mivorio.dev86290.app252695.";
    /**
     * Playlists use this folder, and the asset test opens episode1.mp3 beneath it from the app's
     * assets.
     */
    private static final String FOLDER = "Podcast4535/podcast_playlist_252695_86290_4535";
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every source is a 3 s track, ready at once, unless a test says otherwise.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A playlist handed to the service binds the cache once the list has enabled downloads.
        bindTo("AudioCache.action.START", AudioCacheService.class, Robolectric.buildService(AudioCacheService.class).create().get().onBind(null));
    }

    /**
     * The item name is "Title " plus the URI, and that text is expected in notifications and in
     * the now-playing text.
     */
    private static AudioItem item(String uri, PlaylistQuery type) {
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.uri = uri;
        builder.name = "Title " + uri;
        builder.sourceType = type;
        return builder.build();
    }

    /**
     * The folder is passed as the seventh argument, so asset items resolve under FOLDER.
     */
    private static Playlist playlist(AudioItem... items) {
        return new Playlist("test", "Test", "", "", "", "", FOLDER, Arrays.asList(items));
    }

    /**
     * Advancing the looper clock by ms fires whatever playback events fall due, such as position
     * ticks and the end of a 3000 ms track.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background tasks finish and deliver, without moving the clock. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The wait lasts at most 500 passes of 10 ms, about 5 s, and fails through the final
        // assertion if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * All broadcasts the application has sent since the test began are scanned in order and
     * matched on the full action P + "broadcast." + action.
     */
    private List<Intent> sent(String action) {
        List<Intent> result = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if ((P + "broadcast." + action).equals(intent.getAction()))
                result.add(intent);
        return result;
    }

    /**
     * This yields the sequence of extra.STATE values, for example [Preparing, Playing] after the
     * first play.
     */
    private List<String> states() {
        List<String> result = new ArrayList<String>();
        for (Intent intent : sent("STATE_CHANGED"))
            result.add(intent.getStringExtra(P + "extra.STATE"));
        return result;
    }

    private static void send(AudioService service, String action, Integer track, Integer seek) {
        // The intent targets service.getClass(), so the same helper also drives SoundboardService
        // with its own actions.
        Intent intent = new Intent(action, null, RuntimeEnvironment.getApplication(), service.getClass());
        if (track != null)
            intent.putExtra(P + "extra.TRACK_INDEX", track);
        if (seek != null)
            intent.putExtra(P + "extra.SEEK_TO", seek);
        // Player type 2 is sent with every command, and the first test expects it to come back on
        // the STATE_CHANGED broadcast.
        intent.putExtra(P + "extra.PLAYER_TYPE", 2);
        service.onStartCommand(intent, 0, 1);
        // Idling delivers whatever onStartCommand posted to the main thread before the caller
        // checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binding the intent (action, class) hands over this binder, as the running service would. */
    private void bindTo(String action, Class<?> cls, IBinder binder) {
        // Through the shadow application, any bindService call whose intent matches (action,
        // class) is connected to the given component and binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(P + action, null, app, cls),
                new ComponentName(app, cls), binder);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void playsAssetCachedFileAndStreamWithBroadcastsNotificationAndError() throws Exception {
        // This separate cache instance knows ep2 as cached at a real, empty file; binding it
        // replaces the setUp binding, and the service must end up holding this exact instance.
        AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
        File cached = folder.newFile("ep2.mp3");
        cache.setFilePath("http://localhost/ep2.mp3", cached.getPath());
        cache.setAvailable("http://localhost/ep2.mp3", true);
        bindTo("AudioCache.action.START", AudioCacheService.class, cache.onBind(null));
        String bad = "http://localhost/missing.mp3";
        // Setting this source on the player throws IOException, which is the failing fourth track.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("unreachable"));
        // Tracks by index: 0 is an asset, 1 is a cached URI, 2 is an uncached URI and 3 is the
        // failing URI.
        Playlist list = playlist(item("episode1.mp3", PlaylistQuery.ASSET), item("http://localhost/ep2.mp3", PlaylistQuery.URI),
                item("http://localhost/ep3.mp3", PlaylistQuery.URI), item(bad, PlaylistQuery.URI));
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        service.setPlaylist(list);
        service.setCacheAvailable(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(cache, service.cacheService);

        send(service, service.getPlayAction(), 0, null);
        assertEquals(Arrays.asList("Preparing", "Playing"), states());
        Intent state = sent("STATE_CHANGED").get(1);
        assertEquals(2, state.getIntExtra(P + "extra.PLAYER_TYPE", 0));
        assertEquals("episode1.mp3", ((AudioItem) state.getParcelableExtra(P + "extra.CURRENT_ITEM")).getUri());
        assertEquals(0, sent("TRACK_CHANGED").get(0).getIntExtra(P + "extra.TRACK_INDEX", -1));
        assertFalse(service.isStreaming());
        assertTrue(text(shadowOf(service).getLastForegroundNotification()).contains("Title episode1.mp3"));
        // After 1500 ms of playback the first position broadcast reports 1000.
        run(1500);
        Intent tick = sent("POSITION_CHANGED").get(0);
        assertEquals("episode1.mp3", tick.getStringExtra(P + "extra.FILE"));
        assertEquals(1000, tick.getIntExtra(P + "extra.SEEK_POSITION", -1));

        // The cached track plays from the local file, and its cache status follows the player
        // through PLAYING and then PAUSED.
        send(service, service.getPlayAction(), 1, null);
        assertTrue(service.isPlaying() && service.isLocallyCached());
        assertEquals(CacheStatus.PLAYING, cache.getStatus("http://localhost/ep2.mp3"));
        send(service, service.getPauseAction(), null, null);
        assertEquals(CacheStatus.PAUSED, cache.getStatus("http://localhost/ep2.mp3"));
        // Track 2 has no cache entry, so it is streamed.
        send(service, service.getPlayAction(), 2, null);
        assertTrue(service.isPlaying() && service.isStreaming());
        // The cache status follows the player: the track left behind is no longer marked.
        assertEquals(CacheStatus.STREAMING, cache.getStatus("http://localhost/ep3.mp3"));
        assertEquals(CacheStatus.STOPPED, cache.getStatus("http://localhost/ep2.mp3"));

        // The failing track ends in the Stopped state, sends an ERROR carrying the
        // error_accessing_audio_file text and leaves the foreground.
        send(service, service.getPlayAction(), 3, null);
        assertEquals("Stopped", states().get(states().size() - 1));
        assertEquals(CacheStatus.STOPPED, cache.getStatus("http://localhost/ep3.mp3"));
        assertEquals(app.getString(R.string.error_accessing_audio_file), sent("ERROR").get(0).getStringExtra(P + "extra.ERROR_MESSAGE"));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void pauseStopSeekRewindPrevNextAndRepeatAtEnd() {
        Playlist list = playlist(item("http://h/1.mp3", PlaylistQuery.URI), item("http://h/2.mp3", PlaylistQuery.URI),
                item("http://h/3.mp3", PlaylistQuery.URI));
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        service.setPlaylist(list);
        // Seek 2000 is applied when track 1 starts, so the position reads 2000 at once.
        send(service, service.getPlayAction(), 1, 2000);
        assertEquals(2000, service.getPosition());
        send(service, service.getPauseAction(), null, null);
        // Half a second passes while paused, and the position must not move.
        run(500);
        assertTrue(service.isPaused());
        assertEquals(2000, service.getPosition());
        // Playing the same index again resumes at 2000 instead of starting the track over.
        send(service, service.getPlayAction(), 1, null);
        assertTrue(service.isPlaying());
        assertEquals(2000, service.getPosition());
        send(service, service.getRewindAction(), null, null);
        assertEquals(0, service.getPosition());
        service.seekTo(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1200, service.getPosition());
        // Next moves both the service and the playlist's current index to 2.
        send(service, service.getNextAction(), null, null);
        assertEquals(2, service.getTrackIndex());
        assertEquals(2, list.getCurrentIndex());
        // Two prev commands from track 2 lead back to track 0.
        send(service, service.getPrevAction(), null, null);
        send(service, service.getPrevAction(), null, null);
        assertEquals(0, service.getTrackIndex());

        // Running 3100 ms passes the end of a 3000 ms track. With ONE_TRACK the same track starts
        // again, with ALL_TRACKS the last track wraps to 0, and with OFF track 0 moves on to 1.
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        run(3100);
        assertEquals(0, service.getTrackIndex());
        assertTrue(service.isPlaying());
        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        send(service, service.getPlayAction(), 2, null);
        run(3100);
        assertEquals(0, service.getTrackIndex());
        service.setRepeatMode(RepeatMode.OFF);
        run(3100);
        assertEquals(1, service.getTrackIndex());
        // From track 2, the last one, reaching the end with repeat off stops playback and marks
        // the playlist Stopped.
        send(service, service.getNextAction(), null, null);
        run(3100);
        assertTrue(service.isStopped());
        assertEquals(PlaybackState.Stopped, list.getPlaybackState());

        send(service, service.getPlayAction(), 0, null);
        send(service, service.getStopAction(), null, null);
        assertTrue(service.isStopped());
        // After stop the position reads -1.
        assertEquals(-1, service.getPosition());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void episodeScreenBindsAndQueriesTheService() {
        Playlist list = playlist(item("http://h/1.mp3", PlaylistQuery.URI), item("http://h/2.mp3", PlaylistQuery.URI));
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
        // Both services are reachable through their start actions, so the episode screen can bind
        // them as it would on a device.
        bindTo("audio.action.START", AudioService.class, service.onBind(null));
        bindTo("AudioCache.action.START", AudioCacheService.class, cache.onBind(null));
        Podcast4535_PlaylistManager.setCurrentPlaylist(list);
        Podcast4535_Episode episode = Robolectric.buildActivity(Podcast4535_Episode.class,
                new Intent(app, Podcast4535_Episode.class).putExtra("TRACK_INDEX", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Before anything plays, the bound service is stopped and inactive with position -1, yet
        // it already reports a current item.
        assertSame(service, episode.audioService);
        assertTrue(episode.audioService.isStopped() && !episode.audioService.isActive());
        assertEquals(-1, episode.audioService.getPosition());
        assertNotNull(episode.audioService.getCurrentItem());

        send(service, service.getPlayAction(), 1, null);
        run(1000);
        AudioService bound = episode.audioService;
        assertTrue(bound.isPlaying() && bound.isPrepared() && bound.isActive() && !bound.isPaused());
        assertSame(list, bound.getPlaylist());
        assertEquals(1, bound.getTrackIndex());
        assertEquals("http://h/2.mp3", bound.getCurrentItem().getUri());
        // After 1000 ms of clock the position is at least 1000, and the duration is the 3000 ms
        // from the default media info.
        assertTrue(bound.getPosition() >= 1000);
        assertEquals(3000, bound.getDuration());
        assertEquals(PlaybackState.Playing, bound.getPlaybackState());
        assertEquals("Title http://h/2.mp3", bound.getNowPlayingText());
        assertTrue(bound.isStreaming() && !bound.isLocallyCached());
    }

    @Test
    public void liveStreamTitleFollowsStatusPageThenStreamTags() throws Exception {
        // The title is taken from the last comma-separated field of the status page body.
        File page = folder.newFile("7.html");
        Files.write(page.toPath(), "<html><body>5,1,9,100,4,128,Artist - Song One</body></html>".getBytes());
        FileServer server = new FileServer(folder.getRoot(), 0).start();
        try {
            String uri = server.url("live");
            // A one-hour duration keeps the stream from ending during the test.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(3600000, 0));
            AudioService service = Robolectric.buildService(AudioService.class).create().get();
            service.setPlaylist(playlist(item(uri, PlaylistQuery.LIVE_STREAM)));
            send(service, service.getPlayAction(), 0, null);
            // The page is fetched in the background, so the test waits in real time rather than
            // moving the clock.
            await(() -> "Artist - Song One".equals(service.getCurrentItem().getTitle()));
            // The notification with id 1 must show the page's title.
            Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
            assertEquals("Artist - Song One", text(shown));
            List<Intent> texts = sent("NOW_PLAYING_TEXT_CHANGED");
            assertEquals("Artist - Song One", texts.get(texts.size() - 1).getStringExtra(P + "extra.NOW_PLAYING_TEXT"));

            // The page is polled again on its schedule.
            Files.write(page.toPath(), "<html><body>6,1,9,100,4,128,Song Two</body></html>".getBytes());
            // Advancing the clock by exactly STREAM_INFO_DELAY_MOBILE triggers the next fetch of
            // the page.
            run(AudioService.STREAM_INFO_DELAY_MOBILE);
            await(() -> "Song Two".equals(service.getCurrentItem().getTitle()));

            // A page without a song title hands over to the stream's own tags.
            ShadowMediaMetadataRetriever.addMetadata(uri, MediaMetadataRetriever.METADATA_KEY_TITLE, "Tagged Song");
            // With the last field empty, the title set as the stream's METADATA_KEY_TITLE tag must
            // be used instead.
            Files.write(page.toPath(), "<html><body>6,1,9,100,4,128,</body></html>".getBytes());
            run(AudioService.STREAM_INFO_DELAY_MOBILE);
            await(() -> "Tagged Song".equals(service.getCurrentItem().getTitle()));
            assertEquals("Tagged Song", service.getNowPlayingText());
        } finally {
            server.stop();
        }
    }

    @Test
    public void soundboardActionsWithAudioFocus() {
        // SoundboardService accepts its own action names under the prefix "soundboard.action.".
        SoundboardService service = Robolectric.buildService(SoundboardService.class).create().get();
        service.setPlaylist(playlist(item("http://h/a.mp3", PlaylistQuery.URI), item("http://h/b.mp3", PlaylistQuery.URI)));
        String a = P + "soundboard.action.";
        send(service, a + "PLAY", 0, null);
        assertTrue(service.isPlaying());
        // Starting playback must obtain audio focus.
        assertEquals(AudioFocusState.Focused, service.audioFocusState);
        // The soundboard's now-playing text adds the audio_notification_playing string in
        // parentheses after the title.
        assertEquals("Title http://h/a.mp3 (" + app.getString(R.string.audio_notification_playing) + ")", service.getNowPlayingText());
        run(1000);
        send(service, a + "PAUSE", null, null);
        assertTrue(service.isPaused());
        // PAUSE_IF_PLAYING has no effect while already paused, and PLAY_IF_PAUSED then resumes at
        // 1000.
        send(service, a + "PAUSE_IF_PLAYING", null, null);
        send(service, a + "PLAY_IF_PAUSED", null, null);
        assertTrue(service.isPlaying());
        assertEquals(1000, service.getPosition());
        send(service, a + "REWIND", null, null);
        assertEquals(0, service.getPosition());
        send(service, a + "PAUSE_IF_PLAYING", null, null);
        assertTrue(service.isPaused());
        send(service, a + "PLAY", null, null);
        // SKIP moves from track 0 to track 1.
        send(service, a + "SKIP", null, null);
        assertEquals(1, service.getTrackIndex());
        // A sound that ends is stopped: no notification, no focus; PLAY starts it again from the top.
        run(3500);
        assertTrue(service.isStopped());
        assertEquals("Stopped", states().get(states().size() - 1));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(AudioFocusState.NoFocusNoDuck, service.audioFocusState);
        assertEquals(1, service.getTrackIndex());
        send(service, a + "PLAY", null, null);
        run(500);
        // After PLAY restarts the ended sound from 0, 500 ms of clock gives position 500.
        assertEquals(500, service.getPosition());
        // Losing focus pauses playback, and regaining it resumes.
        service.onFocusLost(false);
        assertTrue(service.isPaused());
        service.onFocusGained();
        assertTrue(service.isPlaying());
        send(service, a + "STOP", null, null);
        assertTrue(service.isStopped());
        // The URL action carries the sound's address as the intent data, and that address becomes
        // the current item and starts playing.
        Intent url = new Intent(a + "URL", Uri.parse("http://h/c.mp3"), app, SoundboardService.class);
        service.onStartCommand(url, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://h/c.mp3", service.getCurrentItem().getUri());
        assertTrue(service.isPlaying());
    }

    @Test
    public void failingLiveStreamRestartsOnceWhileOnlineThenReportsError() throws Exception {
        Files.write(folder.newFile("7.html").toPath(), "<body>1,1,1,10,1,64,Song</body>".getBytes());
        FileServer server = new FileServer(folder.getRoot(), 0).start();
        try {
            String uri = server.url("live");
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3600000, 0);
            // The shadow player raises MEDIA_ERROR_UNKNOWN 500 ms into the stream.
            info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), info);
            AudioService service = Robolectric.buildService(AudioService.class).create().get();
            service.setPlaylist(playlist(item(uri, PlaylistQuery.LIVE_STREAM)));
            send(service, service.getPlayAction(), 0, null);
            // The first error stops the stream; 150 ms later it is playing again with
            // streamRestarted set. After a second error at 500 ms it stays stopped and sends an
            // ERROR.
            run(600);
            await(() -> service.isStopped());
            run(150);
            assertTrue(service.isPlaying() && service.streamRestarted);
            run(600);
            await(() -> !sent("ERROR").isEmpty());
            assertTrue(service.isStopped());
        } finally {
            server.stop();
        }
    }

    @Test
    public void assetTrackInfoGivesTheYearTag() throws Exception {
        AssetFileDescriptor asset = app.getAssets().openFd(FOLDER + "/episode1.mp3");
        // The metadata is keyed by the asset's descriptor, offset and length, which is the source
        // the task is expected to read.
        DataSource source = DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2013");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2102");
        MediaMetadata[] got = new MediaMetadata[1];
        // The callback stores the result in a one-element array because a lambda cannot assign a
        // local variable.
        new MetadataExtractTask(metadata -> got[0] = metadata).execute(new AssetFileDescriptor[] { asset });
        await(() -> got[0] != null);
        assertEquals("2013", got[0].getYear());
        // The descriptor opened from the assets is closed only after the task has delivered its
        // result.
        asset.close();
    }
}
