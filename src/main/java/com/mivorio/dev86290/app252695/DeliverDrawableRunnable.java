/*
 * Posted to the loader's handler after a fresh decode to pass that drawable to the request's
 * callback on the handler's thread.
 */
package com.mivorio.dev86290.app252695;

import android.graphics.drawable.Drawable;

final class DeliverDrawableRunnable implements Runnable {
	final DrawableRequest request;
	final Drawable drawable;
	final DrawableLoader loader;

	DeliverDrawableRunnable(
			DrawableLoader loader,
			DrawableRequest request, Drawable drawable) {
		this.loader = loader;
		this.request = request;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		// A request without a callback is dropped.
		if (this.request.callback != null)
			this.request.callback.onDrawableLoaded(this.drawable);
	}
}
