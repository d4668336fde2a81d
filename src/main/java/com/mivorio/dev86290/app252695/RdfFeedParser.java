package com.mivorio.dev86290.app252695;

import org.xmlpull.v1.XmlPullParser;

/**
 * RDF (RSS 1.0) channel: its title and link. The items are siblings of the channel, read by
 * RdfItemParser.
 */
final class RdfFeedParser extends FeedParser {

	RdfFeedParser() {
		super("/rdf:RDF/channel", null);
	}

	@Override
	void itemStart(FeedItem item, String name, XmlPullParser parser) {
	}

	@Override
	void itemEnd(FeedItem item, String name, String text) {
	}
}
