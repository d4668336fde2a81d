package com.mivorio.dev86290.app252695;

/**
 * Moves the episode's seek bar and time label to the player's position once a second while it plays.
 */
final class PositionRunnable implements Runnable
{

    final Podcast4535_Episode episode;

    PositionRunnable(Podcast4535_Episode podcast4535_episode)
    {
        episode = podcast4535_episode;
    }

    @Override
    public final void run()
    {
        if(episode.audioService != null && episode.seekBar != null)
        {
            int elapsed = episode.audioService.getPosition();
            // -1 means no position is known; the label then falls back to 0:00.
            if(elapsed != -1)
            {
                episode.seekBar.setProgress(elapsed);
                episode.setCurrentTime(TimeFormatter.formatPosition(elapsed));
            } else
            {
                episode.seekBar.setProgress(0);
                episode.setCurrentTime("0:00");
            }
            // One pending run at a time, however often updateSeekBar posted it.
            episode.seekBar.removeCallbacks(this);
            if(episode.audioService.isPlaying())
                episode.seekBar.postDelayed(this, 1000L);
        }
    }
}
