/*
 * Updates the seek bar and the elapsed-time text from the player's position. While the player is
 * playing it posts podcast.updateRunnable again one second later, so updates stop once playback
 * stops until something posts it again.
 */
package com.mivorio.dev86290.app252695;

final class ProgressUpdateRunnable implements Runnable
{

    final Podcast4535 podcast;

    ProgressUpdateRunnable(Podcast4535 podcast1)
    {
        podcast = podcast1;
    }

    @Override
    public final void run()
    {
        if(podcast.audioService != null)
            if(podcast.progressSeekBar != null)
            {
                int elapsed = podcast.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the text shows 0:00
                // instead of a formatted -1.
                if(elapsed != -1)
                {
                    podcast.progressSeekBar.setProgress(elapsed);
                    Podcast4535.setCurrentTimeText(podcast, Podcast4535.formatTime(elapsed));
                } else
                {
                    podcast.progressSeekBar.setProgress(elapsed);
                    Podcast4535.setCurrentTimeText(podcast, "0:00");
                }
                // Keep updating once a second while playing
                if(podcast.audioService.isPlaying())
                    podcast.progressSeekBar.postDelayed(podcast.updateRunnable, 1000L);
            }
    }
}
