package com.mivorio.dev86290.app252695;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * _ID comes from BaseColumns; this is the channels table URI.
 */
public final class ChannelsContract implements BaseColumns {

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev86290.app252695.provider.RSSFeed/channels");
}
