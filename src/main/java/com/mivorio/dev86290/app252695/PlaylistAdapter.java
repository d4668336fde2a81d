/*
 * Feeds the list screen's rows from a playlist that setPlaylist() may swap and from a cache store
 * that may be null. getView() fills each row, and describeState() picks its state line, first from
 * the playback state and then from the cache store.
 */
package com.mivorio.dev86290.app252695;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The episode rows of the list screen: the title, and below it the playback state of the track
 * the service plays, or else the item's download state from the cache store.
 */
final class PlaylistAdapter extends BaseAdapter
{

    private final Podcast4535 activity;
    private Playlist playlist;
    private AudioCacheStore cacheStore;

    PlaylistAdapter(Podcast4535 podcast, Playlist playlist, AudioCacheStore store)
    {
        activity = podcast;
        this.playlist = playlist;
        cacheStore = store;
    }

    void setPlaylist(Playlist playlist)
    {
        this.playlist = playlist;
        // Redraws every row, because the count and every row's state come from the new playlist.
        notifyDataSetChanged();
    }

    // null while the cache service is unbound
    void setCacheStore(AudioCacheStore store)
    {
        cacheStore = store;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null playlist shows an empty list instead of failing.
        return playlist != null ? playlist.getItemCount() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, so an id does not follow its item when the playlist changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses a recycled row when the list offers one and inflates playlist_row only when it
        // does not.
        View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.playlist_row, parent, false);
        AudioItem item = (AudioItem) getItem(position);
        ((TextView) row.findViewById(R.id.row_title)).setText(item != null ? item.getTitle() : "");
        ((TextView) row.findViewById(R.id.row_state)).setText(item != null ? describeState(position, item) : "");
        return row;
    }

    private String describeState(int position, AudioItem item)
    {
        if (activity.isPlaylistPlaying() && playlist.isCurrent(position))
        {
            switch (playlist.getPlaybackState())
            {
            case Preparing:
                return activity.getString(R.string.buffering);
            case Playing:
                return CacheStatus.PLAYING.getLabel(activity);
            case Paused:
                return CacheStatus.PAUSED.getLabel(activity);
            default:
                // Other states fall through to the cache status, as do rows that are not the
                // current track.
                break;
            }
        }
        if (cacheStore == null || !item.isCacheable())
            return "";
        CacheStatus status = cacheStore.getStatus(item.getUri());
        // An item with no recorded status but a file in the store is shown as DOWNLOADED.
        if (status == CacheStatus.NONE && cacheStore.isCached(item.getUri()))
            status = CacheStatus.DOWNLOADED;
        // NONE gets its label only for downloadable items; for any other item the line stays
        // blank.
        return status != CacheStatus.NONE || item.isDownloadable() ? status.getLabel(activity) : "";
    }
}
