package com.mivorio.dev86290.app252695;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Receives the cache service for the episode screen and shows the episode's cache state.
 */
final class AudioCacheConnection
    implements ServiceConnection
{

    final Podcast4535_Episode episode;

    AudioCacheConnection(Podcast4535_Episode podcast4535_episode)
    {
        episode = podcast4535_episode;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        episode.audioCache = (AudioCacheService)((ServiceBinder)ibinder).getService();
        episode.cacheBound = true;
        // The same file the list screen loads and onStop saves.
        episode.audioCache.requestCache(Podcast4535_Episode.CACHE_FILE_NAME);
        if(episode.playlist != null && episode.playlist.getItem(episode.trackIndex) != null)
        {
            String uri = episode.getCurrentUri();
            episode.refreshStatus(uri);
            episode.restoreProgress(uri);
            episode.updateDownloadMenu();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        episode.cacheBound = false;
    }
}
