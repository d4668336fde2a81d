/*
 * A ListView that hands setEmptyView calls to its owning PullToRefreshListView. setEmptyViewCompat
 * still reaches ListView's own empty-view handling, and getContextMenuInfo is made public.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

final class EmptyViewListView extends ListView implements EmptyViewAccessor {

	final PullToRefreshListView refreshView;

	public EmptyViewListView(PullToRefreshListView refreshView, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.refreshView = refreshView;
	}

	@Override
	public final void setEmptyViewCompat(View emptyView) {
		super.setEmptyView(emptyView);
	}

	@Override
	public final ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return super.getContextMenuInfo();
	}

	@Override
	public final void setEmptyView(View emptyView) {
		refreshView.setEmptyView(emptyView);
	}
}
