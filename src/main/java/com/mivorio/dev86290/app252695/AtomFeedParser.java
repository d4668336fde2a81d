/*
 * Fills a FeedItem from each Atom entry: link attributes are read when an element opens, and text
 * children when it closes.
 */
package com.mivorio.dev86290.app252695;

import org.xmlpull.v1.XmlPullParser;

/**
 * Atom: the entries of /feed.
 */
final class AtomFeedParser extends FeedParser {

	AtomFeedParser() {
		super("/feed", "/feed/entry");
	}

	@Override
	void itemStart(FeedItem item, String name, XmlPullParser parser) {
		String href = parser.getAttributeValue(null, "href");
		if (name.equals("link") && href != null) {
			String rel = parser.getAttributeValue(null, "rel");
			// A link with no rel, or rel alternate, is the page link; an enclosure sets the media
			// link only when mediaSupport is on and no earlier enclosure set one.
			if (rel == null || rel.equals("alternate")) {
				item.link = href;
			} else if (rel.equals("enclosure") && mediaSupport && item.mediaLink.equals("")) {
				item.mediaLink = href;
			}
		}
	}

	@Override
	void itemEnd(FeedItem item, String name, String text) {
		if (name.equals("title")) {
			item.title = text;
		} else if (name.equals("summary")) {
			item.description = text;
		} else if (name.equals("content")) {
			item.content = text;
		} else if (name.equals("published") || name.equals("updated") && item.pubDate.equals("")) {
			item.pubDate = text;
		} else if (name.equals("author/name")) {
			item.author = text;
		} else if (name.equals("id")) {
			item.guid = text;
		}
	}
}
