package com.mivorio.dev86290.app252695;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

/**
 * Host of the entry pages that RssFragmentFactory makes.
 */
public class RSSClassicContentActivity extends FragmentActivity {

	/** How an entry page shows its entry. */
	LinkAction contentOptions = LinkAction.SHOW_RSS_CONTENT;

	/** The entry's content, or its description when it has none. */
	public static String getEntryContent(Cursor cursor) {
		String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
		if (content == null || content.equals("")) {
			content = cursor.getString(cursor.getColumnIndexOrThrow("description"));
		}
		return content == null ? "" : content;
	}
}
