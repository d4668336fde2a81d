/*
 * When its dialog is cancelled, cancels a running track-info task with interruption, clears the
 * pending item and task, and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev86290.app252695;

import android.content.DialogInterface;

final class TaskCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Podcast4535 podcast;

    TaskCancelListener(Podcast4535 podcast1)
    {
        podcast = podcast1;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(podcast.trackInfoTask != null)
        {
            podcast.trackInfoTask.cancel(true);
            Podcast4535.clearTrackInfoItem(podcast);
            Podcast4535.clearTrackInfoTask(podcast);
            podcast.removeDialog(3);
        }
    }
}
