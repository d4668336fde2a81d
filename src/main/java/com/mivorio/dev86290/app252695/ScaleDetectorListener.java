/*
 * Forwards each platform scale step to the owning ScaleDetector's PinchListener with the scale
 * factor and focus point; returning false lets the platform detector keep accumulating from the
 * last handled event.
 */
package com.mivorio.dev86290.app252695;

import android.view.ScaleGestureDetector;

final class ScaleDetectorListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final ScaleDetector owner;

    ScaleDetectorListener(ScaleDetector scaleDetector) {
        owner = scaleDetector;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        PinchListener listener = owner.listener;

        float scaleFactor = detector.getScaleFactor();

        return listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
    }
}
