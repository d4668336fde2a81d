/*
 * Runnable that starts a stored animation on a view later, holding the view only weakly so a
 * queued run does not keep it alive.
 */
package com.mivorio.dev86290.app252695;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        View view = this.viewRef.get();
    	// Skips if the view was collected, the animation is null or the view is GONE; an INVISIBLE
    	// view still starts it.
    	if (view != null
            && this.animation != null && view.getVisibility() != View.GONE) {
            view.startAnimation(this.animation);
        }
    }
}
