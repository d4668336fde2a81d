/*
 * Animates a pull-to-refresh header from one scroll offset to another over about 190 ms. It
 * reposts itself to the handler every 16 ms and passes each interpolated offset to
 * setHeaderScroll. stop() clears the running flag and removes any pending post.
 */
package com.mivorio.dev86290.app252695;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class HeaderScroller implements Runnable {

	final PullToRefreshBase refreshView;
	private final Interpolator interpolator;
	private final int fromScroll;
	private final int toScroll;
	private long startTime;
	private int currentScroll;
	private boolean running;
	private final Handler handler;

	public HeaderScroller(PullToRefreshBase refreshView, Handler handler, int fromScroll, int toScroll) {
		this.refreshView = refreshView;
		running = true;
		startTime = -1L;
		currentScroll = -1;
		this.handler = handler;
		this.fromScroll = fromScroll;
		this.toScroll = toScroll;
		interpolator = new AccelerateDecelerateInterpolator();
	}

	public final void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		if (startTime == -1L) {
			startTime = System.currentTimeMillis();
		} else {
			// Elapsed time is scaled to 0..1000 across 190 ms and clamped at both ends. For
			// example, after 95 ms the value is 95*1000/190 = 500, so the interpolator input is
			// 0.5.
			long normalizedTime = Math.max(Math.min(((System.currentTimeMillis() - startTime) * 1000L) / 190L, 1000L), 0L);
			int delta = Math.round((fromScroll - toScroll) * interpolator.getInterpolation(normalizedTime / 1000F));
			currentScroll = fromScroll - delta;
			refreshView.setHeaderScroll(currentScroll);
		}
		// The first run only records the start time. Reposting ends once the target offset is
		// reached or stop() has been called.
		if (!running || toScroll == currentScroll) {
			return;
		}
		handler.postDelayed(this, 16L);
	}
}
