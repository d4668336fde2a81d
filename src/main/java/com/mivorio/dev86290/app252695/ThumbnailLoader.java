/*
 * AsyncTask that decodes an entry's thumbnail from a content URI and stores it in
 * EntryListAdapter's shared soft-reference cache. It then shows the bitmap in the ImageView it was
 * created for. The view is held weakly and must still have this task as its tag, so a row recycled
 * for another entry is left alone.
 */
package com.mivorio.dev86290.app252695;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

final class ThumbnailLoader extends AsyncTask {

	final EntryListAdapter adapter;
	private Uri uri;

	private final WeakReference viewRef;

	public ThumbnailLoader(EntryListAdapter adapter, ImageView view) {
		super();
		this.adapter = adapter;
		viewRef = new WeakReference(view);
	}

	private Bitmap decodeThumbnail(Uri... uris) {
		// Only the first URI is used. It is kept so onPostExecute can build the same cache key
		// that loadThumbnail looks up.
		uri = uris[0];
		Bitmap thumbnail = null;

		InputStream inputStream;
		try {
			ContentResolver resolver = adapter.context.getContentResolver();
			inputStream = resolver.openInputStream(uri);
			final int bufferSize = 4 * 1024;
			BufferedInputStream inputBufferedStream = new BufferedInputStream(inputStream, bufferSize);
			thumbnail = BitmapFactory.decodeStream(inputBufferedStream);
			inputBufferedStream.close();
			inputStream.close();
		} catch (Exception e) {
		}
		return thumbnail;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return decodeThumbnail((Uri[]) params);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Bitmap bitmap;
		bitmap = (Bitmap) obj;
		if (bitmap != null) {
			EntryListAdapter.bitmapCache.put(uri.toString(), new SoftReference<Bitmap>(bitmap));
		}
		if (viewRef == null) {
			return;
		}
		ImageView view = (ImageView) viewRef.get();
		if (view != null && this == view.getTag()) {
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				view.setImageResource(R.drawable.rss_feed_default);
			}
			view.setTag(null);
		}
	}

}
