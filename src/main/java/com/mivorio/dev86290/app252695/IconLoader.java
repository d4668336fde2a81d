/*
 * Owns the shared state for background icon loading: a request list, a drawable cache, a handler
 * for delivering results, and weak references to the context and the icon TypedArray that the
 * DrawableLoader worker reads.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
	final DrawableLoader loader;
	final DrawableCache cache;
	final Handler handler;
	final ArrayList requests;
	WeakReference contextRef;
	WeakReference typedArrayRef;
	private int iconArrayResId;
	Thread loaderThread;

	IconLoader(DrawableCache cache, Context context) {
		// Bound to the constructing thread's looper, so results the worker posts are delivered on
		// that thread.
		this.handler = new Handler();
		this.loader = new DrawableLoader(this, (byte) 0);
		this.contextRef = null;
		this.typedArrayRef = null;
		this.iconArrayResId = 0;
		// The thread is created here but not started.
		this.loaderThread = new Thread(this.loader);
		this.cache = cache;
		this.requests = new ArrayList();
		this.iconArrayResId = R.array.activity_000_icons;
		this.contextRef = new WeakReference(context);
		Resources resources = context.getResources();
		if (resources != null)
			this.typedArrayRef = new WeakReference(resources.obtainTypedArray(R.array.activity_000_icons));
	}

	public final void recycleIcons() {
		if (this.typedArrayRef != null) {
			TypedArray typedArray = (TypedArray) this.typedArrayRef.get();
			if (typedArray != null)
				typedArray.recycle();
		}
	}

	public final void reloadIcons(Resources resources) {
		// Recycles the old array before obtaining a new one, so readers must fetch typedArrayRef
		// again after this call, as DrawableLoader does.
		recycleIcons();
		if (resources != null)
			this.typedArrayRef = new WeakReference(resources.obtainTypedArray(this.iconArrayResId));
	}
}
