package com.mivorio.dev86290.app252695;

import android.graphics.drawable.Drawable;

/**
 * A store of drawables keyed by icon index.
 */
public abstract interface DrawableCache {
	public abstract boolean contains(int index);
	public abstract Drawable get(int index);
	public abstract void put(int index, Drawable drawable);
}
