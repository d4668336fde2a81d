package com.mivorio.dev86290.app252695;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode or track of a playlist. Items are immutable; AudioItemBuilder copies one to make a
 * changed item. The URI is the item's identity: an asset file name relative to the playlist's
 * folder, an external file path, or an http URL.
 */
public final class AudioItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new AudioItemCreator();
	private static final AudioItem EMPTY = new AudioItemBuilder().build();

	final String name;
	final String uri;
	final String displayName;
	final PlaylistQuery sourceType;
	final String artist;
	final String album;
	final String artworkUrl;
	final int duration;
	final String description;
	final String pubDate;

	AudioItem(AudioItemBuilder builder, byte token) {
		this.name = builder.name;
		this.uri = builder.uri;
		this.displayName = builder.displayName;
		this.sourceType = builder.sourceType;
		this.artist = builder.artist;
		this.album = builder.album;
		this.artworkUrl = builder.artworkUrl;
		this.duration = builder.duration;
		this.description = builder.description;
		this.pubDate = builder.pubDate;
	}

	AudioItem(Parcel in, byte token) {
		this.name = in.readString();
		this.uri = in.readString();
		this.displayName = in.readString();
		this.sourceType = PlaylistQuery.valueOf(in.readString());
		this.artist = in.readString();
		this.album = in.readString();
		this.artworkUrl = in.readString();
		this.duration = in.readInt();
		this.description = in.readString();
		this.pubDate = in.readString();
	}

	/** The shared item with empty fields. */
	public static AudioItem empty() {
		return EMPTY;
	}

	/** Null-safe isSameAs: two nulls are the same. */
	public static boolean isSame(AudioItem a, AudioItem b) {
		return a == b || (a != null && a.isSameAs(b));
	}

	/** The title, or the display name when the item has no title. */
	public String getTitle() {
		return name.length() > 0 ? name : displayName;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getDescription() {
		return description;
	}

	public String getUri() {
		return uri;
	}

	/** The cache and download key, which is the URI. */
	public String getId() {
		return uri;
	}

	/** Duration in seconds, 0 when unknown. */
	public int getDuration() {
		return duration;
	}

	public PlaylistQuery getSourceType() {
		return sourceType;
	}

	/** Where the audio lives; isLocal() is true for assets and external files. */
	public PlaylistQuery getLocation() {
		return sourceType;
	}

	public boolean isAsset() {
		return sourceType == PlaylistQuery.ASSET;
	}

	public boolean isExternal() {
		return sourceType == PlaylistQuery.EXTERNAL;
	}

	public boolean isLocal() {
		return sourceType.isLocal();
	}

	public boolean isRemote() {
		return !sourceType.isLocal();
	}

	/** A live stream, which can be played but not downloaded. */
	public boolean isStreamOnly() {
		return sourceType.isLiveStream();
	}

	public boolean isStream() {
		return isStreamOnly();
	}

	/** A remote episode file that can be downloaded. */
	public boolean isDownloadable() {
		return sourceType == PlaylistQuery.URI;
	}

	/** Anything but a live stream can have a cache entry (status, saved position). */
	public boolean isCacheable() {
		return !sourceType.isLiveStream();
	}

	public boolean isSameAs(AudioItem other) {
		return other != null && uri.equals(other.uri);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(uri);
		out.writeString(displayName);
		out.writeString(sourceType.name());
		out.writeString(artist);
		out.writeString(album);
		out.writeString(artworkUrl);
		out.writeInt(duration);
		out.writeString(description);
		out.writeString(pubDate);
	}
}
