/*
 * Handles user drags on the episode seek bar. It seeks the player only when the player holds this
 * episode's playlist at this episode's track index. It always updates the time text and saves the
 * position in the audio cache for the current URI.
 */
package com.mivorio.dev86290.app252695;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{

    final Podcast4535_Episode episode;

    SeekBarListener(Podcast4535_Episode podcast4535_episode)
    {
        episode = podcast4535_episode;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Changes made in code (fromUser false) and a missing service are ignored, so code-driven
        // setProgress calls never seek the player or save a position.
        if(!fromUser || episode.audioService == null)
            return;
        // Only seek the player when it is playing this episode
        if(episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()) && episode.audioService.getTrackIndex() == episode.trackIndex)
            episode.audioService.seekTo(progress);
        episode.setCurrentTime(TimeFormatter.formatPosition(progress));
        if(episode.audioCache != null)
            episode.audioCache.savePosition(episode.getCurrentUri(), progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
