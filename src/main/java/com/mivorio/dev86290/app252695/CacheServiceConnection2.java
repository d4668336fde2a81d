/*
 * Connects the podcast screen to the audio cache service. On connect it stores the service, asks
 * it for the cache file named here and marks the cache as available in the player when the player
 * holds the screen's playlist. It then gives the service to the list adapter and starts the cache
 * load. On disconnect it clears the bound flag, the screen's cache store and the adapter's store.
 */
package com.mivorio.dev86290.app252695;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2
    implements ServiceConnection
{

    final Podcast4535 podcast;

    CacheServiceConnection2(Podcast4535 podcast1)
    {
        podcast = podcast1;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        podcast.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        podcast.cacheServiceBound = true;
        podcast.audioCacheService.requestCache("Podcast4535_cache.dat");
        if(podcast.audioService != null && podcast.playlist != null && podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()))
            podcast.audioService.setCacheAvailable(true);
        PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
        if(adapter != null)
            adapter.setCacheStore(podcast.audioCacheService);
        Podcast4535.startCacheLoad(podcast);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        podcast.cacheServiceBound = false;
        Podcast4535.clearCacheStore(podcast);
        PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
        if(adapter != null)
            adapter.setCacheStore(null);
    }
}
