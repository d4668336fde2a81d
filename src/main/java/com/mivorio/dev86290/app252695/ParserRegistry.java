package com.mivorio.dev86290.app252695;

import java.util.ArrayList;

/**
 * Sets a parser up for the feed being refreshed and adds it to the parser list.
 */
final class ParserRegistry {

	/** channelInfo says whether the parser may write the feed's title and link to the channel row. */
	void addParser(ArrayList<com.a.a.a.b> parsers, FeedParser parser, boolean mediaSupport, boolean youTube,
			boolean channelInfo) {
		parser.mediaSupport = parser.mediaSupport || mediaSupport;
		parser.youTube = youTube;
		parser.channelInfo = channelInfo;
		parsers.add(parser);
	}
}
