package com.mivorio.dev86290.app252695;

public final class AudioItemBuilder {
	String name;
	String uri;
	String displayName;
	PlaylistQuery sourceType;
	String artist;
	String album;
	String artworkUrl;
	int duration;
	String description;
	String pubDate;

	/**
	 * Constructs a new {@link AudioItem} builder.
	 */
	public AudioItemBuilder() {
		// Defaults are empty strings, the URI source type and a zero duration, so no field starts
		// null.
		this.name = "";
		this.uri = "";
		this.displayName = "";
		this.sourceType = PlaylistQuery.URI;
		this.artist = "";
		this.album = "";
		this.artworkUrl = "";
		this.duration = 0;
		this.description = "";
		this.pubDate = "";
	}

	/**
	 * Constructs an {@link AudioItem} builder initialized with the values of the given item.
	 * 
	 * @param item the item to copy the values from
	 */
	public AudioItemBuilder(AudioItem item) {
		// item must not be null. Field values are copied, so later builder changes leave item
		// untouched.
		this.name = item.name;
		this.uri = item.uri;
		this.displayName = item.displayName;
		this.sourceType = item.sourceType;
		this.artist = item.artist;
		this.album = item.album;
		this.artworkUrl = item.artworkUrl;
		this.duration = item.duration;
		this.description = item.description;
		this.pubDate = item.pubDate;
	}
	
	/**
	 * Creates a new {@link AudioItem} from current builder.
	 *
	 * @return the {@link AudioItem}
	 */
	public final AudioItem build() {
		// The builder is not reset, so it can build several items.
		return new AudioItem(this, (byte) 0/*token*/);
	}
}
