/*
 * Fills FeedItems from the items of an RSS 1.0 (RDF) document. The base FeedParser is given no
 * channel path, only the /rdf:RDF/item path. Each item's guid is taken from its rdf:about
 * attribute. The other fields come from child elements, matched by their prefixed names.
 */
package com.mivorio.dev86290.app252695;

import org.xmlpull.v1.XmlPullParser;

/**
 * RDF (RSS 1.0) items: /rdf:RDF/item, identified by their rdf:about.
 */
final class RdfItemParser extends FeedParser {

	RdfItemParser() {
		super(null, "/rdf:RDF/item");
	}

	@Override
	void itemStart(FeedItem item, String name, XmlPullParser parser) {
		// The guid is taken only at a start with an empty name. The attribute is looked up by its
		// literal name "rdf:about", with no namespace.
		if (name.equals("") && parser.getAttributeValue(null, "rdf:about") != null) {
			item.guid = parser.getAttributeValue(null, "rdf:about");
		}
	}

	@Override
	void itemEnd(FeedItem item, String name, String text) {
		// Names are compared with their prefixes, so the match works only for feeds that use the
		// dc: and content: prefixes.
		if (name.equals("title")) {
			item.title = text;
		} else if (name.equals("link")) {
			item.link = text;
		} else if (name.equals("description")) {
			item.description = text;
		} else if (name.equals("content:encoded")) {
			item.content = text;
		} else if (name.equals("dc:date")) {
			item.pubDate = text;
		} else if (name.equals("dc:creator")) {
			item.author = text;
		}
	}
}
