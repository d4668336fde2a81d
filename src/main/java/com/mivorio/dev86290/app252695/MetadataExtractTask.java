/*
 * Reads tags from the first asset descriptor on a background thread with MediaMetadataRetriever
 * and hands the result to a listener on the UI thread unless the task was cancelled.
 */
package com.mivorio.dev86290.app252695;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataExtractTask extends AsyncTask implements CancelableTask {
	private MetadataListener listener;

	public MetadataExtractTask(MetadataListener listener) {
		this.listener = listener;
	}

	private static MediaMetadata extract(AssetFileDescriptor... descriptors) {
		// Only the first descriptor is read; a null first entry skips straight to the empty
		// result.
		if(descriptors[0]!=null) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				mmr.setDataSource(descriptors[0].getFileDescriptor(), descriptors[0].getStartOffset(), descriptors[0].getLength());
				// Artist falls back to the album-artist tag when the artist tag is missing; any
				// other missing tag is passed as null.
				return new MediaMetadataBuilder()
						.setTitle(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
						.setArtist(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
						.setAlbum(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
						.setGenre(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
						.setYear(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
						.setDuration(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
						.build();
			} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
			} catch (RuntimeException ex) {
					ex.printStackTrace();
			} finally {
					// The retriever is released on success and failure alike; an IOException from
					// release is absorbed.
					try { mmr.release(); } catch (java.io.IOException ex) { }
			}
		}
        // Reached when there is no descriptor or extraction threw, so a failure yields empty
        // metadata instead of an exception.
        return MediaMetadata.empty();
	}

	@Override
	protected final Object doInBackground(Object[] assetFileDescriptors) {
		AssetFileDescriptor[] descriptors = (AssetFileDescriptor[]) assetFileDescriptors;
		return extract(descriptors);
	}

	@Override
	protected final void onCancelled() {
		// Dropping the listener here and checking isCancelled in onPostExecute both keep a
		// cancelled task from reporting.
		this.listener = null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		MediaMetadata metadata = (MediaMetadata) result;
		if ((!isCancelled()) && (this.listener != null))
			this.listener.onMetadata(metadata);
	}
}
