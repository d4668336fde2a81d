/*
 * Receives a drawable once it is loaded, called through a handler.
 */
package com.mivorio.dev86290.app252695;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
	public void onDrawableLoaded(Drawable drawable);
}
