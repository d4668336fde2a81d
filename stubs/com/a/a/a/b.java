// Stand-in for com.a.a.a.b, the element handler type of an unidentifiable (obfuscated)
// feed-parsing library. The parser hands every element of the document to each handler.
package com.a.a.a;

import org.xmlpull.v1.XmlPullParser;

public interface b {
	/** path is the element path from the root, e.g. "/rss/channel/item"; the parser sits on its start tag. */
	void startElement(String path, XmlPullParser parser, Object sink);

	/** text is the element's collected text, its descendants' text included. */
	void endElement(String path, String text, Object sink);
}
