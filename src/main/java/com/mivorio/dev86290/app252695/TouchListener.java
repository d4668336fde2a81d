/*
 * Turns touches on a TouchImageView into changes of its shared matrix. Every event goes to
 * mScaleDetector first; one-finger moves translate the matrix only while mode is DRAG.
 * ScaleListener sets mode to ZOOM during a pinch, so dragging pauses until the next ACTION_DOWN.
 */
package com.mivorio.dev86290.app252695;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling for TouchImageView: pinches go to mScaleDetector, one finger drags the zoomed
 * image, and a touch that barely moves is a click.
 */
final class TouchListener implements View.OnTouchListener {
    static final int NONE = 0;
    static final int DRAG = 1;
    /**
     * Click tolerance in pixels per axis: down at (10,10) and up at (12,11) is a click, but up at
     * (13,10) is not.
     */
    private static final int CLICK = 3;

    final TouchImageView view;

    TouchListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        TouchImageView iv = view;
        // The detector sees each event before the switch below, so a pinch can set mode to ZOOM
        // first.
        iv.mScaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                iv.last.set(curr);
                iv.start.set(curr);
                iv.mode = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (iv.mode == DRAG) {
                    iv.matrix.postTranslate(curr.x - iv.last.x, curr.y - iv.last.y);
                    keepInView(iv);
                    iv.last.set(curr);
                }
                break;
            case MotionEvent.ACTION_UP:
                iv.mode = NONE;
                if (Math.abs(curr.x - iv.start.x) < CLICK && Math.abs(curr.y - iv.start.y) < CLICK)
                    iv.performClick();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pinch ends the gesture, and the other finger does not
                // drag until a new ACTION_DOWN.
                iv.mode = NONE;
                break;
        }
        iv.setImageMatrix(iv.matrix);
        iv.invalidate();
        return true;
    }

    /**
     * Moves the image back so that it covers the view where it is larger, and centres it where it
     * is smaller.
     */
    static void keepInView(TouchImageView iv) {
        iv.matrix.getValues(iv.m);
        float dx = correction(iv.m[Matrix.MTRANS_X], iv.viewWidth, iv.origWidth * iv.mSaveScale);
        float dy = correction(iv.m[Matrix.MTRANS_Y], iv.viewHeight, iv.origHeight * iv.mSaveScale);
        if (dx != 0 || dy != 0)
            iv.matrix.postTranslate(dx, dy);
    }

    /**
     * Returns the shift for one axis. Example with a view size of 100: content 60 at trans 5 gives
     * 15, centring it at 20; content 200 at trans 10 gives -10; trans -150 gives 50, bringing the
     * edge to -100.
     */
    private static float correction(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize)
            return (viewSize - contentSize) / 2 - trans;
        if (trans > 0)
            return -trans;
        if (trans < viewSize - contentSize)
            return viewSize - contentSize - trans;
        return 0;
    }
}
