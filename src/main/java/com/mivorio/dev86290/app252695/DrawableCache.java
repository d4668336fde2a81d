/*
 * Integer-keyed store of drawables used by the icon loading path.
 */
package com.mivorio.dev86290.app252695;

import android.graphics.drawable.Drawable;

public interface DrawableCache {
	public boolean contains(int index);
	public Drawable get(int index);
	public void put(int index, Drawable drawable);
}
