/*
 * Updates the list screen from audio service broadcasts, but only while the service holds this
 * screen's playlist, as isPlaylistPlaying reports. Any other broadcast is dropped. STATE_CHANGED
 * redraws the list, POSITION_CHANGED moves the seek bar and time text, and ERROR puts its message
 * in the track title.
 */
package com.mivorio.dev86290.app252695;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast4535$AudioServiceReceiver extends BroadcastReceiver
{

    final Podcast4535 activity;

    public Podcast4535$AudioServiceReceiver(Podcast4535 podcast)
    {
        super();
        activity = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if (activity.isPlaylistPlaying())
        {
            if ("com.mivorio.dev86290.app252695.broadcast.STATE_CHANGED".equals(s))
            {
                BaseAdapter baseadapter = (BaseAdapter) activity.getListAdapter();
                if (baseadapter != null)
                    baseadapter.notifyDataSetChanged();
            } else
            if ("com.mivorio.dev86290.app252695.broadcast.POSITION_CHANGED".equals(s))
            {
                // progressSeekBar is nulled in onStop, and position updates are skipped while it
                // is null. A missing SEEK_POSITION extra reads as 0.
                if (activity.progressSeekBar != null)
                {
                    int position = intent.getIntExtra("com.mivorio.dev86290.app252695.extra.SEEK_POSITION", 0);
                    activity.progressSeekBar.setProgress(position);
                    Podcast4535.setCurrentTimeText(activity, Podcast4535.formatTime(position));
                }
            } else
            if (!"com.mivorio.dev86290.app252695.broadcast.TRACK_CHANGED".equals(s) && "com.mivorio.dev86290.app252695.broadcast.ERROR".equals(s))
            {
                // TRACK_CHANGED and NOW_PLAYING_TEXT_CHANGED are registered for this receiver but
                // take no branch here.
                String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app252695.extra.ERROR_MESSAGE");
                if (errorMessage != null)
                    Podcast4535.setStatusText(activity, errorMessage);
            }
        }
    }
}
