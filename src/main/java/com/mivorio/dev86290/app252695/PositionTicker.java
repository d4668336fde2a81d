package com.mivorio.dev86290.app252695;

import android.view.View;

/**
 * Blinks the current-time label while playback is paused; stopPositionTimer shows it again.
 */
final class PositionTicker implements Runnable
{

    final Podcast4535_Episode episode;

    PositionTicker(Podcast4535_Episode podcast4535_episode)
    {
        episode = podcast4535_episode;
    }

    @Override
    public final void run()
    {
        if(episode.timeCurrent != null)
            episode.timeCurrent.setVisibility(episode.timeCurrent.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }
}
