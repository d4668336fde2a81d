/*
 * Adapts the platform ScaleGestureDetector to TouchDetector: touch events and progress checks go
 * straight to it, and its callbacks reach the listener through ScaleDetectorListener.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

final class ScaleDetector extends TouchDetector {

    private ScaleGestureDetector detector;

    public ScaleDetector(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleDetectorListener(this));
    }

    @Override
    public final boolean isInProgress() {
        return detector.isInProgress();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
