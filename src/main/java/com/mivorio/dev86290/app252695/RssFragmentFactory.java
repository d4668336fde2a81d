/*
 * Builds one RSSContentFragment per cursor row for a CursorFragmentAdapter. Each fragment gets the
 * row's title and link, the content from RSSClassicContentActivity.getEntryContent, a relative
 * publication date and the activity's contentOptions.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

public final class RssFragmentFactory extends CursorFragmentAdapter {

	final RSSClassicContentActivity activity;

	public RssFragmentFactory(RSSClassicContentActivity activity, Context context, FragmentManager fm, Cursor cursor) {
		super(context, fm, cursor);

		this.activity = activity;
	}

	@Override
	public final Fragment createFragment(Cursor cursor) {
		String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
		String content = RSSClassicContentActivity.getEntryContent(cursor);

		String pubDate = "";
		String pubDateStr = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
		// A null, empty or unparsable pubdate leaves the date as an empty string instead of
		// failing.
		if (pubDateStr != null && !pubDateStr.equals("")) {
			Date newPub = DateUtils2.parseDate(pubDateStr);
			Date today = new Date();
			if (newPub != null) {
				pubDate = DateUtils2.getRelativeTime(newPub, today);
			}
		}

		return RSSContentFragment.newInstance(title, link, content, pubDate, activity.contentOptions);
	}
}
