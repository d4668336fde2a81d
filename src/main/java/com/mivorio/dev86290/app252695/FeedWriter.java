package com.mivorio.dev86290.app252695;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.text.Html;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the parsed entries of one channel through the provider. An entry whose guid (its link
 * when it has none) the channel already holds is updated in place; every row written gets
 * last_update stamped, which the stale-entry delete of RssService relies on.
 */
final class FeedWriter {

	private static final Pattern IMAGE = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)", Pattern.CASE_INSENSITIVE);

	private final ContentResolver resolver;
	private final long channelId;
	private final boolean mediaSupport;
	private final boolean pinterest;

	FeedWriter(ContentResolver resolver, long channelId, boolean mediaSupport, boolean pinterest) {
		this.resolver = resolver;
		this.channelId = channelId;
		this.mediaSupport = mediaSupport;
		this.pinterest = pinterest;
	}

	void write(FeedItem item) {
		String guid = item.guid.equals("") ? item.link : item.guid;
		ContentValues values = new ContentValues();
		values.put("channel_id", channelId);
		values.put("title", item.title);
		values.put("description", item.description);
		values.put("summary", Html.fromHtml(item.description).toString().replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim());
		values.put("content", item.content);
		values.put("link", item.link);
		Date date = DateUtils2.parse(item.pubDate);
		values.put("pubdate", date != null ? DateUtils2.toDateTime(date) : item.pubDate);
		values.put("author", item.author);
		String thumb = item.thumbnailUrl;
		Matcher image = IMAGE.matcher(item.description);
		// Pinterest puts its pictures in the description only.
		if (pinterest && thumb.equals("") && image.find()) {
			thumb = image.group(1);
		}
		values.put("thumb", thumb);
		if (mediaSupport) {
			values.put("media_link", item.mediaLink);
		}
		values.put("guid", guid);
		values.put("last_update", DateUtils2.getDateTime());
		String[] args = { String.valueOf(channelId), guid };
		if (resolver.update(EntriesContract.CONTENT_URI, values, "channel_id=? AND guid=?", args) == 0) {
			values.put("has_been_read", false);
			resolver.insert(EntriesContract.CONTENT_URI, values);
		}
	}

	/** Stamps the channel row and fills in the feed's title and link. */
	void writeChannel(String title, String link) {
		ContentValues values = new ContentValues();
		if (!title.equals("")) {
			values.put("title", title);
		}
		if (!link.equals("")) {
			values.put("link", link);
		}
		values.put("last_update", DateUtils2.getDateTime());
		resolver.update(ContentUris.withAppendedId(ChannelsContract.CONTENT_URI, channelId), values, null, null);
	}
}
