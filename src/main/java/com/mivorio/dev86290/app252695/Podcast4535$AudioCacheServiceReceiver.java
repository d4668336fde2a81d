package com.mivorio.dev86290.app252695;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

/**
 * Keeps the list in step with the download cache. It can start playback once a download requested
 * with autoplay completes.
 */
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
            BaseAdapter baseadapter2 = (BaseAdapter) activity.getListAdapter();
            if (baseadapter2 != null)
                baseadapter2.notifyDataSetChanged();
        } else
        {
            // Playback starts only when the uri is in the current playlist and AUTOPLAY was true.
            // The track is played by its index there, and startAudioService then binds if needed.
            if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.DOWNLOADED".equals(s) || "com.mivorio.dev86290.app252695.AudioCache.broadcast.ALREADY_IN_CACHE".equals(s))
            {
                String s2 = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
                if (s2 != null && s2.length() > 0)
                {
                    int i;
                    if (activity.playlist != null)
                        i = activity.playlist.indexOfUri(s2);
                    else
                        i = -1;
                    if (i != -1 && intent.getBooleanExtra("com.mivorio.dev86290.app252695.extra.AUTOPLAY", false))
                    {
                        if (activity.audioService != null)
                        {
                            activity.audioService.setPlaylist(activity.playlist);
                            activity.audioService.refresh();
                            activity.audioService.setUserInitiated(Podcast4535.isAutoPlayEnabled());
                        }
                        Intent intent2 = new Intent("com.mivorio.dev86290.app252695.audio.action.PLAY", null, activity, AudioService.class);
                        intent2.putExtra("com.mivorio.dev86290.app252695.extra.TRACK_INDEX", i);
                        intent2.putExtra("com.mivorio.dev86290.app252695.extra.PLAYER_TYPE", 2);
                        activity.startService(intent2);
                        activity.startAudioService();
                    }
                }
            } else
            if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.DELETED".equals(s))
            {
                String s1 = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FROM_URI");
                if (s1 != null && s1.length() > 0 && activity.playlist != null && activity.playlist.indexOfUri(s1) != -1)
                    Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
            } else
            if ("com.mivorio.dev86290.app252695.AudioCache.broadcast.LOADED".equals(s))
            {
                String s3 = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.FILENAME");
                // Only this screen's cache file triggers the cache load and redraw.
                if (s3 != null && s3.equals("Podcast4535_cache.dat"))
                {
                    Podcast4535.startCacheLoad(activity);
                    BaseAdapter baseadapter = (BaseAdapter) activity.getListAdapter();
                    if (baseadapter != null)
                        baseadapter.notifyDataSetChanged();
                }
            } else
            if (!"com.mivorio.dev86290.app252695.AudioCache.broadcast.CANCELLED".equals(s) && "com.mivorio.dev86290.app252695.AudioCache.broadcast.ERROR".equals(s))
            {
                String s5 = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.ERROR_MESSAGE");
                if (s5 != null && s5.length() > 0)
                    Toast.makeText(activity, s5, Toast.LENGTH_LONG).show();
            }
        }
    }
}
