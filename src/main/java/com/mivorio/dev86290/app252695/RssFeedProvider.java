/*
 * Exposes the channel and entry tables of RssFeedDatabaseHelper as content URIs. Every operation
 * maps the URI to a table with table(). Item URIs are narrowed to their row by where() and
 * whereArgs(). Every change notifies the list URI of its table. openFile serves an entry's
 * thumbnail: it downloads the image into the cache directory the first time, then records the path
 * in _data so later calls read the file.
 */
package com.mivorio.dev86290.app252695;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The RSS tables over RssFeedDatabaseHelper: channels, entries, entries/# and entrieslist (the
 * entries, newest first). openFile on entries/# gives the entry's thumbnail, downloaded once into
 * the cache directory and named in its _data column.
 */
public class RssFeedProvider extends ContentProvider {

	private static final String AUTHORITY = "com.mivorio.dev86290.app252695.provider.RSSFeed";
	private static final int ENTRIES = 1;
	private static final int ENTRY_ID = 2;
	private static final int ENTRIES_LIST = 3;
	private static final int CHANNELS = 4;
	private static final int CHANNEL_ID = 5;
	/**
	 * URIs that match no pattern return NO_MATCH, which table() rejects with
	 * IllegalArgumentException.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
		MATCHER.addURI(AUTHORITY, "entries/#", ENTRY_ID);
		MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
		MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
		MATCHER.addURI(AUTHORITY, "channels/#", CHANNEL_ID);
	}

	private RssFeedDatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = new RssFeedDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Every operation goes through here, so any URI that does not match a pattern fails before it
	 * reaches the database.
	 */
	private static String table(int match) {
		if (match == CHANNELS || match == CHANNEL_ID) {
			return "rssfeed_channel";
		} else if (match == ENTRIES || match == ENTRY_ID || match == ENTRIES_LIST) {
			return "rssfeed_entry";
		}
		throw new IllegalArgumentException("Unknown URI");
	}

	/**
	 * Always gives the list URI, even for a single row, so observers of a list hear about changes
	 * to any of its rows.
	 */
	private static Uri notifyUri(int match) {
		return match == CHANNELS || match == CHANNEL_ID ? ChannelsContract.CONTENT_URI : EntriesContract.CONTENT_URI;
	}

	/** Narrows the selection to the row of an item URI; whereArgs puts its id first. */
	private static String where(int match, String selection) {
		if (match != ENTRY_ID && match != CHANNEL_ID) {
			return selection;
		}
		// For example, entries/7 with selection "read=0" becomes "_id=? AND (read=0)", with args
		// {"7", …}. The id is always bound first so it lines up with the first placeholder.
		return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, int match, String[] selectionArgs) {
		if (match != ENTRY_ID && match != CHANNEL_ID) {
			return selectionArgs;
		}
		String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
		args[0] = uri.getLastPathSegment();
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		// Only entrieslist gets a default order, newest pubdate first. Plain entries queries come
		// back in the database's order unless a sort order is given.
		if (match == ENTRIES_LIST && sortOrder == null) {
			sortOrder = "pubdate DESC";
		}
		Cursor cursor = helper.getReadableDatabase().query(table(match), projection, where(match, selection),
				whereArgs(uri, match, selectionArgs), null, null, sortOrder);
		// Ties the cursor to the notification URI, so it hears about every later change to its
		// table.
		cursor.setNotificationUri(getContext().getContentResolver(), notifyUri(match));
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		int match = MATCHER.match(uri);
		// Item URIs report a single-row type and all others a directory type, with the table name
		// as the subtype.
		String kind = match == ENTRY_ID || match == CHANNEL_ID ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
		return kind + table(match);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		long id = helper.getWritableDatabase().insert(table(match), null, values);
		getContext().getContentResolver().notifyChange(notifyUri(match), null);
		return ContentUris.withAppendedId(notifyUri(match), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		// With CONFLICT_IGNORE, a row whose update would break a constraint is skipped rather than
		// failing the whole call.
		int count = helper.getWritableDatabase().updateWithOnConflict(table(match), values,
				where(match, selection), whereArgs(uri, match, selectionArgs), SQLiteDatabase.CONFLICT_IGNORE);
		getContext().getContentResolver().notifyChange(notifyUri(match), null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		int count = helper.getWritableDatabase().delete(table(match), where(match, selection),
				whereArgs(uri, match, selectionArgs));
		getContext().getContentResolver().notifyChange(notifyUri(match), null);
		return count;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only single-entry URIs have a file. Any other URI is reported as not found.
		if (MATCHER.match(uri) != ENTRY_ID) {
			throw new FileNotFoundException(uri.toString());
		}
		String[] columns = { "_data", "thumb", "media_link" };
		Cursor cursor = query(uri, columns, null, null, null);
		String path = null;
		String url = null;
		if (cursor.moveToFirst()) {
			path = cursor.getString(0);
			// The thumb column is preferred, and media_link is used when thumb is null or empty.
			url = cursor.getString(1) == null || cursor.getString(1).equals("") ? cursor.getString(2) : cursor.getString(1);
		}
		cursor.close();
		// The image is downloaded only when no path is stored or the stored file is gone.
		// Otherwise the cached file is reused.
		if (path == null || !new File(path).exists()) {
			if (url == null || url.equals("")) {
				throw new FileNotFoundException(uri.toString());
			}
			// External cache when available, otherwise internal cache.
			File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
			// Named by the row id, so downloading again for the same entry overwrites the earlier
			// file.
			File file = new File(dir, "thumb_" + ContentUris.parseId(uri));
			try {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				// Any failure deletes the partial file and is reported as not found, with the URL
				// as the message.
				file.delete();
				throw new FileNotFoundException(url);
			}
			path = file.getPath();
			ContentValues values = new ContentValues();
			values.put("_data", path);
			// Written straight to the database, without notifyChange, so observers are not told
			// that _data has changed.
			helper.getWritableDatabase().update("rssfeed_entry", values, "_id=?",
					new String[] { uri.getLastPathSegment() });
		}
		// The mode argument is not used. The file is always opened read-only.
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
