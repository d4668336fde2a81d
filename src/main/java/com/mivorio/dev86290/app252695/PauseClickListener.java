package com.mivorio.dev86290.app252695;

import android.view.View;

/**
 * Pauses the shown episode when it is the one playing.
 */
final class PauseClickListener implements View.OnClickListener
{

    final Podcast4535_Episode episode;

    PauseClickListener(Podcast4535_Episode podcast4535_episode)
    {
        episode = podcast4535_episode;
    }

    @Override
    public final void onClick(View view)
    {
        episode.pausePlayback();
    }
}
