/*
 * Runs on the loader's handler to hand an already cached drawable to the request's callback.
 */
package com.mivorio.dev86290.app252695;

import android.graphics.drawable.Drawable;

final class CachedDrawableDeliveryRunnable implements Runnable {
	final DrawableRequest request;
	final DrawableLoader loader;
	
	CachedDrawableDeliveryRunnable(
			DrawableLoader loader,
			DrawableRequest request) {
		this.loader = loader;
		this.request = request;
	}

	@Override
	public final void run() {
		if (this.request.callback != null) {
			DrawableCache cache = this.loader.iconLoader.cache;
			// The cache is read again at delivery, so an entry gone since queuing delivers
			// nothing.
			Drawable drawable = cache.get(this.request.index);
			if (drawable != null)
				this.request.callback.onDrawableLoaded(drawable);
		}
	}
}
