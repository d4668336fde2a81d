// Stand-in for com.a.a.a (named a_2 so it does not clash with the package com.a.a.a), the parser
// class of an unidentifiable (obfuscated) feed-parsing library. It parses for real with the SDK's
// XmlPullParser and sends each element's start and end to the registered handlers.
package com.a.a;

import android.util.Xml;

import com.a.a.a.b;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class a_2 {
	public static a_2 a = null;

	private final b[] handlers;
	private volatile boolean stopped = false;

	public a_2(b[] handlers) {
		this.handlers = handlers;
	}

	/** Stops a running parse after the current event. */
	public void a() {
		stopped = true;
	}

	/** Parses the whole stream, handing every element to the handlers together with sink. */
	public void a(InputStream in, Object sink) throws d, IOException {
		XmlPullParser parser = Xml.newPullParser();
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();
		try {
			// Element names stay as written, prefixes included ("content:encoded").
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !stopped; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String path = (paths.isEmpty() ? "" : paths.get(paths.size() - 1)) + "/" + parser.getName();
					paths.add(path);
					texts.add(new StringBuilder());
					for (b handler : handlers) {
						handler.startElement(path, parser, sink);
					}
				} else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
					for (StringBuilder text : texts) {
						text.append(parser.getText());
					}
				} else if (event == XmlPullParser.END_TAG) {
					String path = paths.remove(paths.size() - 1);
					String text = texts.remove(texts.size() - 1).toString();
					for (b handler : handlers) {
						handler.endElement(path, text, sink);
					}
				}
			}
		} catch (XmlPullParserException e) {
			throw new d(e.getMessage(), e);
		}
	}
}
