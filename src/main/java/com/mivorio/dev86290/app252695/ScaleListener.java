package com.mivorio.dev86290.app252695;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom for TouchImageView. Keeps mSaveScale within MIN_ZOOM..MAX_ZOOM; while the zoomed
 * image fits the view it scales about the view centre, otherwise about the pinch focus.
 */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    static final int ZOOM = 2;

    final TouchImageView view;

    ScaleListener(TouchImageView view, byte unused) {
        this.view = view;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        view.mode = ZOOM;
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        TouchImageView v = view;
        float origScale = v.mSaveScale;
        float newScale = Math.max(v.MIN_ZOOM, Math.min(v.MAX_ZOOM, origScale * detector.getScaleFactor()));
        float factor = newScale / origScale;
        v.mSaveScale = newScale;

        if (v.origWidth * newScale <= v.viewWidth || v.origHeight * newScale <= v.viewHeight)
            v.matrix.postScale(factor, factor, v.viewWidth / 2, v.viewHeight / 2);
        else
            v.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        TouchListener.keepInView(v);
        v.setImageMatrix(v.matrix);
        v.invalidate();
        return true;
    }
}
