/*
 * Keeps the state of a two-pointer scale gesture between motion events. reset() recycles the held
 * events and clears the flags. updateState() copies the new event and recomputes the pointer
 * offsets, focus, time delta and pressures against prevEvent. The spans are computed only when
 * first asked for, with -1 marking a value not yet computed. A real span is never negative, so -1
 * never clashes with a stored value.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * State of a two-finger scale gesture, driven by CustomScaleDetector. updateState compares the
 * event with prevEvent; spans and scaleFactor are computed when first asked for (-1 = unset).
 */
final class ScaleGestureHelper {
    final Context context;
    final GestureCallback listener;
    /**
     * The system edge slop in pixels.
     */
    final float edgeSlop;
    float rightSlopEdge;
    float bottomSlopEdge;
    boolean inProgress;
    boolean sloppyGesture;
    MotionEvent prevEvent;
    MotionEvent currEvent;
    long timeDelta;
    float focusX;
    float focusY;
    float currPressure;
    float prevPressure;
    float scaleFactor = -1;
    private float prevDx, prevDy, currDx, currDy;
    private float prevSpan = -1;
    private float currSpan = -1;

    ScaleGestureHelper(Context context, GestureCallback listener) {
        this.context = context;
        this.listener = listener;
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    /**
     * Both held events are recycled here and must not be used after this call.
     */
    void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        sloppyGesture = false;
        inProgress = false;
    }

    /**
     * Requires prevEvent to be set, and requires both events to have at least two pointers,
     * because pointer index 1 is read without a check.
     */
    void updateState(MotionEvent curr) {
        if (currEvent != null)
            currEvent.recycle();
        // Kept as a copy made with obtain, since the caller's event object may be reused after it
        // is dispatched.
        currEvent = MotionEvent.obtain(curr);
        // Clears the cached span values, so the next getter call recomputes them from the new
        // offsets.
        prevSpan = -1;
        currSpan = -1;
        scaleFactor = -1;

        MotionEvent prev = prevEvent;
        prevDx = prev.getX(1) - prev.getX(0);
        prevDy = prev.getY(1) - prev.getY(0);
        currDx = curr.getX(1) - curr.getX(0);
        currDy = curr.getY(1) - curr.getY(0);
        // The focus is the midpoint of the two pointers. For example, pointers at (100,200) and
        // (300,400) give dx=200 and dy=200, so the focus is (200,300).
        focusX = curr.getX(0) + currDx * 0.5f;
        focusY = curr.getY(0) + currDy * 0.5f;
        timeDelta = curr.getEventTime() - prev.getEventTime();
        currPressure = curr.getPressure(0) + curr.getPressure(1);
        prevPressure = prev.getPressure(0) + prev.getPressure(1);
    }

    float getCurrentSpan() {
        // The distance between the pointers. For example, dx=30 and dy=40 give a span of 50.
        if (currSpan == -1)
            currSpan = (float) Math.sqrt(currDx * currDx + currDy * currDy);
        return currSpan;
    }

    float getPreviousSpan() {
        if (prevSpan == -1)
            prevSpan = (float) Math.sqrt(prevDx * prevDx + prevDy * prevDy);
        return prevSpan;
    }

    /** Screen x of the second pointer. */
    static float getSecondPointerRawX(MotionEvent event) {
        // Adds the event's local-to-screen offset, taken from pointer 0, to pointer 1. This
        // assumes the offset is the same for both pointers. For example, with getX()=10, rawX=110
        // and getX(1)=60, the result is 160.
        return event.getX(1) + event.getRawX() - event.getX();
    }

    /** Screen y of the second pointer. */
    static float getSecondPointerRawY(MotionEvent event) {
        return event.getY(1) + event.getRawY() - event.getY();
    }
}
