/*
 * Turns the path-based start and end callbacks of an XML walk into feed entries. An element at
 * itemPath opens a FeedItem, deeper elements fill it through itemStart and itemEnd with paths made
 * relative to the item, and closing the item writes it and clears it. The sink passed to both
 * callbacks must be a FeedWriter.
 */
package com.mivorio.dev86290.app252695;

import com.a.a.a.b;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of the feed parsers. Collects a FeedItem for every element at itemPath and hands it to the
 * FeedWriter; the title and link under channelPath go to the writer when the channel ends.
 */
abstract class FeedParser implements b {

	private final String channelPath;
	private final String itemPath;
	boolean mediaSupport = false;
	boolean youTube = false;
	boolean channelInfo = true;
	/**
	 * Non-null only between the start and end of an item element, so child events outside an item
	 * are ignored.
	 */
	private FeedItem item = null;
	private String channelTitle = "";
	private String channelLink = "";

	FeedParser(String channelPath, String itemPath) {
		this.channelPath = channelPath;
		this.itemPath = itemPath;
	}

	/** name is the path below the item element, "" for the item element itself. */
	abstract void itemStart(FeedItem item, String name, XmlPullParser parser);

	abstract void itemEnd(FeedItem item, String name, String text);

	@Override
	public void startElement(String path, XmlPullParser parser, Object sink) {
		if (path.equals(itemPath)) {
			item = new FeedItem(this, (byte) 0);
			itemStart(item, "", parser);
		} else if (item != null && path.startsWith(itemPath + "/")) {
			// Example: itemPath rss/channel/item and path
			// rss/channel/item/media:group/media:thumbnail give the name
			// media:group/media:thumbnail, which the endsWith tests below still match.
			String name = path.substring(itemPath.length() + 1);
			String url = parser.getAttributeValue(null, "url");
			// The first thumbnail found wins; later ones are skipped because the field is no
			// longer empty.
			if (url != null && name.endsWith("media:thumbnail") && item.thumbnailUrl.equals("")) {
				item.thumbnailUrl = url;
			} else if (url != null && (name.endsWith("media:content") || name.equals("enclosure"))) {
				String type = parser.getAttributeValue(null, "type");
				if (mediaSupport && item.mediaLink.equals("")) {
					item.mediaLink = url;
				}
				if ((type != null && type.startsWith("image/") || "image".equals(parser.getAttributeValue(null, "medium")))
						&& item.thumbnailUrl.equals("")) {
					item.thumbnailUrl = url;
				}
			}
			itemStart(item, name, parser);
		} else if (path.equals(channelPath + "/link") && parser.getAttributeValue(null, "href") != null) {
			String rel = parser.getAttributeValue(null, "rel");
			if (rel == null || rel.equals("alternate")) {
				channelLink = parser.getAttributeValue(null, "href");
			}
		}
	}

	@Override
	public void endElement(String path, String text, Object sink) {
		if (item != null && path.equals(itemPath)) {
			if (youTube && item.mediaLink.equals("")) {
				item.mediaLink = item.link;
			}
			((FeedWriter) sink).write(item);
			item = null;
		} else if (item != null && path.startsWith(itemPath + "/")) {
			itemEnd(item, path.substring(itemPath.length() + 1), text.trim());
		} else if (path.equals(channelPath + "/title")) {
			channelTitle = text.trim();
		} else if (path.equals(channelPath + "/link") && !text.trim().equals("")) {
			channelLink = text.trim();
		} else if (path.equals(channelPath) && channelInfo) {
			((FeedWriter) sink).writeChannel(channelTitle, channelLink);
		}
	}
}
