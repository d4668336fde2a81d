/*
 * Receives media metadata for one item and shows it in the track-info dialog. It removes dialog 3
 * and clears the pending task. It takes the title and description from the item and the artist,
 * album and year from the metadata, and blanks those three when the metadata is null.
 */
package com.mivorio.dev86290.app252695;

final class MetadataCallback implements MetadataListener
{

    final Podcast4535 podcast;
    final AudioItem item;

    MetadataCallback(Podcast4535 podcast1, AudioItem audioItem)
    {
        podcast = podcast1;
        item = audioItem;
    }

    @Override
    public final void onMetadata(MediaMetadata metadata)
    {
        podcast.removeDialog(3);
        Podcast4535.clearTrackInfoTask(podcast);
        podcast.trackInfoTitle = item.getTitle();
        if(metadata != null)
        {
            podcast.trackInfoArtist = metadata.getArtist();
            podcast.trackInfoAlbum = metadata.getAlbum();
            podcast.trackInfoYear = metadata.getYear();
        } else
        {
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
        }
        // The stream field is shared with other track-info paths, so it is blanked here to keep an
        // earlier stream summary from showing.
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        Podcast4535.resetTrackInfoScrollY(podcast);
        podcast.showingTrackInfo = true;
        // The item field of this callback already holds the values, so clearing the screen's
        // pending item after they are copied changes nothing shown.
        Podcast4535.clearTrackInfoItem(podcast);
        podcast.showDialog(2);
        Analytics.logEvent("Podcast", "Show Track Info", "MediaMetadata");
    }
}
