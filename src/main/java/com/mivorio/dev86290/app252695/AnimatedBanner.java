/*
 * Base class for a banner whose layout, stub and setup hook come from subclasses, and which can be
 * placed either by inflating a ViewStub in the activity or by adding it to a given ViewGroup.
 * showInStub gives the banner a minimum height of 50dp and hides the stub when the banner is
 * disabled, ads are unsupported, or the setup hook reports failure. show adds the view to the
 * group and, for UP or DOWN positions with banner animation enabled, posts a slide-out animation
 * to start 20 seconds later. The lifecycle hooks do nothing unless overridden.
 */
package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class AnimatedBanner {

    /**
     * When this returns false, neither placement method inflates anything and both return false.
     */
    protected abstract boolean isEnabled();
    protected abstract int getStubId();
    protected abstract int getLayoutId();
    /**
     * Returns whether setup worked; only showInStub acts on the result.
     */
    protected abstract boolean onViewInflated(Activity activity, View view);

    boolean loaded = false;
    FallbackListener fallbackListener;
    private boolean failed = false;

    protected void onPause(Activity activity) {}
    protected void onResume(Activity activity) {}
    protected void onDestroy(Activity activity) {}

    public boolean showInStub(Activity activity) {
        boolean success = false;

        if (isEnabled() && activity != null) {
            ViewStub stub = (ViewStub) activity.findViewById(getStubId());
            if (activity != null && stub != null) {
                if (AdAvailability.isSupported(activity)) {
                    // Minimum height of 50dp.
                    int minHeight = 0;
                    float scale = activity != null ? activity.getResources().getDisplayMetrics().density : 1.0f;
                    // Converts 50dp to pixels, rounding to nearest: at density 1.5, 50 * 1.5 + 0.5
                    // = 75.5, which truncates to 75 pixels.
                    minHeight = (int) ((50 * scale) + 0.5f);

                    stub.setLayoutResource(getLayoutId());
                    // The inflated root keeps the id from its own layout.
                    stub.setInflatedId(View.NO_ID);
                    View v = stub.inflate();
                    if (v != null) {
                        if (minHeight > 0) {
                            v.setMinimumHeight(minHeight);
                        }

                        success = onViewInflated(activity, v);
                    }
                }

                if (!success) {
                    // After inflation a ViewStub passes visibility changes on to the view it
                    // inflated, so this also hides a banner whose setup failed.
                    stub.setVisibility(View.GONE);
                }
            }
        }

        return success;
    }

    public boolean show(Activity activity, ViewGroup group, BannerPosition position) {
        if (activity == null || group == null) {
            return false;
        }

        boolean success = false;
        View view = null;
        LayoutInflater inflater = activity.getLayoutInflater();
        int layoutId = getLayoutId();
        boolean enabled = isEnabled();
        if (enabled && inflater != null) {
            // With a null parent, the layout root's own layout params are not applied; addView
            // later gives the view the group's default params.
            view = inflater.inflate(layoutId, null);
            if (view != null) {
                // The hook's result is ignored here, so the view is added even if setup reports
                // failure.
                onViewInflated(activity, view);
            }
        }

        if (view != null) {
            group.addView(view);
            // position must not be null, because switching on a null enum throws
            // NullPointerException.
            switch (position) {
                case UP: {
                    // Slide the banner out after 20 seconds
                    if (BannerAnimation.isEnabled(activity)) {
                        // A Handler created this way binds to the calling thread's looper, so show
                        // must run on a thread that has one, normally the UI thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new AnimationStarter(view, goneOutToTopTranslationAnimation(view)), 20000);
                    }
                } break;
                case DOWN: {
                    // Slide the banner out after 20 seconds
                    if (BannerAnimation.isEnabled(activity)) {
                        Handler handler = new Handler();
                        handler.postDelayed(new AnimationStarter(view, goneOutToBottomTranslationAnimation(view)), 20000);
                        return true;
                    }
                } break;
                default:
                    break;
            }
            // Reached for UP, for the default case, and for DOWN when animation is disabled.
            success = true;
        }

        return success;
    }

    /**
     * Slides the view down by its own full height over 500 ms with an accelerating curve, and
     * gives the view to a HideViewAnimationListener for the animation's events.
     */
    private TranslateAnimation goneOutToBottomTranslationAnimation(View bannerView) {
        TranslateAnimation moveToBottomAnimation = new TranslateAnimation(
            // The starting relative X position
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            // The ending relative X position
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            // The starting relative Y position
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            // The ending relative Y position
            TranslateAnimation.RELATIVE_TO_SELF,
            1.0f);

        moveToBottomAnimation.setDuration(500);
        moveToBottomAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
        moveToBottomAnimation.setAnimationListener(new HideViewAnimationListener(bannerView));
        return moveToBottomAnimation;
    }

    /**
     * Same as the bottom animation except the end Y of -1.0 moves the view up by its own height.
     */
    private TranslateAnimation goneOutToTopTranslationAnimation(View bannerView) {
        TranslateAnimation  moveToTopAnimation = new TranslateAnimation(
            // The starting relative X position
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            // The ending relative X position
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            // The starting relative Y position
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            // The ending relative Y position
            TranslateAnimation.RELATIVE_TO_SELF,
            -1.0f);
        moveToTopAnimation.setDuration(500);
        moveToTopAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
        moveToTopAnimation.setAnimationListener(new HideViewAnimationListener(bannerView));
        return moveToTopAnimation;
    }
}
