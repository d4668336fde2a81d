/*
 * Turns each ScaleGestureHelper scale step into a PinchListener call on the owning detector's
 * listener.
 */
package com.mivorio.dev86290.app252695;

final class CustomScaleListener extends ScaleGestureListener {
    final CustomScaleDetector owner;

    CustomScaleListener(CustomScaleDetector scaleDetector) {
        owner = scaleDetector;
    }

    @Override
    public final boolean onScale(ScaleGestureHelper detector) {
        PinchListener listener = owner.listener;

        float scaleFactor = detector.getCurrentSpan() / detector.getPreviousSpan();
        // -1 marks an unset factor; only then is the current span ratio stored and passed on.
        if (detector.scaleFactor == -1) {
            detector.scaleFactor = scaleFactor;
        }

        return listener.onScale(detector.scaleFactor, detector.focusX, detector.focusY);
    }
}
