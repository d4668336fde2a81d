/*
 * Opens the version 4 rssfeed.db SQLite database with its channel and entry tables, creating or
 * migrating the schema as needed. Each construction prunes every channel's oldest entries. The
 * trim calls getWritableDatabase right away, so onCreate or onUpgrade has already run before any
 * rows are counted. Upgrades from versions 1 to 3 add the missing columns. Any other version pair
 * drops both tables, empties the external cache directory and rebuilds the schema.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import java.io.File;

final class RssFeedDatabaseHelper extends SQLiteOpenHelper {

	RssFeedDatabaseHelper(Context context) {
		super(context, "rssfeed.db", null, 4);

		// Clean up database dynamically every time open (e.g. initialize)

		trimOldEntries();
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,"
						+ "link TEXT UNIQUE,last_update TEXT);");
		db.execSQL("CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,"
						+ "title TEXT,description TEXT,summary TEXT,content TEXT,link TEXT,pubdate TEXT,updated TEXT,author TEXT,thumb TEXT,"
						+ "has_been_read boolean,media_link TEXT,guid TEXT,last_update TEXT,_data TEXT);");
	}

	private static void clearCache() {
		// Deletes only the direct children of the app's external cache directory; File.delete does
		// not remove a non-empty subdirectory.
		File fileDirectory = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
				+ "com.mivorio.dev86290.app252695" + "/cache");
		if (fileDirectory.isDirectory()) {
			String[] children = fileDirectory.list();
			for (int i = 0; i < children.length; ++i) {
				new File(fileDirectory, children[i]).delete();
			}
		}
	}

	private void trimOldEntries() {
		Cursor cnl = null;
		Cursor cursorDelete = null;
		final SQLiteDatabase db = getWritableDatabase();
		cnl = db.rawQuery("SELECT * FROM rssfeed_channel", null);
		if (cnl != null && cnl.moveToFirst()) {
			do {
				long channelId = cnl.getLong(0);
				SQLiteStatement statement = db
						.compileStatement("SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id=" + channelId);
				long reccount = statement.simpleQueryForLong();
				statement.close();
				// Only a channel with more than 200 entries is trimmed, and it is cut down to its
				// 100 newest by pubdate. For example, 250 entries leave 150 rows past OFFSET 100
				// to delete; a channel with 150 entries is untouched. In SQLite, LIMIT -1 means no
				// limit. pubdate is TEXT, so rows are ordered by string comparison.
				if (reccount > 200) {
					// Delete older items

					cursorDelete = db
							.rawQuery(
									"SELECT * FROM rssfeed_entry WHERE _id in("
											+ " SELECT _id FROM rssfeed_entry WHERE channel_id="
											+ channelId
											+ " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)", null);
					// Files named in _data are deleted before their rows are removed, because the
					// row is the only record of each path.
					if (cursorDelete.moveToFirst()) {
						do {
							int column = cursorDelete.getColumnIndex("_data");
							if (column != -1 && !cursorDelete.isNull(column)) {
								String filename = cursorDelete.getString(column);
								File file = new File(filename);
								if (file.exists()) {
									file.delete();
								}
							}
						} while (cursorDelete.moveToNext());
					}
					cursorDelete.close();
					db.execSQL("DELETE FROM rssfeed_entry WHERE _id in("
							+ " SELECT _id FROM rssfeed_entry WHERE channel_id="
							+ channelId
							+ " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)");
				}
			} while (cnl.moveToNext());
		}
		if (cnl != null) {
			cnl.close();
		}
		if (cursorDelete != null) {
			cursorDelete.close();
		}
	}

	@SuppressWarnings("TryWithIdenticalCatches")
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		assert newVersion == 4;
		// Cases fall through in order. From version 1 the upgrade adds media_link, guid and then
		// last_update; from version 3 it adds only last_update. Each ALTER ignores SQLException,
		// so a column that already exists does not stop the upgrade.
		if (newVersion == 4 && oldVersion > 0 && oldVersion <= 4) {
			switch (oldVersion) {
			case 1:
				try {
					db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN media_link TEXT");
				} catch (SQLException e) {
				}
			case 2:
				try {
					db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN guid TEXT");
				} catch (SQLException e) {
				}
			case 3:
				break;
			default:
				// An old version of 4 needs no change.
				return;
			}
			try {
				db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN last_update TEXT");
			} catch (SQLException e) {
			}
		} else {
			// Any version outside 1..4 loses all entries and cached files.
			db.execSQL("DROP TABLE IF EXISTS rssfeed_channel");
			db.execSQL("DROP TABLE IF EXISTS rssfeed_entry");
			clearCache();
			onCreate(db);
		}
	}
}
