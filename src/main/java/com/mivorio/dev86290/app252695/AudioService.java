package com.mivorio.dev86290.app252695;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the tracks of the shared playlist with a MediaPlayer. Screens bind it and send it the
 * actions its get*Action methods name; it reports through STATE_CHANGED, POSITION_CHANGED,
 * TRACK_CHANGED, NOW_PLAYING_TEXT_CHANGED and ERROR broadcasts, and shows a notification while a
 * track is loaded. A live stream's song title is polled from its SHOUTCAST status page, falling
 * back to the stream's own tags.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioFocusCallback {

    static final String EXTRA_TRACK_INDEX = "com.mivorio.dev86290.app252695.extra.TRACK_INDEX";
    static final String EXTRA_PLAYER_TYPE = "com.mivorio.dev86290.app252695.extra.PLAYER_TYPE";
    static final String EXTRA_SEEK_TO = "com.mivorio.dev86290.app252695.extra.SEEK_TO";

    static final long STREAM_INFO_DELAY_WIFI = 15000L;
    static final long STREAM_INFO_DELAY_MOBILE = 30000L;
    static final long METADATA_DELAY_WIFI = 15000L;
    static final long METADATA_DELAY_MOBILE = 30000L;
    static final long METADATA_RETRY_DELAY_WIFI = 5000L;
    static final long METADATA_RETRY_DELAY_MOBILE = 10000L;
    static final int METADATA_MAX_RETRIES_WIFI = 10;
    static final int METADATA_MAX_RETRIES_MOBILE = 5;

    private static final String CHANNEL_ID = "playback";

    /**
     * The player, which also tells whether its current source can seek (a live stream cannot).
     */
    static class MediaPlayerControl extends MediaPlayer {
        boolean seekable;

        boolean supports(MediaControl control) {
            return control == MediaControl.SEEK_TO && seekable;
        }
    }

    Handler handler;
    MediaPlayerControl player;
    PlaybackState playbackState = PlaybackState.Stopped;
    AudioFocusState audioFocusState = AudioFocusState.NoFocusNoDuck;
    AudioFocusHelper audioFocusHelper;
    AudioItem currentItem;
    AudioItem fallbackSource;
    Runnable restartRunnable;
    boolean streamRestarted;
    int metadataRetryCount;
    AudioCacheService cacheService;
    boolean cacheServiceBound;

    private CacheServiceConnection cacheConnection;
    private Playlist playlist;
    private int trackIndex = -1;
    private int playerType = 2;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private boolean userInitiated = true;
    private boolean pausedForFocus;
    private boolean streaming;
    private boolean locallyCached;
    private boolean foreground;
    private int pendingSeek = -1;
    private String nowPlayingText = "";
    private Runnable streamInfoRunnable;
    private Runnable metadataRunnable;
    private Cancelable streamInfoTask;
    private Cancelable metadataTask;
    private final Runnable updateRunnable = new DelayedUpdateRunnable(this);

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        player = new MediaPlayerControl();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        audioFocusHelper = new AudioFocusHelper(this, this);
        currentItem = AudioItem.empty();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (getPlayAction().equals(action)) {
                streamRestarted = false;
                play(intent);
            } else if (getPauseAction().equals(action)) {
                pause(true);
            } else if (getStopAction().equals(action)) {
                stop();
            } else if (getPrevAction().equals(action)) {
                previous();
            } else if (getNextAction().equals(action) || getSkipAction().equals(action)) {
                skip();
            } else if (getRewindAction().equals(action)) {
                rewind();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        cancelStreamInfoRequest();
        cancelMetadataRequest();
        handler.removeCallbacksAndMessages(null);
        if (playbackState != PlaybackState.Stopped) {
            stop();
        }
        player.release();
        if (cacheConnection != null) {
            unbindService(cacheConnection);
            cacheConnection = null;
        }
        super.onDestroy();
    }

    public String getPlayAction() {
        return "com.mivorio.dev86290.app252695.audio.action.PLAY";
    }

    public String getPauseAction() {
        return "com.mivorio.dev86290.app252695.audio.action.PAUSE";
    }

    public String getStopAction() {
        return "com.mivorio.dev86290.app252695.audio.action.STOP";
    }

    public String getPrevAction() {
        return "com.mivorio.dev86290.app252695.audio.action.PREV";
    }

    public String getNextAction() {
        return "com.mivorio.dev86290.app252695.audio.action.NEXT";
    }

    public String getSkipAction() {
        return "com.mivorio.dev86290.app252695.audio.action.SKIP";
    }

    public String getRewindAction() {
        return "com.mivorio.dev86290.app252695.audio.action.REWIND";
    }

    int getServiceType() {
        return 0;
    }

    /**
     * The player type sent with every STATE_CHANGED broadcast: the PLAYER_TYPE of the last PLAY.
     */
    int getPlayerType() {
        return playerType;
    }

    // ---- queries ----

    public Playlist getPlaylist() {
        return playlist;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public ShuffleMode getShuffleMode() {
        return playlist != null ? playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
    }

    public String getNowPlayingText() {
        return nowPlayingText.length() > 0 ? nowPlayingText : getString(R.string.no_track);
    }

    String getTrackTitle() {
        return currentItem.getTitle();
    }

    public boolean isActive() {
        return playbackState != PlaybackState.Stopped;
    }

    public boolean isPlaying() {
        return playbackState == PlaybackState.Playing;
    }

    public boolean isPaused() {
        return playbackState == PlaybackState.Paused;
    }

    public boolean isStopped() {
        return playbackState == PlaybackState.Stopped;
    }

    public boolean isPrepared() {
        return playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused;
    }

    public boolean isStreaming() {
        return isActive() && streaming;
    }

    public boolean isLocallyCached() {
        return isActive() && locallyCached;
    }

    /**
     * Position in ms, or -1 while no track is prepared.
     */
    public int getPosition() {
        return isPrepared() ? player.getCurrentPosition() : -1;
    }

    /**
     * Duration in ms, or 0 while no track is prepared.
     */
    public int getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    // ---- commands from the screens ----

    /**
     * Keeps the caller's object, so the playlist's current index follows the track played.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
            // The list hands its playlist over once loaded, which may be after its connection ran.
            setCacheAvailable(Podcast4535.isDownloadEnabled());
        }
    }

    /**
     * Finds the loaded track in the (possibly new) playlist and makes it the current one there.
     * With nothing loaded, the playlist's current index becomes the track to play.
     */
    public void refresh() {
        if (playlist == null) {
            return;
        }
        if (isActive()) {
            int index = playlist.indexOf(currentItem);
            if (index == -1) {
                index = playlist.indexOfUri(currentItem.getUri());
            }
            trackIndex = index;
            if (index != -1) {
                playlist.setCurrentIndex(index);
            }
        } else {
            trackIndex = playlist.getCurrentIndex();
        }
    }

    /**
     * Refreshes against the playlist and sends the state again, for a screen that just bound.
     */
    public void reload() {
        refresh();
        broadcastState();
        if (isActive()) {
            broadcastTrackInfo();
        }
    }

    /**
     * Whether a prepared track starts by itself; false leaves it paused at its start position.
     */
    public void setUserInitiated(boolean userInitiated) {
        this.userInitiated = userInitiated;
    }

    /**
     * Binds AudioCacheService once, so downloaded episodes play from their cached file.
     */
    public void setCacheAvailable(boolean available) {
        if (available && cacheConnection == null) {
            cacheConnection = new CacheServiceConnection(this);
            Intent intent = new Intent("com.mivorio.dev86290.app252695.AudioCache.action.START", null, this, AudioCacheService.class);
            bindService(intent, cacheConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
    }

    /**
     * Seeks a prepared track at once; otherwise the position is used when the track is prepared.
     */
    public void seekTo(int position) {
        if (isPrepared()) {
            player.seekTo(position);
            onProgressUpdate(currentItem.getUri(), position);
        } else {
            pendingSeek = position;
        }
    }

    // ---- actions ----

    /**
     * PLAY: the TRACK_INDEX track (default: the loaded one, else the playlist's current one) at
     * SEEK_TO if given. A track already loaded resumes where it is instead of loading again.
     */
    void play(Intent intent) {
        playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
        if (playlist == null) {
            setPlaylist(Podcast4535_PlaylistManager.getCurrentPlaylist());
        }
        int defaultIndex = isActive() || playlist == null ? trackIndex : playlist.getCurrentIndex();
        int index = intent.getIntExtra(EXTRA_TRACK_INDEX, defaultIndex);
        int seek = intent.getIntExtra(EXTRA_SEEK_TO, -1);
        AudioItem item = playlist != null ? playlist.getItem(index) : null;
        if (isPrepared() && index == trackIndex && (item == null || item.getUri().equals(currentItem.getUri()))) {
            if (seek >= 0) {
                seekTo(seek);
            }
            if (!player.isPlaying()) {
                pausedForFocus = false;
                setPlaybackState(PlaybackState.Playing);
                handlePlaybackStarted();
            }
            return;
        }
        playTrack(index, seek);
    }

    void pause(boolean byUser) {
        if (playbackState == PlaybackState.Playing) {
            player.pause();
            pausedForFocus = !byUser;
            handler.removeCallbacks(updateRunnable);
            setPlaybackState(PlaybackState.Paused);
            onPlaybackPause();
        }
    }

    void pauseIfPlaying() {
        if (isPlaying()) {
            pause(true);
        }
    }

    void playIfPaused(Intent intent) {
        if (isPaused()) {
            play(intent);
        }
    }

    void stop() {
        cancelStreamInfoRequest();
        cancelMetadataRequest();
        handler.removeCallbacks(updateRunnable);
        if (restartRunnable != null) {
            handler.removeCallbacks(restartRunnable);
        }
        player.reset();
        pendingSeek = -1;
        setPlaybackState(PlaybackState.Stopped);
        if (foreground) {
            stopForeground(true);
            foreground = false;
        }
        if (audioFocusState != AudioFocusState.NoFocusNoDuck) {
            audioFocusHelper.abandonFocus();
            audioFocusState = AudioFocusState.NoFocusNoDuck;
        }
        onPlaybackStop();
    }

    void rewind() {
        seekTo(0);
    }

    void skip() {
        advance(AdvanceTrigger.MANUAL);
    }

    void previous() {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
            int index = playlist.previous();
            if (index != -1) {
                playTrack(index, -1);
            }
        }
    }

    /**
     * Plays the URL in the intent's data, outside the playlist.
     */
    void handleUrl(Intent intent) {
        String url = intent.getDataString();
        if (url != null && url.length() > 0) {
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.uri = url;
            builder.name = url;
            trackIndex = -1;
            streamRestarted = false;
            openItem(builder.build(), -1);
        }
    }

    void requestAudioFocus() {
        if (audioFocusState != AudioFocusState.Focused && audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
            audioFocusState = AudioFocusState.Focused;
        }
    }

    /**
     * Moves to the playlist's next track in its play order, which follows the repeat mode: at the
     * end of a track ONE_TRACK plays it again; past the last track ALL_TRACKS wraps and OFF stops.
     */
    private void advance(AdvanceTrigger trigger) {
        int index = -1;
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
            index = playlist.next(trigger);
        }
        if (index == -1) {
            stop();
        } else {
            playTrack(index, -1);
        }
    }

    private void playTrack(int index, int seek) {
        AudioItem item = playlist != null ? playlist.getItem(index) : null;
        if (item == null) {
            showError(this, getString(R.string.no_track));
            return;
        }
        trackIndex = index;
        playlist.setCurrentIndex(index);
        openItem(item, seek);
        Intent intent = new Intent("com.mivorio.dev86290.app252695.broadcast.TRACK_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_TRACK_INDEX, index);
        sendBroadcast(intent);
    }

    /**
     * Opens the item's source (bundled asset, cached file, local file or stream) and prepares it.
     * A source that cannot be opened ends in an ERROR broadcast.
     */
    private void openItem(AudioItem item, int seek) {
        cancelStreamInfoRequest();
        cancelMetadataRequest();
        handler.removeCallbacks(updateRunnable);
        if (restartRunnable != null) {
            handler.removeCallbacks(restartRunnable);
        }
        updateCacheStatus(currentItem, PlaybackState.Stopped);
        currentItem = item;
        metadataRetryCount = 0;
        pendingSeek = seek;
        String uri = item.getUri();
        boolean live = item.getSourceType().isLiveStream();
        fallbackSource = live ? item : null;
        restartRunnable = new AudioServiceRunnable(this, uri);
        streaming = false;
        locallyCached = false;
        player.reset();
        player.seekable = !live;
        try {
            if (item.isAsset()) {
                String folder = playlist != null ? playlist.getFolder() : null;
                AssetFileDescriptor descriptor = getAssets().openFd(folder != null && folder.length() > 0 ? folder + "/" + uri : uri);
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            } else if (cacheService != null && cacheService.isCached(uri)) {
                locallyCached = true;
                player.setDataSource(cacheService.getFilePath(uri));
            } else {
                streaming = !item.isLocal() && !item.isExternal();
                player.setDataSource(uri);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setPlaybackState(PlaybackState.Preparing);
            player.prepareAsync();
        } catch (IOException e) {
            showError(this, getString(R.string.error_accessing_audio_file));
            return;
        } catch (RuntimeException e) {
            showError(this, getString(R.string.error_accessing_audio_file));
            return;
        }
        updateNotification(buildNotificationText());
        broadcastTrackInfo();
    }

    // ---- player callbacks ----

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!userInitiated) {
            if (pendingSeek > 0) {
                player.seekTo(pendingSeek);
            }
            pendingSeek = -1;
            setPlaybackState(PlaybackState.Paused);
            return;
        }
        setPlaybackState(PlaybackState.Playing);
        updateNotification(buildNotificationText());
        handlePlaybackStarted();
    }

    /**
     * Starts the prepared player (at a pending seek position) and what runs beside it: audio focus,
     * the notification and the position ticks.
     */
    void handlePlaybackStarted() {
        requestAudioFocus();
        if (pendingSeek > 0) {
            player.seekTo(pendingSeek);
        }
        pendingSeek = -1;
        player.start();
        startForeground(getServiceType() + 1, buildNotification());
        foreground = true;
        scheduleNextUpdate(this);
        onPlaybackStart();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(updateRunnable);
        onPlaybackEnd();
        // A hook that starts nothing (the soundboard's) leaves the end to be handled as a stop.
        if (playbackState == PlaybackState.Playing && !player.isPlaying()) {
            stop();
        }
    }

    /**
     * A live stream that fails has its status page checked first (StreamErrorListener restarts it
     * once while it is online); any other source stops with an ERROR broadcast.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(updateRunnable);
        if (currentItem.getSourceType().isLiveStream()) {
            LiveStreamInfoTask task = new LiveStreamInfoTask(new StreamErrorListener(this));
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentItem.getUri());
        } else {
            handler.post(new AudioServiceStopRunnable(this, currentItem.getUri()));
        }
        return true;
    }

    @Override
    public void onFocusGained() {
        audioFocusState = AudioFocusState.Focused;
        player.setVolume(1.0f, 1.0f);
        if (isPaused() && pausedForFocus) {
            pausedForFocus = false;
            setPlaybackState(PlaybackState.Playing);
            handlePlaybackStarted();
        }
    }

    @Override
    public void onFocusLost(boolean canDuck) {
        if (canDuck) {
            audioFocusState = AudioFocusState.NoFocusCanDuck;
            if (isPlaying()) {
                player.setVolume(0.1f, 0.1f);
            }
        } else {
            audioFocusState = AudioFocusState.NoFocusNoDuck;
            pause(false);
        }
    }

    // ---- hooks a subclass may replace ----

    protected void onPlaybackStart() {
        if (currentItem.getSourceType().isLiveStream()) {
            scheduleStreamInfoRequest(currentItem.getUri(), 0);
        }
    }

    protected void onPlaybackEnd() {
        advance(AdvanceTrigger.COMPLETION);
    }

    protected void onPlaybackStop() {
    }

    protected void onPlaybackPause() {
        onProgressUpdate(currentItem.getUri(), player.getCurrentPosition());
    }

    protected void onProgressUpdate(String id, long position) {
        Intent intent = new Intent("com.mivorio.dev86290.app252695.broadcast.POSITION_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252695.extra.FILE", id);
        intent.putExtra("com.mivorio.dev86290.app252695.extra.SEEK_POSITION", (int) position);
        sendBroadcast(intent);
    }

    protected void onStatusText(String text) {
        Intent intent = new Intent("com.mivorio.dev86290.app252695.broadcast.NOW_PLAYING_TEXT_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252695.extra.NOW_PLAYING_TEXT", text);
        intent.putExtra("com.mivorio.dev86290.app252695.extra.CURRENT_ITEM", currentItem);
        sendBroadcast(intent);
    }

    // ---- state, notification and broadcasts ----

    void setPlaybackState(PlaybackState state) {
        playbackState = state;
        if (playlist != null) {
            playlist.setPlaybackState(state);
        }
        updateCacheStatus(currentItem, state);
        broadcastState();
    }

    /**
     * Keeps the item's cache status in step with the player, as CacheCleanupTask maps it: playing
     * is STREAMING or PLAYING, paused is PAUSED, and either mark becomes STOPPED once it no longer
     * plays.
     */
    private void updateCacheStatus(AudioItem item, PlaybackState state) {
        if (cacheService == null) {
            return;
        }
        CacheStatus status = cacheService.getStatus(item.getId());
        if (state == PlaybackState.Playing) {
            cacheService.setStatus(item.getId(), streaming ? CacheStatus.STREAMING : CacheStatus.PLAYING);
        } else if (state == PlaybackState.Paused) {
            cacheService.setStatus(item.getId(), CacheStatus.PAUSED);
        } else if (status == CacheStatus.PLAYING || status == CacheStatus.STREAMING || status == CacheStatus.PAUSED) {
            cacheService.setStatus(item.getId(), CacheStatus.STOPPED);
        }
    }

    private void broadcastState() {
        Intent intent = new Intent("com.mivorio.dev86290.app252695.broadcast.STATE_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252695.extra.STATE", playbackState.name());
        intent.putExtra(EXTRA_PLAYER_TYPE, getPlayerType());
        intent.putExtra("com.mivorio.dev86290.app252695.extra.CURRENT_ITEM", currentItem);
        sendBroadcast(intent);
    }

    void broadcastTrackInfo() {
        onStatusText(getNowPlayingText());
    }

    String buildNotificationText() {
        String artist = currentItem.getArtist();
        return artist != null && artist.length() > 0 ? getTrackTitle() + " - " + artist : getTrackTitle();
    }

    void updateNotification(String text) {
        nowPlayingText = text != null ? text : "";
        if (foreground) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(getServiceType() + 1, buildNotification());
        }
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.ic_launcher_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getNowPlayingText())
                .setOngoing(true)
                .build();
    }

    static void showError(AudioService service, String message) {
        service.stop();
        Intent intent = new Intent("com.mivorio.dev86290.app252695.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev86290.app252695.extra.ERROR_MESSAGE", message);
        service.sendBroadcast(intent);
    }

    /**
     * After StreamErrorListener reset the player for a restart: polling ends and the stopped state
     * is broadcast.
     */
    static void onStreamStopped(AudioService service) {
        service.cancelStreamInfoRequest();
        service.cancelMetadataRequest();
        service.handler.removeCallbacks(service.updateRunnable);
        service.broadcastState();
    }

    /**
     * A new song title came from the stream: retries start over and TRACK_CHANGED is sent.
     */
    static void notifyTrackChanged(AudioService service) {
        service.metadataRetryCount = 0;
        Intent intent = new Intent("com.mivorio.dev86290.app252695.broadcast.TRACK_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_TRACK_INDEX, service.trackIndex);
        service.sendBroadcast(intent);
    }

    /**
     * The stream's tags were read once: from now on they are polled on the metadata schedule.
     */
    static void notifyMetadataChanged(AudioService service) {
        if (service.isActive()) {
            service.scheduleMetadataRequest(service.currentItem.getUri(),
                    NetworkHelper.isWifiConnected(service) ? METADATA_DELAY_WIFI : METADATA_DELAY_MOBILE);
        }
    }

    /**
     * Schedules the next POSITION_CHANGED tick, one second ahead, while playing.
     */
    static void scheduleNextUpdate(AudioService service) {
        service.handler.removeCallbacks(service.updateRunnable);
        if (service.isPlaying()) {
            service.handler.postDelayed(service.updateRunnable, 1000L);
        }
    }

    void runDelayedUpdate() {
        if (isPlaying()) {
            onProgressUpdate(currentItem.getUri(), player.getCurrentPosition());
            scheduleNextUpdate(this);
        }
    }

    /**
     * restartRunnable: loads the stopped stream again if it is still the current item.
     */
    void startItem(String uri) {
        if (isStopped() && uri != null && uri.equals(currentItem.getUri())) {
            streamRestarted = true;
            openItem(currentItem, -1);
        }
    }

    /**
     * Posted by onError: stops the failed item with an ERROR broadcast if it is still current.
     */
    void stopItem(String uri) {
        if (uri != null && uri.equals(currentItem.getUri())) {
            showError(this, getString(R.string.error_accessing_audio_file));
        }
    }

    // ---- stream info and metadata requests ----

    void scheduleStreamInfoRequest(final String url, long delay) {
        cancelStreamInfoRequest();
        streamInfoRunnable = new Runnable() {
            @Override
            public void run() {
                LiveStreamInfoTask task = new LiveStreamInfoTask(new AudioServiceTrackListener(AudioService.this));
                streamInfoTask = task;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            }
        };
        handler.postDelayed(streamInfoRunnable, delay);
    }

    void cancelStreamInfoRequest() {
        if (streamInfoRunnable != null) {
            handler.removeCallbacks(streamInfoRunnable);
            streamInfoRunnable = null;
        }
        if (streamInfoTask != null) {
            streamInfoTask.cancel(true);
            streamInfoTask = null;
        }
    }

    /**
     * Reads the tags of url once, for MetadataChangeListener.
     */
    void requestMetadata(String url) {
        cancelMetadataRequest();
        StreamInfoTask task = new StreamInfoTask(new MetadataChangeListener(this));
        metadataTask = task;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Reads the tags of url after delay and hands title and artist to StreamSelectionListener,
     * which schedules the next read.
     */
    void scheduleMetadataRequest(final String url, long delay) {
        cancelMetadataRequest();
        final StreamMetadataCallback callback = new StreamSelectionListener(this);
        metadataRunnable = new Runnable() {
            @Override
            public void run() {
                StreamInfoTask task = new StreamInfoTask(new MetadataListener() {
                    @Override
                    public void onMetadata(MediaMetadata metadata) {
                        callback.onStreamMetadata(metadata.getTitle(), metadata.getArtist());
                    }
                });
                metadataTask = task;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            }
        };
        handler.postDelayed(metadataRunnable, delay);
    }

    void cancelMetadataRequest() {
        if (metadataRunnable != null) {
            handler.removeCallbacks(metadataRunnable);
            metadataRunnable = null;
        }
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
    }
}
