/*
 * Immutable cache entry built from a CacheItemBuilder or read back from a Parcel. The parcel form
 * stores the status by its enum name, so a null status survives the round trip, and getStatus
 * turns that null into NONE.
 */
package com.mivorio.dev86290.app252695;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cache entry: the saved play position in ms (-1 = none), the cached file path, the status
 * and whether the file is downloaded.
 */
public final class CacheItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CacheItemCreator();
	private static final CacheItem EMPTY;

	static {
		CacheItemBuilder builder = new CacheItemBuilder();
		builder.position = -1;
		builder.status = CacheStatus.NONE;
		EMPTY = builder.build();
	}

	final int position;
	final String filePath;
	final CacheStatus status;
	final boolean cached;

	CacheItem(CacheItemBuilder builder) {
		position = builder.position;
		filePath = builder.filePath;
		status = builder.status;
		cached = builder.cached;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them: int, string, string, int. A
	 * status name that matches no constant makes valueOf throw.
	 */
	CacheItem(Parcel in) {
		position = in.readInt();
		filePath = in.readString();
		String statusName = in.readString();
		status = statusName != null ? CacheStatus.valueOf(statusName) : null;
		cached = in.readInt() != 0;
	}

	public static CacheItem empty() {
		return EMPTY;
	}

	public boolean isCached() {
		return cached;
	}

	public CacheStatus getStatus() {
		return status != null ? status : CacheStatus.NONE;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(position);
		out.writeString(filePath);
		out.writeString(status != null ? status.name() : null);
		out.writeInt(cached ? 1 : 0);
	}
}
