/*
 * Robolectric tests for the app's custom views and helpers: a zoomable image view, two pinch
 * detectors, a sliding panel, a marquee text view, an icon loader with its drawable cache, a
 * bitmap cache and the activity launcher. event builds one- or two-finger MotionEvents on a shared
 * clock that rises 20 ms per event. pinch replays a whole two-finger gesture, either through a
 * view's touch dispatch or straight into a detector. Work posted to the main thread shows up only
 * after a test idles the main Looper through its Robolectric shadow.
 */
package com.mivorio.dev86290.app252695;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AttributeSet noAttrs = Robolectric.buildAttributeSet().build();
    /**
     * Shared by event(), which adds 20 ms before each use, so every event is later than the one
     * before.
     */
    private long time = SystemClock.uptimeMillis();

    /** A one- or two-finger event; x2 < 0 means one finger. */
    private MotionEvent event(int action, float x1, float y1, float x2, float y2) {
        // A negative x2 drops the second finger, so callers pass -1 for it; pointer ids match
        // their indexes, 0 and 1.
        int n = x2 < 0 ? 1 : 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x1 : x2;
            coords[i].y = i == 0 ? y1 : y2;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 20;
        return MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int POINTER_2_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** Two fingers on a horizontal line at y, their span going through the given values. */
    private void pinch(View view, TouchDetector detector, float y, float... spans) {
        // The fingers straddle x = 160, so a span of 200 puts them at 60 and 260 and the focus
        // stays at (160, y). The order is down, second finger down at spans[0], one move per later
        // span, second finger up, first finger up.
        float c = 160;
        List<MotionEvent> events = new ArrayList<MotionEvent>();
        events.add(event(MotionEvent.ACTION_DOWN, c - spans[0] / 2, y, -1, 0));
        events.add(event(POINTER_2_DOWN, c - spans[0] / 2, y, c + spans[0] / 2, y));
        for (int i = 1; i < spans.length; i++)
            events.add(event(MotionEvent.ACTION_MOVE, c - spans[i] / 2, y, c + spans[i] / 2, y));
        float last = spans[spans.length - 1];
        events.add(event(POINTER_2_UP, c - last / 2, y, c + last / 2, y));
        events.add(event(MotionEvent.ACTION_UP, c - last / 2, y, -1, 0));
        for (MotionEvent e : events) {
            // With no view, the events go straight to the detector.
            if (view != null)
                view.dispatchTouchEvent(e);
            else
                detector.onTouchEvent(e);
        }
    }

    @Test
    public void touchImageViewZoomsWithinLimitsPansAndClicks() {
        TouchImageView view = new TouchImageView(activity, noAttrs);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The 100-pixel bitmap fits the 320-pixel square at a base scale of 320 / 100 = 3.2, so
        // the expected matrix scale below is 3.2 times a saved zoom of 3.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 320);
        float[] m = new float[9];

        // The span grows from 200 to 900, a factor of 4.5, which is beyond the limit, so the zoom
        // must stop at MAX_ZOOM.
        pinch(view, null, 160, 200, 240, 300, 400, 600, 900);
        assertEquals(view.MAX_ZOOM, view.mSaveScale, 0.001f);
        view.getImageMatrix().getValues(m);
        assertEquals(3.2f * 3, m[Matrix.MSCALE_X], 0.01f);

        float x0 = m[Matrix.MTRANS_X];
        MotionEvent down = event(MotionEvent.ACTION_DOWN, 100, 100, -1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 100, -1, 0));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 130, 100, -1, 0));
        view.getImageMatrix().getValues(m);
        assertEquals(x0 + 30, m[Matrix.MTRANS_X], 0.01f);
        // a drag never uncovers the view: the image edge stops at 0
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 100, -1, 0));
        // At 9.6 times, the image is 960 pixels wide, so in a 320-pixel view its x translation can
        // only lie between -640 and 0.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 900, 100, -1, 0));
        view.getImageMatrix().getValues(m);
        assertEquals(0f, m[Matrix.MTRANS_X], 0.01f);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 900, 100, -1, 0));

        // Going from 900 down to 200 is a factor of about 0.22, below the lower limit.
        pinch(view, null, 160, 900, 800, 600, 400, 250, 200);
        assertEquals(view.MIN_ZOOM, view.mSaveScale, 0.001f);

        boolean[] clicked = {false};
        view.setOnClickListener(v -> clicked[0] = true);
        // A down and an up only 1 pixel apart still count as a click.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50, -1, 0));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 51, 50, -1, 0));
        assertTrue(clicked[0]);
    }

    @Test
    public void scaleDetectorsReportScaleSteps() {
        for (TouchDetector detector : new TouchDetector[] {new ScaleDetector(activity), new CustomScaleDetector(activity)}) {
            List<float[]> steps = new ArrayList<float[]>();
            detector.listener = (factor, x, y) -> steps.add(new float[] {factor, x, y});
            pinch(null, detector, 200, 200, 240, 300);
            assertFalse(steps.isEmpty());
            float[] last = steps.get(steps.size() - 1);
            // The last step compares span 300 with 240, so 1.25 means the factor is per step, not
            // measured against the start; the class name labels a failure.
            assertEquals(detector.getClass().getSimpleName(), 300f / 240f, last[0], 0.01f);
            assertEquals(160f, last[1], 0.5f);
            assertEquals(200f, last[2], 0.5f);
            assertFalse(detector.isInProgress());
        }
    }

    @Test
    public void customScaleDetectorWaitsWhileAFingerIsAtTheEdge() {
        CustomScaleDetector detector = new CustomScaleDetector(activity);
        List<Float> factors = new ArrayList<Float>();
        detector.listener = (factor, x, y) -> factors.add(factor);
        // The first finger sits at x = 1, on the edge, while the second goes down at 150 and then
        // moves to 200.
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 200, -1, 0));
        detector.onTouchEvent(event(POINTER_2_DOWN, 1, 200, 150, 200));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1, 200, 200, 200));
        assertFalse(detector.isInProgress());
        // Moving the first finger to x = 50 starts the scale, yet the final list shows that this
        // move reports no step.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 200, 200, 200));
        assertTrue(detector.isInProgress());
        // The span here is 230 - 20 = 210, which gives the only reported step.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 200, 230, 200));
        // the base stays the event where the second finger went down (span 149)
        assertEquals(List.of(210f / 149f), factors);
    }

    @Test
    public void slidingPanelSlidesOverItsDurationAndHidesAtTheEnd() {
        RelativeLayout root = new RelativeLayout(activity);
        // This attribute gives the panel 500 ms; the panel below, built without it, gets 300.
        SlidingPanel panel = new SlidingPanel(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.animationDuration, "500").build());
        panel.addView(new View(activity), 320, 100);
        root.addView(panel);
        activity.setContentView(root);
        panel.setPanelVisible(true, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(500, panel.getAnimation().getDuration());
        // 600 ms of looper time outlasts the 500 ms show animation, so it ends before hiding
        // begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        panel.setPanelVisible(false, true);
        Animation hide = panel.getAnimation();
        assertEquals(500, hide.getDuration());
        // driven by hand as View.draw does: Robolectric's draw passes use a stale frame time
        hide.initialize(320, 100, 320, 480);
        Transformation t = new Transformation();
        // An animation with no start time takes the first call's time as its start, so 1000 starts
        // it and 1250 is halfway through.
        hide.getTransformation(1000, t);
        hide.getTransformation(1250, t);
        assertTrue(t.getAlpha() < 1f);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // 1600 is past 1000 + 500, so the animation has ended and the panel must be gone.
        hide.getTransformation(1600, t);
        assertEquals(View.GONE, panel.getVisibility());

        SlidingPanel plain = new SlidingPanel(activity, noAttrs);
        root.addView(plain);
        plain.setPanelVisible(true, true);
        assertEquals(300, plain.getAnimation().getDuration());
    }

    @Test
    public void scrollingTextViewKeepsItsMarqueeWhenFocusMovesAway() {
        LinearLayout root = new LinearLayout(activity);
        EditText other = new EditText(activity);
        ScrollingTextView text = new ScrollingTextView(activity, noAttrs);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Forty words make the text far wider than the 100-pixel view, so the marquee has
        // something to scroll.
        text.setText(TextUtils.join(" ", java.util.Collections.nCopies(40, "scrolling")));
        root.addView(text, 100, 30);
        root.addView(other, 100, 30);
        activity.setContentView(root);
        // the window manager shows the window
        ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Focus moves to the EditText and the loss of window focus is delivered by hand; the
        // marquee must keep running through both.
        other.requestFocus();
        text.onWindowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFocused());
        Object marquee = ReflectionHelpers.getField(text, "mMarquee");
        assertNotNull(marquee);
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(marquee, "isRunning"));
    }

    @Test
    public void iconLoaderLoadsIconsOnItsThreadAndServesRepeatsFromTheCache() throws Exception {
        LruDrawableCache cache = new LruDrawableCache(activity);
        IconLoader loader = new IconLoader(cache, activity);
        // The request is queued before the loader thread starts, so the thread finds it waiting.
        ImageView first = request(loader, 1, 11);
        loader.loaderThread.start();
        // After waiting up to 5 s for the thread, the view still has no drawable until the main
        // Looper runs the posted result.
        loader.loaderThread.join(5000);
        assertNull(first.getDrawable());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(first.getDrawable());
        // After delivery, the tag is cleared and index 1 is cached.
        assertNull(first.getTag());
        assertTrue(cache.contains(1));

        ImageView second = request(loader, 1, 12);
        // Running the loader's runnable again on a new thread must serve the repeated index 1
        // request; index 2 was never requested and must not be cached.
        Thread again = new Thread(loader.loader);
        again.start();
        again.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(second.getDrawable());
        assertFalse(cache.contains(2));
    }

    private ImageView request(IconLoader loader, int index, int tag) {
        ImageView view = new ImageView(activity);
        view.setTag(tag);
        DrawableRequest request = new DrawableRequest(loader, (byte) 0);
        request.index = index;
        // The same tag goes on the view and to its target; the first test expects the view's tag
        // to be null once the drawable is delivered.
        request.callback = new ImageViewDrawableTarget(view, tag);
        loader.requests.add(request);
        return view;
    }

    @Test
    public void bitmapLruCacheStoresByKeyAndScalesHugeBitmaps() {
        BitmapLruCache cache = BitmapLruCache.getInstance();
        cache.putBitmap("small", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        // The 3000 by 1500 bitmap must come back 1024 by 1024, while the 300 by 200 one keeps its
        // size; a missing key gives null.
        cache.putBitmap("huge", Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888));
        assertEquals(300, cache.getBitmap("small").getWidth());
        Bitmap huge = cache.getBitmap("huge");
        assertEquals(1024, huge.getWidth());
        assertEquals(1024, huge.getHeight());
        assertNull(cache.getBitmap("missing"));
    }

    /**
     * The launcher is expected to create this class and call runIntent instead of starting it as a
     * screen; the static field records the activity it was passed.
     */
    public static class RunIntentTarget {
        static Activity ranWith;
        public void runIntent(Activity activity) {
            ranWith = activity;
        }
    }

    @Test
    public void activityLauncherStartsScreensRunsIntentsAndIgnoresUnknownClasses() {
        // A bare class name is resolved inside this package and started with CLEAR_TOP set.
        ActivityLauncher.launchActivity(activity, "Website127487", "Web");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Website127487.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // This is the nested class's binary name, written with $. Its label must reach the
        // analytics events, and no activity may start.
        ActivityLauncher.launchActivity(activity, "ViewsTest$RunIntentTarget", "Runner");
        assertEquals(activity, RunIntentTarget.ranWith);
        assertTrue(Analytics.events.contains("Runner"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An unknown name starts nothing and throws nothing.
        ActivityLauncher.launchActivity(activity, "NoSuchScreen", "Nothing");
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/"));
        ActivityLauncher.launchIntent(activity, view);
        // launchIntent starts the given intent as it is.
        assertEquals(view, shadowOf(activity).getNextStartedActivity());
    }
}
