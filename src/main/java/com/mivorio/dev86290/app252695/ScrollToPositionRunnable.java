/*
 * When run, scrolls the track-info view to the screen's saved vertical offset trackInfoScrollY,
 * with horizontal offset zero.
 */
package com.mivorio.dev86290.app252695;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable
{

    final Podcast4535 podcast;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Podcast4535 podcast1, ScrollView scrollview)
    {
        podcast = podcast1;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, podcast.trackInfoScrollY);
    }
}
