/*
 * Keeps per-uri cache state (status, cached flag, saved position, file path) as immutable
 * CacheItem values in a HashMap guarded by the map's own lock. Each setter copies the current item
 * through CacheItemBuilder, changes one or two fields and puts the copy back. Status changes reach
 * the listener after the lock is released. The map also parcels itself, which is how
 * AudioCacheSaver writes it to a file and AudioCacheLoader reads it back.
 */
package com.mivorio.dev86290.app252695;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The audio cache store: one CacheItem per uri. Setters create unknown entries; every status set
 * is reported to the listener. Used from the main and background threads.
 */
public final class AudioCacheMap implements AudioCacheStore, Parcelable {
	public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
	public static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	/**
	 * Volatile, so a listener set on one thread is seen by statusChanged on another without taking
	 * the lock.
	 */
	private volatile CacheListener listener;

	public AudioCacheMap() {
	}

	/**
	 * Reads what writeToParcel writes: a count, then name and CacheItem pairs; the byte only sets
	 * this constructor apart from the public one.
	 */
	AudioCacheMap(Parcel in, byte unused) {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String name = in.readString();
			items.put(name, new CacheItem(in));
		}
	}

	@Override
	public synchronized boolean hasItem(String name) {
		return items.containsKey(name);
	}

	@Override
	public synchronized CacheItem getItem(String name) {
		CacheItem item = items.get(name);
		// An unknown uri gets the shared empty item, so readers never see null and setters start
		// from its fields.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public void setStatus(String name, CacheStatus status) {
		synchronized (this) {
			CacheItemBuilder builder = new CacheItemBuilder(getItem(name));
			builder.status = status;
			items.put(name, builder.build());
		}
		// Called outside the synchronized block, so the listener runs without holding the map's
		// lock.
		statusChanged(name, status);
	}

	@Override
	public void setAvailable(String name, boolean available) {
		synchronized (this) {
			CacheItemBuilder builder = new CacheItemBuilder(getItem(name));
			builder.cached = available;
			items.put(name, builder.build());
		}
	}

	@Override
	public void savePosition(String name, int position) {
		synchronized (this) {
			CacheItemBuilder builder = new CacheItemBuilder(getItem(name));
			builder.position = position;
			items.put(name, builder.build());
		}
	}

	@Override
	public void savePositionAndStatus(String name, int position, CacheStatus status) {
		synchronized (this) {
			CacheItemBuilder builder = new CacheItemBuilder(getItem(name));
			builder.position = position;
			builder.status = status;
			items.put(name, builder.build());
		}
		statusChanged(name, status);
	}

	@Override
	public void setFilePath(String name, String path) {
		synchronized (this) {
			CacheItemBuilder builder = new CacheItemBuilder(getItem(name));
			builder.filePath = path;
			items.put(name, builder.build());
		}
	}

	private void statusChanged(String name, CacheStatus status) {
		CacheListener current = listener;
		if (current != null)
			current.onStatusChanged(name, status);
	}

	@Override
	public boolean isCached(String name) {
		return getItem(name).isCached();
	}

	@Override
	public int getSavedPosition(String name) {
		return getItem(name).position;
	}

	@Override
	public String getFilePath(String name) {
		String path = getItem(name).filePath;
		// A missing path reads as an empty string, so getDisplayName gives an empty name.
		return path != null ? path : "";
	}

	@Override
	public CacheStatus getStatus(String name) {
		return getItem(name).getStatus();
	}

	@Override
	public String getDisplayName(String name) {
		return new File(getFilePath(name)).getName();
	}

	@Override
	public void setListener(CacheListener listener) {
		this.listener = listener;
	}

	/** A file in the cache directory named after the uri's last path segment, made unique by the uri's hash. */
	@Override
	public String createFilePath(String name) {
		// For a/b/ep 1.mp3?x=1 the segment is "ep 1.mp3", the query is dropped and the space
		// becomes "_", giving the uri's hash in hex plus "_ep_1.mp3"; a uri with no slash keeps
		// its whole text.
		String last = name.substring(name.lastIndexOf('/') + 1);
		int query = last.indexOf('?');
		if (query >= 0)
			last = last.substring(0, query);
		last = last.replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(getCacheDirectory(), Integer.toHexString(name.hashCode()) + "_" + last).getPath();
	}

	@Override
	public String getCacheDirectory() {
		return Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev86290.app252695/cache/audio";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public synchronized void writeToParcel(Parcel out, int flags) {
		// The count goes first so the reading constructor knows how many pairs follow.
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			out.writeString(entry.getKey());
			entry.getValue().writeToParcel(out, flags);
		}
	}
}
