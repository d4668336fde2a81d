package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * A TextView that scrolls if the content is too long to be displayed (in a marquee)
 */
public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context) {
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reporting focus unconditionally keeps the marquee scrolling while another view holds focus.
	 */
	@Override
	public boolean isFocused() {
		// return true so that it receives focus and scrolls
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		// Focus loss is not passed on, so the marquee keeps running.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		// Window focus loss is likewise swallowed.
		if (hasWindowFocus)
			super.onWindowFocusChanged(hasWindowFocus);
	}
}
