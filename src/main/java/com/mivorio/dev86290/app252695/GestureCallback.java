package com.mivorio.dev86290.app252695;

/**
 * Receives scale steps from ScaleGestureHelper. Returning true makes the current event the base
 * of the next step.
 */
public interface GestureCallback {
    boolean onScale(ScaleGestureHelper detector);
}
