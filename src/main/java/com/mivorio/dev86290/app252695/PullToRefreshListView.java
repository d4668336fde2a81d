/*
 * Plugs a ListView into the pull-to-refresh header. It wraps the list in a FrameLayout, so an
 * empty view can sit in the same space. A pull counts as ready when the list is empty or is
 * scrolled to its first row.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The list sits in a frame that also holds the empty view.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * Assigned by addRefreshableView while the super constructor runs. Giving this field an
	 * initializer would overwrite that value after the constructor returns.
	 */
	private FrameLayout listFrame;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new EmptyViewListView(this, context, attrs);
	}

	@Override
	protected void addRefreshableView(Context context, View view) {
		listFrame = new FrameLayout(context);
		listFrame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		super.addRefreshableView(context, listFrame);
	}

	/** Shows emptyView over the list while the list has no items. */
	public final void setEmptyView(View emptyView) {
		// A view can have only one parent, so the view is detached before it goes into the frame.
		ViewParent parent = emptyView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(emptyView);
		}
		listFrame.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		((EmptyViewAccessor) refreshableView).setEmptyViewCompat(emptyView);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = refreshableView;
		// An empty list, or one with no laid-out rows yet, counts as being at its top.
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		// The first row must be showing, and its top must not be scrolled above the list's top
		// padding.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}
}
