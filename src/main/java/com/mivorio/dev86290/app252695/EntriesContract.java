package com.mivorio.dev86290.app252695;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * _ID comes from BaseColumns. EntryListAdapter appends an entry's id to CONTENT_URI to key and
 * load its thumbnail.
 */
public final class EntriesContract implements BaseColumns {

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev86290.app252695.provider.RSSFeed/entries");
	/**
	 * The content:// style URL for this table
	 */
	public static final Uri ENTRIES_LIST_URI = Uri
			.parse("content://com.mivorio.dev86290.app252695.provider.RSSFeed/entrieslist");
}
