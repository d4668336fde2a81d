/*
 * Applies PlaylistManager results to the list screen. On PLAYLIST_LOADED or PLAYLIST_EXPANDED it
 * takes the manager's current playlist, sets repeat to the default OFF and carries over the
 * screen's shuffle mode. It then attaches the playlist to the audio service and rebinds the list.
 * PLAYLIST_NOT_LOADED starts an expansion instead, and an ERROR whose status is ERROR_EXPANDING
 * hides the refresh spinner. A null current playlist leaves the screen unchanged.
 */
package com.mivorio.dev86290.app252695;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast4535$PlaylistManagerReceiver extends BroadcastReceiver
{

    final Podcast4535 activity;

    public Podcast4535$PlaylistManagerReceiver(Podcast4535 podcast4535)
    {
        super();
        activity = podcast4535;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if ("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(s))
        {
            // Only hand the playlist to the service when it is not playing another one
            boolean handToService = true;
            // The test runs before activity.playlist is replaced below, so it compares the
            // service's playlist with the one the screen showed until now. A null service also
            // blocks the hand-off.
            if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
                handToService = false;
            RepeatMode repeatmode = Podcast4535.defaultRepeatMode();
            // currentShuffleMode is read before the playlist field changes, so the new playlist
            // inherits the old one's shuffle mode, or the service's mode if there was no playlist.
            ShuffleMode shufflemode = activity.currentShuffleMode();
            Playlist playlist = Podcast4535_PlaylistManager.getCurrentPlaylist();
            if (playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatmode);
                activity.playlist.setShuffleMode(shufflemode);
                Podcast4535.attachPlaylist(activity, activity.playlist);
                Podcast4535.bindList(activity, activity.getListView());
                // Only the loaded path saves here. The expanded path relies on the
                // SAVE_AFTER_EXPANDING extra that expandPlaylist sends.
                activity.savePlaylist();
                if (handToService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.invalidateOptionsMenu();
            }
        } else
        if ("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(s))
        {
            // A failed load falls back to building the playlist from assets and expanding it.
            activity.expandPlaylist();
        } else
        if ("com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(s))
        {
            boolean handToService = true;
            if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
                handToService = false;
            RepeatMode repeatmode1 = Podcast4535.defaultRepeatMode();
            ShuffleMode shufflemode1 = activity.currentShuffleMode();
            Playlist playlist1 = Podcast4535_PlaylistManager.getCurrentPlaylist();
            if (playlist1 != null)
            {
                activity.playlist = playlist1;
                activity.playlist.setRepeatMode(repeatmode1);
                activity.playlist.setShuffleMode(shufflemode1);
                Podcast4535.attachPlaylist(activity, activity.playlist);
                Podcast4535.bindList(activity, activity.getListView());
                if (handToService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.invalidateOptionsMenu();
            }
            // The spinner started by expandPlaylist is hidden even when no playlist came back.
            activity.hideRefreshSpinner();
        } else
        if (!"com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(s) && "com.mivorio.dev86290.app252695.Podcast4535.PlaylistManager.broadcast.ERROR".equals(s))
        {
            String status = intent.getStringExtra("com.mivorio.dev86290.app252695.PlaylistManager.extra.STATUS");
            if (status != null)
            {
                // valueOf throws IllegalArgumentException for a string that is not a
                // CacheEntryState name. Of the valid statuses, only ERROR_EXPANDING has an effect,
                // and PLAYLIST_SAVED takes no branch at all.
                CacheEntryState cacheentrystate = CacheEntryState.valueOf(status);
                switch (cacheentrystate)
                {
                case ERROR_EXPANDING:
                    activity.hideRefreshSpinner();
                    break;

                default:
                    break;
                }
            }
        }
    }
}
