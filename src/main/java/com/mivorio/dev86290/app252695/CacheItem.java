package com.mivorio.dev86290.app252695;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cache entry: index holds the saved play position in ms (-1 = none), title the cached file
 * path, source the status and cached whether the file is downloaded.
 */
public final class CacheItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CacheItemCreator();
	private static final CacheItem EMPTY;

	static {
		CacheItemBuilder builder = new CacheItemBuilder();
		builder.index = -1;
		builder.source = CacheStatus.NONE;
		EMPTY = builder.build();
	}

	final int index;
	final String title;
	final CacheStatus source;
	final boolean cached;

	CacheItem(CacheItemBuilder builder) {
		index = builder.index;
		title = builder.title;
		source = builder.source;
		cached = builder.cached;
	}

	CacheItem(Parcel in) {
		index = in.readInt();
		title = in.readString();
		String status = in.readString();
		source = status != null ? CacheStatus.valueOf(status) : null;
		cached = in.readInt() != 0;
	}

	public static CacheItem empty() {
		return EMPTY;
	}

	public boolean isCached() {
		return cached;
	}

	public CacheStatus getStatus() {
		return source != null ? source : CacheStatus.NONE;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(index);
		out.writeString(title);
		out.writeString(source != null ? source.name() : null);
		out.writeInt(cached ? 1 : 0);
	}
}
