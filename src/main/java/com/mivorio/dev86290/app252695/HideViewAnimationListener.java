/*
 * Hides a view once its animation finishes; the start and repeat callbacks do nothing.
 */
package com.mivorio.dev86290.app252695;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a slide-out by setting the view GONE.
 */
final class HideViewAnimationListener implements Animation.AnimationListener {
    private final View view;

    HideViewAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
        view.setVisibility(View.GONE);
    }
}
