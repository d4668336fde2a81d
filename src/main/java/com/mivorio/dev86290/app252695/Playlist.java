package com.mivorio.dev86290.app252695;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shared, mutable playlist: its items, a cursor on the current item, the playback state and
 * the repeat and shuffle modes that next() and previous() follow. The id is the asset folder the
 * playlist was built from, so a playlist keeps its identity across expansions and saves.
 */
public final class Playlist {
    final String id;
    final String title;
    final String description;
    final String imageUrl;
    final String author;
    final String link;
    final String folder;
    final List<AudioItem> items;
    private int currentIndex = -1;
    private PlaybackState playbackState = PlaybackState.Stopped;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    /** Play order of the item indexes: identity when sequential, a permutation when shuffled. */
    private List<Integer> order = new ArrayList<Integer>();

    Playlist(String id, String title, String description, String imageUrl, String author, String link,
            String folder, List<AudioItem> items) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.author = author;
        this.link = link;
        this.folder = folder;
        this.items = new ArrayList<AudioItem>(items);
        setShuffleMode(ShuffleMode.SEQUENTIAL);
    }

    /** Builds the playlist that a PlaylistFile has loaded. */
    Playlist(PlaylistFile file, Context context) {
        this(file.id, file.title, file.description, file.imageUrl, file.author, file.link, file.folder, file.items);
    }

    /** Only this app's bundled track arrays can be expanded into a playlist. */
    static boolean isExpandable(Context context) {
        return context.getResources().getStringArray(R.array.Podcast4535_track_files).length > 0;
    }

    /** matches() keeps no state between comparisons, so there is nothing to reset. */
    static void resetComparison() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getLink() {
        return link;
    }

    /** The asset folder that ASSET item URIs are relative to. */
    public String getFolder() {
        return folder;
    }

    public int getItemCount() {
        return items.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    /** The item at index, or null for an index out of range. */
    public AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    public String getItemUri(int index) {
        return isValidIndex(index) ? items.get(index).getUri() : null;
    }

    /** Index of this very item object, -1 when absent. */
    public int indexOf(AudioItem item) {
        return items.indexOf(item);
    }

    public int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUri().equals(uri))
                return i;
        }
        return -1;
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    /** Moves the cursor; an index out of range clears it to -1. */
    public synchronized void setCurrentIndex(int index) {
        currentIndex = isValidIndex(index) ? index : -1;
    }

    public synchronized AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    public synchronized boolean isCurrent(int index) {
        return index != -1 && index == currentIndex;
    }

    /**
     * Moves to the next track in play order and returns its index. A COMPLETION under ONE_TRACK
     * stays on the current track. After the last track ALL_TRACKS wraps to the first; otherwise
     * the cursor stays and -1 is returned, meaning playback stops.
     */
    public synchronized int next(AdvanceTrigger trigger) {
        if (items.isEmpty())
            return -1;
        if (currentIndex == -1) {
            currentIndex = order.get(0);
            return currentIndex;
        }
        if (repeatMode == RepeatMode.ONE_TRACK && trigger == AdvanceTrigger.COMPLETION)
            return currentIndex;
        int position = order.indexOf(currentIndex) + 1;
        if (position >= order.size()) {
            if (repeatMode != RepeatMode.ALL_TRACKS)
                return -1;
            position = 0;
        }
        currentIndex = order.get(position);
        return currentIndex;
    }

    /**
     * Moves to the previous track in play order and returns its index. Before the first track
     * ALL_TRACKS wraps to the last; otherwise the cursor stays on the first.
     */
    public synchronized int previous() {
        if (items.isEmpty())
            return -1;
        int position = order.indexOf(currentIndex) - 1;
        if (position < 0)
            position = repeatMode == RepeatMode.ALL_TRACKS ? order.size() - 1 : 0;
        currentIndex = order.get(position);
        return currentIndex;
    }

    public synchronized PlaybackState getPlaybackState() {
        return playbackState;
    }

    /** A null state counts as Stopped, so the state is never null. */
    public synchronized void setPlaybackState(PlaybackState state) {
        playbackState = state != null ? state : PlaybackState.Stopped;
    }

    public synchronized RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public synchronized void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
    }

    public synchronized ShuffleMode getShuffleMode() {
        return shuffleMode;
    }

    /** SHUFFLE draws a new random play order; SEQUENTIAL restores the list order. */
    public synchronized void setShuffleMode(ShuffleMode mode) {
        shuffleMode = mode;
        List<Integer> newOrder = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++)
            newOrder.add(i);
        if (mode == ShuffleMode.SHUFFLE)
            Collections.shuffle(newOrder);
        order = newOrder;
    }

    /** True when other is this playlist, possibly as another object (the same id). */
    public boolean isSamePlaylist(Playlist other) {
        return other != null && (other == this || (id != null && id.equals(other.id)));
    }

    /** Content equality: the same id and the same items (URI and title) in the same order. */
    public boolean matches(Object o) {
        if (!(o instanceof Playlist) || !isSamePlaylist((Playlist) o))
            return false;
        List<AudioItem> others = ((Playlist) o).items;
        if (others.size() != items.size())
            return false;
        for (int i = 0; i < items.size(); i++) {
            AudioItem a = items.get(i);
            if (!a.isSameAs(others.get(i)) || !a.getTitle().equals(others.get(i).getTitle()))
                return false;
        }
        return true;
    }
}
