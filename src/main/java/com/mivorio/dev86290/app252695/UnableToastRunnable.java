/*
 * Closes the screen's dialog 3 and tells the user the track info could not be got, leaving the
 * pending task and item as they are.
 */
package com.mivorio.dev86290.app252695;

import android.widget.Toast;

final class UnableToastRunnable implements Runnable
{

    final Podcast4535 podcast;

    UnableToastRunnable(Podcast4535 podcast1)
    {
        podcast = podcast1;
    }

    @Override
    public final void run()
    {
        podcast.removeDialog(3);
        // Drops dialog 3, then shows a long toast.
        Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
