/*
 * Gathers playlist details through chained setters and queues track arrays in groups of four.
 * build() turns each row of a group into an AudioItem and wraps the items in a Playlist with the
 * chosen shuffle and repeat modes. The state moves from PENDING to RUNNING and then to DONE, ERROR
 * or CANCELLED.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fluent builder of a Playlist from parallel track arrays, and a task that another thread may
 * cancel while build() runs. Each track type string names a PlaylistQuery (case does not
 * matter). build() returns null when cancelled, when the arrays differ in length or when a type
 * is unknown.
 */
final class PlaylistExpander {
    /**
     * Volatile, so a cancel() from another thread reaches the loop in build() without locking.
     */
    private volatile TaskState state = TaskState.PENDING;
    private String id;
    private String title;
    private String path;
    private String description = "";
    private String imageUrl = "";
    private String author = "";
    private String link = "";
    private View.OnClickListener listener;
    private ExpandTrigger expandTrigger = ExpandTrigger.MANUAL;
    private String detailActivity;
    private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * Flat list that holds each addTracks() call as four arrays in a row: files, titles,
     * descriptions, types.
     */
    private final List<String[]> tracks = new ArrayList<String[]>();

    /** A playlist titled with the app name; its id is the path set later. */
    PlaylistExpander(Context context) {
        this(null, context.getString(R.string.app_name));
    }

    PlaylistExpander(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /** The asset folder of the playlist's ASSET items. */
    PlaylistExpander setPath(String path) {
        this.path = path;
        return this;
    }

    PlaylistExpander setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    PlaylistExpander setExpandTrigger(ExpandTrigger trigger) {
        this.expandTrigger = trigger;
        return this;
    }

    PlaylistExpander setDetailActivity(String className) {
        this.detailActivity = className;
        return this;
    }

    PlaylistExpander setShuffleMode(ShuffleMode mode) {
        this.shuffleMode = mode;
        return this;
    }

    PlaylistExpander setRepeatMode(RepeatMode mode) {
        this.repeatMode = mode;
        return this;
    }

    PlaylistExpander setDescription(String description) {
        this.description = description;
        return this;
    }

    PlaylistExpander setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    PlaylistExpander setAuthor(String author) {
        this.author = author;
        return this;
    }

    PlaylistExpander setLink(String link) {
        this.link = link;
        return this;
    }

    /** Queues tracks; the arrays are read in build(). */
    PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
        tracks.add(files);
        tracks.add(titles);
        tracks.add(descriptions);
        tracks.add(types);
        return this;
    }

    Playlist build() {
        if (isCancelled())
            return null;
        state = TaskState.RUNNING;
        List<AudioItem> items = new ArrayList<AudioItem>();
        // Steps one addTracks() group at a time; after two calls the list holds 8 arrays and t
        // takes the values 0 and 4.
        for (int t = 0; t < tracks.size(); t += 4) {
            String[] files = tracks.get(t);
            String[] titles = tracks.get(t + 1);
            String[] descriptions = tracks.get(t + 2);
            String[] types = tracks.get(t + 3);
            // Every array of a group must match its file count; a mismatch in any group fails the
            // whole build with ERROR.
            if (titles.length != files.length || descriptions.length != files.length || types.length != files.length) {
                state = TaskState.ERROR;
                return null;
            }
            // A cancel stops the item loop at once, and the check after the loops then returns
            // null.
            for (int i = 0; i < files.length && !isCancelled(); i++) {
                AudioItemBuilder builder = new AudioItemBuilder();
                builder.uri = files[i];
                // The display name is the text after the last '/': "music/ep1.mp3" gives
                // "ep1.mp3", and a name with no '/' is kept whole because lastIndexOf returns -1.
                builder.displayName = files[i].substring(files[i].lastIndexOf('/') + 1);
                builder.name = titles[i];
                builder.description = descriptions[i];
                try {
                    // Trimming and uppercasing with Locale.US maps " abc " to ABC on every device
                    // locale; an unknown name makes valueOf throw, which ends the build with
                    // ERROR.
                    builder.sourceType = PlaylistQuery.valueOf(types[i].trim().toUpperCase(Locale.US));
                } catch (IllegalArgumentException ex) {
                    state = TaskState.ERROR;
                    return null;
                }
                items.add(builder.build());
            }
        }
        if (isCancelled())
            return null;
        // Without an explicit id the path becomes the id, as for the Context constructor; the
        // folder in turn falls back to the id when no path is set.
        String playlistId = id != null ? id : path;
        Playlist playlist = new Playlist(playlistId, title, description, imageUrl, author, link,
                path != null ? path : playlistId, items);
        // The Playlist constructor starts out sequential, so this call is what draws a shuffled
        // order when SHUFFLE was chosen.
        playlist.setShuffleMode(shuffleMode);
        playlist.setRepeatMode(repeatMode);
        state = TaskState.DONE;
        return playlist;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    void cancel() {
        // Only marks the state; a build() that is running sees it at its next check and returns
        // null.
        state = TaskState.CANCELLED;
    }
}
