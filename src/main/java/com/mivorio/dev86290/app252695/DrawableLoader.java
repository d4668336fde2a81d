/*
 * Background worker that drains IconLoader's request list: each request is served from the cache
 * when present, otherwise decoded from the icon TypedArray, cached and delivered through the
 * handler.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class DrawableLoader implements Runnable {
	final IconLoader iconLoader;
	private DrawableLoader(IconLoader iconLoader) {
		this.iconLoader = iconLoader;
	}
	DrawableLoader(IconLoader iconLoader, byte token) {
		this(iconLoader);
	}
	//overrides Runnable.run()
	@Override
	public final void run() {
		synchronized (this) {
			// Requests added while the loop runs are picked up in the same run; removing index 0
			// serves them oldest first.
			while (this.iconLoader.requests.size() > 0) {
				DrawableRequest request = (DrawableRequest) this.iconLoader.requests.remove(0);
				if (request == null)
					continue;
				// On a cache hit, delivery is posted rather than called, so callbacks run on the
				// handler's thread, not this worker.
				if ((this.iconLoader.cache.contains(request.index)) && (this.iconLoader.cache.get(request.index) != null)) {
					this.iconLoader.handler.post(new CachedDrawableDeliveryRunnable(this, request));
					continue;
				}
				Context context = null;
				if (this.iconLoader.contextRef != null)
					context = (Context) this.iconLoader.contextRef.get();
				TypedArray typedArray = null;
				if (this.iconLoader.typedArrayRef != null) {
					typedArray = (TypedArray) this.iconLoader.typedArrayRef.get();
				}
				// The TypedArray is held weakly; if it was collected, it is obtained again from
				// the context's resources before decoding.
				if ((typedArray == null) && (context != null)) {
					this.iconLoader.reloadIcons(context.getResources());
					if (this.iconLoader.typedArrayRef != null)
						typedArray = (TypedArray) this.iconLoader.typedArrayRef.get();
				}
				// Decodes only with a live context and array and an index in range; for example,
				// index 20 with a 16-entry array is skipped with no callback.
				if ((context != null) && (typedArray != null) && (request != null) && (request.index >= 0) && (request.index < 16777215) && (request.index < typedArray.length()))
					try {
						// A missing resource throws NotFoundException, which drops the request
						// without a callback.
						Drawable drawable = typedArray.getDrawable(request.index);
						if (drawable != null) {
							this.iconLoader.cache.put(request.index, drawable);
							this.iconLoader.handler.post(new DeliverDrawableRunnable(this, request, drawable));
						}
					} catch (Resources.NotFoundException e) {
					}
			}
		}
	}
}
