/*
 * Lays out a text header above a view that a subclass supplies. Negative top padding hides the
 * header, and negative scrollY reveals it. Touch handling follows a vertical drag that begins at
 * the view's top. smoothScrollTo posts a HeaderScroller on the handler to animate the header in or
 * out. While refreshing is true, all touches pass through to the child view until
 * onRefreshComplete clears the flag.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A header above a refreshable view. Pulling down while the view is at its top scrolls the header
 * in at half the finger's distance; letting go past the header's height calls the RefreshCallback
 * and holds the header until onRefreshComplete, otherwise the header scrolls back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Divides the finger's travel, so the header moves half as far as the finger.
	 */
	private static final float FRICTION = 2.0f;

	private final int touchSlop;
	private final int headerHeight;
	private final TextView headerView;
	private final Handler handler = new Handler();
	T refreshableView;
	private RefreshCallback refreshCallback;
	private HeaderScroller scroller;
	private boolean refreshing = false;
	private boolean beingDragged = false;
	private float initialMotionY;
	private float lastMotionY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels. The same value sets the header height, the hiding padding and the
		// distance at which a release starts a refresh.
		headerHeight = Math.round(60 * getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText(R.string.pull_to_refresh_pull_label);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// createRefreshableView and addRefreshableView run inside this constructor, before any
		// subclass field initializers run.
		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, refreshableView);
		// Shifts the content up by the header height, so at scrollY 0 only the refreshable view
		// shows.
		setPadding(0, -headerHeight, 0, 0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so a pull may begin. */
	protected abstract boolean isReadyForPull();

	protected void addRefreshableView(Context context, View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(RefreshCallback callback) {
		refreshCallback = callback;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerView.setText(R.string.pull_to_refresh_pull_label);
		smoothScrollTo(0);
	}

	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	/**
	 * Stops any running scroller first so two animations never move the header at once. When the
	 * header is already at y, it starts nothing.
	 */
	private void smoothScrollTo(int y) {
		if (scroller != null) {
			scroller.stop();
		}
		if (getScrollY() != y) {
			scroller = new HeaderScroller(this, handler, getScrollY(), y);
			handler.post(scroller);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a refresh runs, touches are left to the child view.
		if (refreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			beingDragged = false;
			initialMotionY = lastMotionY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !beingDragged) {
			// A drag starts only when the view is at its top and the finger has moved down by more
			// than the touch slop since the down event. An upward move never starts a drag.
			beingDragged = isReadyForPull() && event.getY() - lastMotionY > touchSlop;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onInterceptTouchEvent(event);
			// Claims the gesture from its down event only when a pull could start, so that the
			// move events that follow come back here.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (onInterceptTouchEvent(event)) {
				lastMotionY = event.getY();
				// Upward movement is clamped to 0, so the header can never scroll past hidden. For
				// example, a finger down at y=100 and now at y=250 gives min(-150, 0) / 2 = -75,
				// which reveals 75 px of header.
				int scroll = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
				setHeaderScroll(scroll);
				// The label switches to "release" once the whole header is visible.
				headerView.setText(-scroll >= headerHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!beingDragged) {
				return false;
			}
			beingDragged = false;
			// A release with less than the full header showing only scrolls back. A release with
			// the full header showing holds it in view and notifies the callback.
			if (-getScrollY() >= headerHeight) {
				refreshing = true;
				headerView.setText(R.string.pull_to_refresh_refreshing_label);
				smoothScrollTo(-headerHeight);
				if (refreshCallback != null) {
					refreshCallback.onRefresh();
				}
			} else {
				smoothScrollTo(0);
			}
			return true;
		}
		return false;
	}
}
