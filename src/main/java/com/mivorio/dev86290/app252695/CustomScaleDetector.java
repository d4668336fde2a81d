/*
 * Detects two-finger pinches with a custom ScaleGestureHelper and reports them to the
 * TouchDetector listener through CustomScaleListener. A gesture starts only once neither pointer
 * lies within edgeSlop of a display edge; until then it is marked sloppy, with the focus on
 * whichever pointer is clear. While a gesture runs, move events refresh the helper's state and may
 * call onScale, and a pointer going up or a cancel resets the helper.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

final class CustomScaleDetector extends TouchDetector {
    private ScaleGestureHelper detector;

    public CustomScaleDetector(Context context) {
        // The listener is built first because the helper takes it at construction; it calls back
        // through this detector's listener field.
        CustomScaleListener scaleDetectorListener = new CustomScaleListener(this);

        detector = new ScaleGestureHelper(context, scaleDetectorListener);
    }

    @Override
    public final boolean isInProgress() {
        return detector.inProgress;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Forward the event to the custom scale gesture helper
        ScaleGestureHelper gestureHelper = detector;

        // getAction() keeps the pointer index bits, so the pointer down/up checks match only
        // pointer 0 (for example ACTION_POINTER_UP, 6) or pointer 1 (ACTION_POINTER_2_UP, 0x106).
        int action = event.getAction();

        if (!gestureHelper.inProgress) {
            // not in a scale gesture, so look for raw down events
            if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_2_DOWN) && event.getPointerCount() >= 2) {
                // The slop edges come from the current display size on each fresh two-pointer
                // down: a 1080-pixel width with edgeSlop 20 gives rightSlopEdge 1060.
                DisplayMetrics metrics = gestureHelper.context.getResources().getDisplayMetrics();

                gestureHelper.rightSlopEdge = metrics.widthPixels - gestureHelper.edgeSlop;
                gestureHelper.bottomSlopEdge = metrics.heightPixels - gestureHelper.edgeSlop;

                gestureHelper.reset();

                // A copy of the down event becomes the baseline that later scale steps are
                // measured from.
                gestureHelper.prevEvent = MotionEvent.obtain(event);
                gestureHelper.timeDelta = 0;

                gestureHelper.updateState(event);

                float edgeSlop = gestureHelper.edgeSlop;
                float mRightSlopEdge = gestureHelper.rightSlopEdge;
                float mBottomSlopEdge = gestureHelper.bottomSlopEdge;
                float evX = event.getRawX();
                float evY = event.getRawY();

                float x1 = ScaleGestureHelper.getSecondPointerRawX(event);
                float y1 = ScaleGestureHelper.getSecondPointerRawY(event);

                // A point is sloppy when it lies within edgeSlop of any screen edge. The first
                // point comes from the event's raw coordinates, and the second from
                // ScaleGestureHelper.getSecondPointerRawX/getSecondPointerRawY.
                boolean p0sloppy = evX < edgeSlop || evY < edgeSlop || evX > mRightSlopEdge || evY > mBottomSlopEdge;
                boolean p1sloppy = x1 < edgeSlop || y1 < edgeSlop || x1 > mRightSlopEdge || y1 > mBottomSlopEdge;

                // With both pointers near an edge there is no usable focus, marked by -1; with one
                // near an edge, the focus takes the other pointer's view coordinates.
                if (p0sloppy && p1sloppy) {
                    gestureHelper.focusX = -1;
                    gestureHelper.focusY = -1;
                    gestureHelper.sloppyGesture = true;
                } else if (p0sloppy) {
                    gestureHelper.focusX = event.getX(1);
                    gestureHelper.focusY = event.getY(1);
                    gestureHelper.sloppyGesture = true;
                } else if (p1sloppy) {
                    gestureHelper.focusX = event.getX(0);
                    gestureHelper.focusY = event.getY(0);
                    gestureHelper.sloppyGesture = true;
                } else {
                    gestureHelper.inProgress = true;
                }
            } else if (action == MotionEvent.ACTION_MOVE && gestureHelper.sloppyGesture) {
                // A move during a sloppy gesture repeats the edge test with the stored slop edges,
                // keeping the focus on the clear pointer until both are clear.
                float edgeSlop = gestureHelper.edgeSlop;
                float mRightSlopEdge = gestureHelper.rightSlopEdge;
                float mBottomSlopEdge = gestureHelper.bottomSlopEdge;
                float evX = event.getRawX();
                float evY = event.getRawY();

                float x1 = ScaleGestureHelper.getSecondPointerRawX(event);
                float y1 = ScaleGestureHelper.getSecondPointerRawY(event);

                boolean p0sloppy = evX < edgeSlop || evY < edgeSlop || evX > mRightSlopEdge || evY > mBottomSlopEdge;
                boolean p1sloppy = x1 < edgeSlop || y1 < edgeSlop || x1 > mRightSlopEdge || y1 > mBottomSlopEdge;

                if (p0sloppy && p1sloppy) {
                    gestureHelper.focusX = -1;
                    gestureHelper.focusY = -1;
                } else if (p0sloppy) {
                    gestureHelper.focusX = event.getX(1);
                    gestureHelper.focusY = event.getY(1);
                } else if (p1sloppy) {
                    gestureHelper.focusX = event.getX(0);
                    gestureHelper.focusY = event.getY(0);
                } else {
                    // The gesture starts without a new baseline: prevEvent is still the copy taken
                    // at pointer down.
                    gestureHelper.sloppyGesture = false;

                    gestureHelper.inProgress = true;
                }
            } else if ((action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_2_UP) && gestureHelper.sloppyGesture) {
                // The pointer index sits in bits 8 to 15: 0x106 gives index 1, so the focus moves
                // to pointer 0.
                int skipIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                // Determine focal point: the pointer that stays down
                int focusIndex = skipIndex == 0 ? 1 : 0;

                gestureHelper.focusX = event.getX(focusIndex);
                gestureHelper.focusY = event.getY(focusIndex);
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_UP:
                    gestureHelper.updateState(event);

                    int skipIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    // Determine focal point: the pointer that stays down
                    int focusIndex = skipIndex == 0 ? 1 : 0;

                    gestureHelper.focusX = event.getX(focusIndex);
                    gestureHelper.focusY = event.getY(focusIndex);

                    gestureHelper.reset();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    gestureHelper.reset();
                    break;

                case MotionEvent.ACTION_MOVE:
                    gestureHelper.updateState(event);

                    float currPressure = gestureHelper.currPressure;
                    float prevPressure = gestureHelper.prevPressure;
                    // A step is reported only when the pressure ratio exceeds 0.67: 0.5 / 0.9 ≈
                    // 0.56 is skipped. A previous pressure of 0 gives infinity, reported, for
                    // positive current pressure, or NaN, skipped, when both are 0.
                    if (currPressure / prevPressure > 0.67F) {
                        GestureCallback callback = gestureHelper.listener;
                        boolean updatePrevious = callback.onScale(gestureHelper);

                        // When the listener consumes the step, the baseline moves to this event
                        // and the old copy is recycled; otherwise later steps keep measuring from
                        // the older baseline.
                        if (updatePrevious) {
                            gestureHelper.prevEvent.recycle();
                            gestureHelper.prevEvent = MotionEvent.obtain(event);
                        }
                    }

                    break;
            }
        }
        // Every event is reported as consumed, whether or not a gesture is running.
        return true;
    }
}
