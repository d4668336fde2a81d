package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/*
 * A panel that slides in from the bottom of the window.
 */
public class SlidingPanel extends LinearLayout {

	/**
	 * Defaults to 300 ms; the first SlidingPanel styleable attribute overrides it.
	 */
	private int animationDuration = 300;
	private boolean isOpen = false;
	private Animation fadeAnimation = null;
	Animation.AnimationListener animationListener = new HideViewAnimationListener(this);

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		animationDuration = a.getInt(R.styleable.SlidingPanel_animationDuration, 300);
		a.recycle();

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}

	/**
	 * Shows or hides the panel, optionally animated. Does nothing when the requested state already
	 * matches.
	 */
	public final void setPanelVisible(boolean bVisible, boolean bAnimate)
	{
		// only act when the requested state differs from the current one
		if (bVisible != isOpen)
		{
			// check that the view is actually currently visible before trying an exit
			// animation (which would appear to occur in the upper-left corner of the screen)
			Rect rect = new Rect();
			// False when no part of the view is on screen; then the hide skips animating and goes
			// straight to GONE.
			boolean vis = getLocalVisibleRect(rect);
			
			TranslateAnimation translateAnim = null;
			AnimationSet animationSet = new AnimationSet(true);
			// Set before animating, so a repeated request during the hide animation is ignored.
			isOpen = bVisible;

			// Use relative layout params so that the panel is moved to the
			// bottom of the screen when it is made visible. Also ensures that
			// it takes up the full width of the screen.
			
			if (isOpen)
			{
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				setLayoutParams(lp);
				
				setVisibility(View.VISIBLE);

				if (bAnimate)
				{
					// Slides up by one panel height. getHeight() is 0 before the first layout,
					// which gives no visible motion.
					translateAnim = new TranslateAnimation(0, 0, getHeight(), 0);
				}
			}
			
			else
			{
				if (bAnimate && vis)
				{
					// The view stays VISIBLE on this path; only this path attaches
					// animationListener.
					translateAnim = new TranslateAnimation(0, 0, 0, getHeight());
					translateAnim.setAnimationListener(animationListener);
					animationSet.addAnimation(fadeAnimation);
				}
				else
				{
					// set the panel invisible so it doesn't intercept touches
					setVisibility(View.GONE);
				}
			}
			
			if (bAnimate && translateAnim != null)
			{
				animationSet.addAnimation(translateAnim);
				animationSet.setDuration(animationDuration);
				// Factor 1 gives a t² ease-in.
				animationSet.setInterpolator(new AccelerateInterpolator(1f));
				startAnimation(animationSet);

			}
		}
	}
}
