package com.mivorio.dev86290.app252695;

import android.view.View;

/**
 * Plays the shown episode in the screen's play mode.
 */
final class PlayClickListener implements View.OnClickListener
{

    final Podcast4535_Episode episode;

    PlayClickListener(Podcast4535_Episode podcast4535_episode)
    {
        episode = podcast4535_episode;
    }

    @Override
    public final void onClick(View view)
    {
        episode.startPlayback(episode.playMode);
    }
}
