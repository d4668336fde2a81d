/*
 * Runs on a Podcast4535_Episode's cache receiver. It shows the episode's cache status again for
 * its current track.
 */
package com.mivorio.dev86290.app252695;

/**
 * Replaces the "deleted" status text with the episode's cache status.
 */
final class ResetStatusRunnable implements Runnable
{

    final Podcast4535_Episode$AudioCacheServiceReceiver receiver;

    ResetStatusRunnable(Podcast4535_Episode$AudioCacheServiceReceiver receiver1)
    {
        receiver = receiver1;
    }

    @Override
    public final void run()
    {
        Podcast4535_Episode episode = receiver.episode;
        // Does nothing when there is no playlist or no item at trackIndex.
        if(episode.playlist != null && episode.playlist.getItem(episode.trackIndex) != null)
            episode.refreshStatus(episode.getCurrentUri());
    }
}
