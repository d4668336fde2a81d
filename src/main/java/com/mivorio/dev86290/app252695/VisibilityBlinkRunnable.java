/*
 * Each run flips the current-time view between visible and invisible according to
 * showTimeOnNextBlink; it never reposts itself, so a caller must post it repeatedly for the view
 * to blink.
 */
package com.mivorio.dev86290.app252695;

import android.view.View;

final class VisibilityBlinkRunnable implements Runnable
{

    final Podcast4535 podcast;

    VisibilityBlinkRunnable(Podcast4535 podcast1)
    {
        podcast = podcast1;
    }

    // Toggles the time view's visibility on each run so it blinks
    @Override
    public final void run()
    {
        if(podcast.currentTimeView != null)
        {
            if(podcast.showTimeOnNextBlink)
                podcast.currentTimeView.setVisibility(View.VISIBLE);
            else
                podcast.currentTimeView.setVisibility(View.INVISIBLE);
            // The flag only flips while the view exists, so a missing view keeps the current
            // phase.
            podcast.showTimeOnNextBlink = !podcast.showTimeOnNextBlink;
        }
    }
}
