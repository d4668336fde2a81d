package com.mivorio.dev86290.app252695;

/**
 * Default GestureCallback that ignores every step.
 */
class ScaleGestureListener implements GestureCallback {
    @Override
    public boolean onScale(ScaleGestureHelper detector) {
        return false;
    }
}
