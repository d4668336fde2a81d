/*
 * Reports itself disabled, gives 0 for its stub and layout ids, and returns false from every show
 * and inflate path.
 */
package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad network that never shows anything.
 */
public final class NoOpAdNetwork extends AnimatedBanner {

	@Override
	protected final int getStubId() {
		// Zero is never a valid Android resource id.
		return 0;
	}
	@Override
	protected final int getLayoutId() {
		return 0;
	}
	@Override
	protected final boolean isEnabled() {
		return false;
	}
	@Override
	public final boolean show(Activity activity, ViewGroup group,
				BannerPosition position) {
		return false;
	}
	@Override
	protected final boolean onViewInflated(Activity activity, View view) {
		return false;
	}
	@Override
	public final boolean showInStub(Activity activity) {
		return false;
	}
}
