/*
 * Soundboard variant of AudioService: it binds through a ServiceBinder, routes started intents to
 * the inherited playback calls by action string, and leaves the subclass playback hooks empty.
 * onPrepared marks playback as Playing, refreshes the notification and then calls
 * handlePlaybackStarted. play restarts a sound that is already playing from position zero before
 * the shared play logic runs.
 */
package com.mivorio.dev86290.app252695;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {
    
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }
    
    /**
     * Called when the media player is ready for playback to be started.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        
        // Example: a track titled Bell gives the notification text Bell, then the playing string
        // in parentheses; the state is set before the notification and the started callback.
        setPlaybackState(PlaybackState.Playing);
        updateNotification(
                getTrackTitle() + " (" +
                getString(R.string.audio_notification_playing) +
                ")");
        
        handlePlaybackStarted();
    }
    
    @Override
    protected final void onPlaybackEnd() {
    }
    
    @Override
    protected final void onPlaybackStart() {
    }
    
    @Override
    protected final void onPlaybackStop() {
    }
    
    @Override
    protected final void onPlaybackPause() {
    }
    
    @Override
    protected final void onProgressUpdate(String id, long position) {
    }
    
    @Override
    protected final void onStatusText(String text) {
    }
    
    @Override
    final int getServiceType() {
        return 1;
    }
    
    @Override
    final int getPlayerType() {
        return 2;
    }
    
    @Override
    final void play(Intent intent) {
        
        // If already playing and seek is supported, seek to start before playing
        if ((playbackState == PlaybackState.Playing) && (player != null) &&
            player.supports(MediaControl.SEEK_TO))
        {
            // Seeking to 0 first makes a repeated PLAY restart the sound from its start; without
            // SEEK_TO support it goes straight to super.play.
            player.seekTo(0);
        }
        
        super.play(intent);
    }
    
    @Override
    final void requestAudioFocus() {
        // Skips the request when focus is already held or there is no helper; the state becomes
        // Focused only if the request succeeds, so a refused request is tried again on the next
        // call.
        if ((audioFocusState != AudioFocusState.Focused) && (audioFocusHelper != null)) {
            if (audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
                audioFocusState = AudioFocusState.Focused;
            }
        }
    }
    
    @Override
    public final String getPlayAction() {
        return "com.mivorio.dev86290.app252695.soundboard.action.PLAY";
    }
    
    @Override
    public final String getPauseAction() {
        return "com.mivorio.dev86290.app252695.soundboard.action.PAUSE";
    }
    
    @Override
    public final String getStopAction() {
        return "com.mivorio.dev86290.app252695.soundboard.action.STOP";
    }
    
    @Override
    public final String getSkipAction() {
        return "com.mivorio.dev86290.app252695.soundboard.action.SKIP";
    }
    
    @Override
    public final String getRewindAction() {
        return "com.mivorio.dev86290.app252695.soundboard.action.REWIND";
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and any unrecognised action are ignored; besides the get*Action strings,
        // URL, PAUSE_IF_PLAYING and PLAY_IF_PAUSED are handled only here.
        if (intent != null) {
            String action = intent.getAction();
            
            if ("com.mivorio.dev86290.app252695.soundboard.action.PLAY".equals(action)) {
                play(intent);
            } else if ("com.mivorio.dev86290.app252695.soundboard.action.PAUSE".equals(action)) {
                pause(true);
            } else if ("com.mivorio.dev86290.app252695.soundboard.action.SKIP".equals(action)) {
                skip();
            } else if ("com.mivorio.dev86290.app252695.soundboard.action.STOP".equals(action)) {
                stop();
            } else if ("com.mivorio.dev86290.app252695.soundboard.action.REWIND".equals(action)) {
                rewind();
            } else if ("com.mivorio.dev86290.app252695.soundboard.action.URL".equals(action)) {
                handleUrl(intent);
            } else if ("com.mivorio.dev86290.app252695.soundboard.action.PAUSE_IF_PLAYING".equals(action)) {
                pauseIfPlaying();
            } else if ("com.mivorio.dev86290.app252695.soundboard.action.PLAY_IF_PAUSED".equals(action)) {
                playIfPaused(intent);
            }
        }
        
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless more start intents are pending.
        return START_NOT_STICKY;
    }
}
