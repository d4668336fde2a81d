/*
 * Hands the bound audio service to the episode screen. On connect it stores the service and
 * refreshes the playback controls; on disconnect it only clears the bound flag.
 */
package com.mivorio.dev86290.app252695;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Receives the bound audio service for the episode screen and shows its playback state.
 */
final class EpisodeServiceConnection
    implements ServiceConnection
{

    final Podcast4535_Episode episode;

    EpisodeServiceConnection(Podcast4535_Episode podcast4535_episode)
    {
        episode = podcast4535_episode;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        episode.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        episode.serviceBound = true;
        episode.audioService.setCacheAvailable(Podcast4535_Episode.downloadEnabled);
        // Playback state is shown only when a track is chosen (index not -1) and it is the one
        // playing. The seek bar and goto item refresh on every connect.
        if (episode.trackIndex != -1 && episode.isPlayingCurrentTrack())
            episode.showPlaybackState();
        episode.updateSeekBar();
        episode.updateGotoItem();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        episode.serviceBound = false;
    }
}
