/*
 * Connects the podcast screen to the audio playback service and brings the two playlists into
 * agreement. On connect it stores the service and sets the bound flag. It then either adopts the
 * service's non-empty playlist when it matches the screen's own, or gives the screen's playlist to
 * a service that has none. Next it starts the cache load and plays the first track once if that
 * was requested. On disconnect only the bound flag is cleared, and the service reference stays
 * set.
 */
package com.mivorio.dev86290.app252695;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection
    implements ServiceConnection
{

    final Podcast4535 podcast;

    AudioServiceConnection(Podcast4535 podcast1)
    {
        podcast = podcast1;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder whose service is an AudioService, or this cast throws
        // ClassCastException.
        podcast.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        podcast.audioServiceBound = true;
        if(podcast.playlist != null && podcast.audioService != null)
        {
            Playlist servicePlaylist = podcast.audioService.getPlaylist();
            if(servicePlaylist != null && servicePlaylist.getItemCount() != 0)
            {
                // The service already holds a playlist; adopt it if it matches ours
                if(podcast.playlist.matches(servicePlaylist))
                {
                    // From here on the screen, the adapter and the player share one playlist
                    // object; a non-matching service playlist is left alone.
                    podcast.playlist = servicePlaylist;
                    podcast.audioService.reload();
                    podcast.audioService.setCacheAvailable(Podcast4535.isDownloadEnabled());
                    PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(servicePlaylist);
                }
            } else
            {
                // An empty or missing service playlist is replaced with ours, so a fresh service
                // starts from the screen's list.
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.reload();
                podcast.audioService.setCacheAvailable(Podcast4535.isDownloadEnabled());
            }
            Podcast4535.startCacheLoad(podcast);
            if(podcast.autoPlayFirstTrack)
            {
                Podcast4535.playFirstTrack(podcast);
                // Clearing the request after playing stops a later reconnect from starting the
                // first track again.
                Podcast4535.clearAutoPlayFirstTrack(podcast);
            }
        }
        // This runs even with no playlist, so the menu still reflects the newly bound service.
        podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        podcast.audioServiceBound = false;
    }
}
