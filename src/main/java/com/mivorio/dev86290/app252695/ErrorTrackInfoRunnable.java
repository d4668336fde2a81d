/*
 * Fills and shows the track-info dialog with only the item's title and description. It removes
 * dialog 3, clears the pending task and item, blanks artist, album, year and stream fields, resets
 * the scroll offset, then sets showingTrackInfo, shows dialog 2 and logs an error-labelled
 * analytics event.
 */
package com.mivorio.dev86290.app252695;

final class ErrorTrackInfoRunnable implements Runnable
{

    final Podcast4535 podcast;
    final AudioItem item;

    ErrorTrackInfoRunnable(Podcast4535 podcast1, AudioItem audioItem)
    {
        podcast = podcast1;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        podcast.removeDialog(3);
        Podcast4535.clearTrackInfoTask(podcast);
        Podcast4535.clearTrackInfoItem(podcast);
        podcast.trackInfoTitle = item.getTitle();
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        Podcast4535.resetTrackInfoScrollY(podcast);
        podcast.showingTrackInfo = true;
        podcast.showDialog(2);
        Analytics.logEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
