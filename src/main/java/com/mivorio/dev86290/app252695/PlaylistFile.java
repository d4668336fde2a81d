/*
 * Saves a playlist to a private file as one UTF-8 JSON object and reads such a file back. save()
 * takes its data from the Playlist given to the constructor and stamps the current time. load()
 * reads the whole file, parses it, and fills the public fields and items for a caller to build a
 * playlist from. The state field moves through RUNNING to DONE or ERROR during a load. Another
 * thread may set it to CANCELLED at any point, and load checks for that between reads and again at
 * the end.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist stored as JSON in a private file. save() writes the playlist given to the
 * constructor with the current time as its timestamp; load() reads such a file back into the
 * fields that Playlist(PlaylistFile, Context) takes. state may be set to CANCELLED from another
 * thread while a load runs.
 */
final class PlaylistFile {
    /**
     * Volatile so that a CANCELLED set on another thread is seen by the read loop in load. load
     * only ever writes RUNNING, ERROR or DONE, and it never writes DONE over CANCELLED.
     */
    volatile TaskState state = TaskState.PENDING;
    /** When the file was saved, in epoch ms; the age of a loaded playlist is counted from it. */
    volatile long timestamp;
    String id;
    String title;
    String description;
    String imageUrl;
    String author;
    String link;
    String folder;
    List<AudioItem> items = new ArrayList<AudioItem>();
    /**
     * Null when the no-argument constructor is used. save reads every value from it, so only an
     * instance built with a playlist can save.
     */
    private final Playlist playlist;

    PlaylistFile() {
        this(null);
    }

    PlaylistFile(Playlist playlist) {
        this.playlist = playlist;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    void save(DataOutputStream os) throws IOException {
        // Set before the JSON is built, so the field and the saved "timestamp" hold the same
        // value.
        timestamp = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject();
            json.put("timestamp", timestamp);
            json.put("id", playlist.getId());
            json.put("title", playlist.getTitle());
            json.put("description", playlist.getDescription());
            json.put("imageUrl", playlist.getImageUrl());
            json.put("author", playlist.getAuthor());
            json.put("link", playlist.getLink());
            json.put("folder", playlist.getFolder());
            JSONArray array = new JSONArray();
            for (int i = 0; i < playlist.getItemCount(); i++) {
                AudioItem item = playlist.getItem(i);
                JSONObject o = new JSONObject();
                o.put("name", item.name);
                o.put("uri", item.uri);
                o.put("displayName", item.displayName);
                o.put("type", item.sourceType.name());
                o.put("artist", item.artist);
                o.put("album", item.album);
                o.put("artworkUrl", item.artworkUrl);
                o.put("duration", item.duration);
                o.put("description", item.description);
                o.put("pubDate", item.pubDate);
                array.put(o);
            }
            json.put("items", array);
            // Only the JSON text is written, with no length or header in front of it. load
            // therefore reads until the end of the file and treats all of it as JSON.
            os.write(json.toString().getBytes("UTF-8"));
        } catch (JSONException ex) {
            // Only the message is kept, so callers deal with a single exception type for both
            // stream and JSON failures.
            throw new IOException(ex.getMessage());
        }
    }

    /**
     * Reads filename from the context's private files. A missing file throws
     * FileNotFoundException; a file that is not a saved playlist throws IOException.
     */
    void load(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = context.openFileInput(filename);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Cancellation is checked after each read. A cancelled load stops with at most one
            // more 8192-byte chunk read.
            while ((n = in.read(buffer)) != -1 && !isCancelled())
                bytes.write(buffer, 0, n);
        } finally {
            in.close();
        }
        // A cancelled load returns without an exception and leaves every field as it was before
        // the call.
        if (isCancelled())
            return;
        try {
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            // "timestamp" is required, and getLong throws when it is missing. "id" becomes null
            // when missing, while the other strings become "".
            timestamp = json.getLong("timestamp");
            id = json.optString("id", null);
            title = json.optString("title");
            description = json.optString("description");
            imageUrl = json.optString("imageUrl");
            author = json.optString("author");
            link = json.optString("link");
            folder = json.optString("folder");
            // "items" is required. A file without this array is rejected as not a saved playlist.
            JSONArray array = json.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AudioItemBuilder builder = new AudioItemBuilder();
                builder.name = o.optString("name");
                // "uri" is the one required item field. "duration" falls back to 0 when missing.
                builder.uri = o.getString("uri");
                builder.displayName = o.optString("displayName");
                // A missing "type" defaults to URI. A name that is not a PlaylistQuery constant
                // makes valueOf throw IllegalArgumentException, which is caught below.
                builder.sourceType = PlaylistQuery.valueOf(o.optString("type", PlaylistQuery.URI.name()));
                builder.artist = o.optString("artist");
                builder.album = o.optString("album");
                builder.artworkUrl = o.optString("artworkUrl");
                builder.duration = o.optInt("duration");
                builder.description = o.optString("description");
                builder.pubDate = o.optString("pubDate");
                // Items are appended to the existing list, so a second load into the same instance
                // adds to the items of the first.
                items.add(builder.build());
            }
        } catch (JSONException | IllegalArgumentException ex) {
            // Fields parsed before the failure keep their values. Only state marks the result as
            // unusable.
            state = TaskState.ERROR;
            throw new IOException("Not a saved playlist: " + filename, ex);
        }
        // A cancel that arrives while the JSON is parsed leaves state at CANCELLED, even though
        // the fields are already filled.
        if (!isCancelled())
            state = TaskState.DONE;
    }
}
