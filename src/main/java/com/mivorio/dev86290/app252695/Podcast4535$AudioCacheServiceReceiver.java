/*
 * Relays audio-cache broadcasts to the list screen it was built with. onReceive branches on the
 * action. STATUS_CHANGE, and LOADED for the cache data file, redraw the list. DOWNLOADED and
 * ALREADY_IN_CACHE can start playback. DELETED and ERROR show toasts. It reads and changes the
 * activity's playlist, audioService and list adapter fields directly, and Podcast4535 registers it
 * in onStart and unregisters it in onStop.
 */
package com.mivorio.dev86290.app252695;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast4535$AudioCacheServiceReceiver
    extends BroadcastReceiver
{

    final Podcast4535 activity;

    public Podcast4535$AudioCacheServiceReceiver(Podcast4535 podcast1)
    {
        super();
        activity = podcast1;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.STATUS_CHANGE".equals(s))
        {
            BaseAdapter baseadapter = (BaseAdapter) activity.getListAdapter();
            if (baseadapter != null)
                baseadapter.notifyDataSetChanged();
        } else
        {
            if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.DOWNLOADED".equals(s) || "com.mivorio.dev86290.app252695.AudioCache.broadcast.ALREADY_IN_CACHE".equals(s))
            {
                String uri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
                if (uri != null && uri.length() > 0)
                {
                    int i;
                    if (activity.playlist != null)
                        i = activity.playlist.indexOfUri(uri);
                    else
                        i = -1;
                    // Playback starts only when the URI is in the current playlist and the sender
                    // set AUTOPLAY. For example, the "download and play" entry sets AUTOPLAY true
                    // when the cache service is not bound, so its DOWNLOADED broadcast plays the
                    // track at index i.
                    if (i != -1 && intent.getBooleanExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", false))
                    {
                        if (activity.audioService != null)
                        {
                            // A bound service gets this playlist first, so the TRACK_INDEX below
                            // refers to the list the service plays.
                            activity.audioService.setPlaylist(activity.playlist);
                            activity.audioService.refresh();
                            activity.audioService.setUserInitiated(Podcast4535.isAutoPlayEnabled());
                        }
                        Intent playIntent = new Intent("com.mivorio.dev86290.app252695.audio.action.PLAY", null, activity, AudioService.class);
                        playIntent.putExtra("com.mivorio.dev86290.app252695.extra.TRACK_INDEX", i);
                        playIntent.putExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 2);
                        activity.startService(playIntent);
                        // The play intent starts the service; startAudioService then binds to it,
                        // and skips that if already bound or binding.
                        activity.startAudioService();
                    }
                }
            } else
            if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.DELETED".equals(s))
            {
                String uri = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
                if (uri != null && uri.length() > 0 && activity.playlist != null && activity.playlist.indexOfUri(uri) != -1)
                    Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
            } else
            if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.LOADED".equals(s))
            {
                String fileName = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
                // Only the cache data file named here reloads the cache; LOADED broadcasts for
                // other files are ignored.
                if (fileName != null && fileName.equals("Podcast4535_cache.dat"))
                {
                    Podcast4535.startCacheLoad(activity);
                    BaseAdapter baseadapter = (BaseAdapter) activity.getListAdapter();
                    if (baseadapter != null)
                        baseadapter.notifyDataSetChanged();
                }
            } else
            if (!"com.mivorio.dev86290.app252695.AudioCache.broadcast.CANCELLED".equals(s) && "com.mivorio.dev86290.app252695.AudioCache.broadcast.ERROR".equals(s))
            {
                // CANCELLED is in the filter but takes no action. Only an ERROR with a non-empty
                // message shows a toast.
                String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.ERROR_MESSAGE");
                if (errorMessage != null && errorMessage.length() > 0)
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
