/*
 * Adapts a Picasso LruCache of bitmaps to DrawableCache, keying entries by the decimal string of
 * the index and wrapping stored bitmaps in new BitmapDrawables on read.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruDrawableCache implements DrawableCache {
	private final LruCache cache;
	private WeakReference contextRef = null;
	public LruDrawableCache(Context context) {
		this.cache = new LruCache(context);
		this.contextRef = new WeakReference(context);
	}

	//overrides DrawableCache.contains(int)
	@Override
	public final boolean contains(int index) {
		// Index 12 is keyed as "12"; a present bitmap counts even when get would return null
		// because the context is gone.
		return this.cache.get(Integer.toString(index)) != null;
	}

	//overrides DrawableCache.get(int)
	@Override
	public final Drawable get(int index) {
		Resources resources = null;
		Bitmap bitmap = this.cache.get(Integer.toString(index));
		Context context;
		if (this.contextRef != null) {
			context = (Context) this.contextRef.get();
			if (context != null)
				resources = context.getResources();
		} else {
			context = null;
		}
		// Each call wraps the same cached bitmap in a new BitmapDrawable; with the context
		// collected, null comes back though the bitmap is cached.
		if ((bitmap != null) && (resources != null))
			return new BitmapDrawable(resources, bitmap);
		return null;
	}

	//overrides DrawableCache.put(int, Drawable)
	@Override
	public final void put(int index, Drawable drawable) {
		Bitmap bitmap = null;
		// A BitmapDrawable stores its own bitmap; any other drawable is drawn once into a new
		// ARGB_8888 bitmap at its intrinsic size.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int width = drawable.getIntrinsicWidth();
			// A drawable with no intrinsic size reports -1; clamping to 1 keeps createBitmap's
			// size positive, giving a 1x1 bitmap.
			if (width <= 0)
			width = 1;
			int height = drawable.getIntrinsicHeight();
			if (height <= 0)
			height = 1;

			Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(canvasBitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			bitmap = canvasBitmap;
		}
		if (bitmap != null)
			this.cache.set(Integer.toString(index), bitmap);
	}
}
