/*
 * Caches one list row's child views and the entry id bound to that row. EntryListAdapter stores it
 * as the row view's tag.
 */
package com.mivorio.dev86290.app252695;

import android.widget.ImageView;
import android.widget.TextView;

public final class EntryViewHolder {
	int entryId;
	ImageView thumbnailView;
	TextView titleView;
	TextView summaryView;
	TextView dateView;

	protected EntryViewHolder() {
		titleView = null;
		summaryView = null;
		dateView = null;
		thumbnailView = null;
		entryId = 0;
	}
}
