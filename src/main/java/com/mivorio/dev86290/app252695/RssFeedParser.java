/*
 * Fills FeedItems from the items of an RSS 2.0 or 0.9x channel. Each child element's text is
 * mapped to an item field by its name, with Dublin Core names as fallbacks.
 */
package com.mivorio.dev86290.app252695;

import org.xmlpull.v1.XmlPullParser;

/**
 * RSS 2.0 (and 0.9x): the items of /rss/channel.
 */
final class RssFeedParser extends FeedParser {

	RssFeedParser(boolean mediaSupport) {
		super("/rss/channel", "/rss/channel/item");
		// A field of FeedParser. The constructor only passes the flag through.
		this.mediaSupport = mediaSupport;
	}

	@Override
	void itemStart(FeedItem item, String name, XmlPullParser parser) {
	}

	@Override
	void itemEnd(FeedItem item, String name, String text) {
		if (name.equals("title")) {
			item.title = text;
		} else if (name.equals("link")) {
			item.link = text;
		} else if (name.equals("description")) {
			item.description = text;
		} else if (name.equals("content:encoded")) {
			item.content = text;
		} else if (name.equals("pubDate") || name.equals("dc:date") && item.pubDate.equals("")) {
			item.pubDate = text;
		} else if (name.equals("author") || name.equals("dc:creator")) {
			item.author = text;
		} else if (name.equals("guid")) {
			item.guid = text;
		}
	}
}
