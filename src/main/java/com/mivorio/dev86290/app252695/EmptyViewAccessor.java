package com.mivorio.dev86290.app252695;

import android.view.View;

/**
 * Reaches a list's own setEmptyView when the list hands setEmptyView on to its owner.
 */
public interface EmptyViewAccessor {
	public void setEmptyViewCompat(View emptyView);
}
