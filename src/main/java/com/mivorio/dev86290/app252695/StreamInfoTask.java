/*
 * Reads four tags (title, artist, album, year) from the first URL passed to execute, on a
 * background thread, using MediaMetadataRetriever. It passes the resulting MediaMetadata to the
 * MetadataListener in onPostExecute. onCancelled drops the listener, and onPostExecute checks both
 * the cancel flag and the listener, so a cancelled task never calls back.
 */
package com.mivorio.dev86290.app252695;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a remote audio URL and delivers them, or MediaMetadata.empty() when they cannot
 * be read, on the UI thread. Nothing is delivered after cancel.
 */
public final class StreamInfoTask extends AsyncTask<String, Void, MediaMetadata> implements Cancelable {
    private MetadataListener listener;

    public StreamInfoTask(MetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected MediaMetadata doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Only urls[0] is read; an empty argument list throws ArrayIndexOutOfBoundsException,
            // which the catch below also turns into empty metadata.
            retriever.setDataSource(urls[0], new HashMap<String, String>());
            return new MediaMetadataBuilder()
                    .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST))
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .build();
        } catch (RuntimeException e) {
            // setDataSource throws IllegalArgumentException for a source it cannot open, and that
            // ends here rather than failing the task.
            return MediaMetadata.empty();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing left to free
            }
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }

    @Override
    protected void onPostExecute(MediaMetadata metadata) {
        if (!isCancelled() && listener != null) {
            listener.onMetadata(metadata);
        }
    }
}
