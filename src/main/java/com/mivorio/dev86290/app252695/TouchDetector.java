/*
 * Common base for pinch detectors, which report gestures to the package-visible listener field.
 */
package com.mivorio.dev86290.app252695;

import android.view.MotionEvent;

public abstract class TouchDetector {
    PinchListener listener;

    public abstract boolean isInProgress();

    public abstract boolean onTouchEvent(MotionEvent event);
}
