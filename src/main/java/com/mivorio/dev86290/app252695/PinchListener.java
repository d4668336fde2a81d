/*
 * Receives a pinch scale factor and the gesture's focus coordinates.
 */
package com.mivorio.dev86290.app252695;

public interface PinchListener {
    boolean onScale(float pinchCoeff, float x, float y);
}
