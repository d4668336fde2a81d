/*
 * Holds one feed entry's text fields, which all start as empty strings rather than null, plus a
 * position. Instances come only from the package constructor, which ignores its marker byte.
 */
package com.mivorio.dev86290.app252695;

final class FeedItem {
	final FeedParser owner;
	String title;
	String description;
	String link;
	String pubDate;
	String thumbnailUrl;
	String author;
	String content;
	String guid;
	String mediaLink;
	int position;

	private FeedItem(FeedParser owner) {
		this.owner = owner;
		title = "";
		link = "";
		description = "";
		pubDate = "";
		author = "";
		thumbnailUrl = "";
		content = "";
		guid = "";
		mediaLink = "";
		position = 0;
	}

	FeedItem(FeedParser owner, byte marker) {
		this(owner);
	}
}
