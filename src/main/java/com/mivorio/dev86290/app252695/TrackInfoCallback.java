/*
 * Receives stream info for one item and shows it in the track-info dialog. It removes dialog 3 and
 * clears the pending task. When info is present it builds the title and a multi-line stream
 * summary from it. It then blanks artist, album and year, sets showingTrackInfo, clears the
 * pending item and shows dialog 2.
 */
package com.mivorio.dev86290.app252695;

final class TrackInfoCallback implements StreamInfoListener {

    final Podcast4535 podcast;
    final AudioItem item;

    TrackInfoCallback(Podcast4535 podcast1, AudioItem audioItem)
    {
        podcast = podcast1;
        item = audioItem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streaminfo)
    {
        podcast.removeDialog(3);
        Podcast4535.clearTrackInfoTask(podcast);
        // Null and the object returned by StreamInfo.empty() are treated alike; the == test
        // compares identity, not content.
        if(streaminfo == null || streaminfo == StreamInfo.empty())
        {
            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoShoutcast = "";
        } else
        {
            // The platform line separator joins every line of the title and the summary.
            String s = System.getProperty("line.separator");
            // An empty stream title leaves the item title alone; otherwise a blank line separates
            // them, e.g. "Show" and "Song" give Show, two line breaks, Song.
            if(streaminfo.getTitle().length() > 0)
                podcast.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streaminfo.getTitle()).toString();
            else
                podcast.trackInfoTitle = item.getTitle();
            // A status of 0 reads as offline and any other value as online; the next lines give
            // current listeners against the limit, then peak, max and bitrate, one per line.
            podcast.trackInfoShoutcast = (new StringBuilder()).append(streaminfo.getStatus() == 0 ? podcast.getString(R.string.metadata_status_offline) : podcast.getString(R.string.metadata_status_online)).append(s).append(podcast.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getListenerLimit())
            })).append(s).append(podcast.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(streaminfo.getPeakListeners())
            })).append(s).append(podcast.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(streaminfo.getMaxListeners())
            })).append(s).append(podcast.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(streaminfo.getBitrate())
            })).toString();
        }
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoDescription = item.getDescription();
        Podcast4535.resetTrackInfoScrollY(podcast);
        podcast.showingTrackInfo = true;
        Podcast4535.clearTrackInfoItem(podcast);
        podcast.showDialog(2);
        Analytics.logEvent("Podcast", "Show Track Info", "7.html");
    }

}
