/*
 * Delivers a loaded drawable to an ImageView only while the view still carries the matching
 * request id as its tag, so a view reused for another request does not get a stale image.
 */
package com.mivorio.dev86290.app252695;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewDrawableTarget implements DrawableCallback {
    private final SoftReference viewRef;
    private final int requestId;

    public ImageViewDrawableTarget(ImageView imageView, int requestId) {
        this.viewRef = new SoftReference(imageView);
        this.requestId = requestId;
    }

    //overrides DrawableCallback.onDrawableLoaded(Drawable)
    @Override
	public final void onDrawableLoaded(Drawable drawable) {
        final ImageView view = (ImageView) this.viewRef.get();
        if (view != null) {
            Object tag = view.getTag();
            if (((tag != null) && (tag instanceof Integer)) && (((Integer) tag).intValue() == this.requestId)) {
                // Clearing the tag makes a second delivery for the same id a no-op.
                view.setTag(null);
                view.setImageDrawable(drawable);
            }
        }
    }
}
