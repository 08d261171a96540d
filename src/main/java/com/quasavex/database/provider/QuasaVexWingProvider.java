/*
 * Exposes the encrypted database through a content provider whose URIs each name one operation on
 * one table rather than a record. UriMatcher turns the path segment into an integer code, and
 * insert, delete, update and query each switch on that code. For a matching code they run one
 * statement on the matching table inside a transaction. All four reach the database through a
 * static DaoSession created lazily in onCreate and cast its raw handle to the SQLCipher database.
 * Insert, delete and update then notify observers of the request URI, while query registers its
 * cursor on it, and codes that do not belong to the called method fall to a default that touches
 * no table.
 */
package com.quasavex.database.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.quasavex.database.dao.DaoMaster;
import com.quasavex.database.dao.DaoSession;
import com.quasavex.database.dao.MessageModelDao;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.DaoLog;

public class QuasaVexWingProvider extends ContentProvider {

	/**
	 * Static and public, so one session is shared by every provider instance in the process and
	 * may be set by other code; onCreate only builds it when it is still null.
	 */
	public static DaoSession daoSession;

	/**
	 * Each constant pairs with a path registered in the matcher below; callers pass the constant
	 * itself, and the URI selects both the table and the operation.
	 */
	public static final Uri insertHistoryUri = Uri.parse("content://com.quasavex.database.provider.debug/INSERT_HISTORY");
	public static final Uri updateHistoryUri = Uri.parse("content://com.quasavex.database.provider.debug/UPDATE_HISTORY");
	public static final Uri queryHistoryUri = Uri.parse("content://com.quasavex.database.provider.debug/QUERY_HISTORY");
	public static final Uri deleteHistoryUri = Uri.parse("content://com.quasavex.database.provider.debug/DELETE_HISTORY");

	public static final Uri insertDownloadUri = Uri.parse("content://com.quasavex.database.provider.debug/INSERT_DOWNLOAD");
	public static final Uri updateDownloadUri = Uri.parse("content://com.quasavex.database.provider.debug/UPDATE_DOWNLOAD");
	public static final Uri queryDownloadUri = Uri.parse("content://com.quasavex.database.provider.debug/QUERY_DOWNLOAD");
	public static final Uri deleteDownloadUri = Uri.parse("content://com.quasavex.database.provider.debug/DELETE_DOWNLOAD");

	public static final Uri insertMessageUri = Uri.parse("content://com.quasavex.database.provider.debug/INSERT_MESSAGE");
	public static final Uri updateMessageUri = Uri.parse("content://com.quasavex.database.provider.debug/UPDATE_MESSAGE");
	public static final Uri queryMessageUri = Uri.parse("content://com.quasavex.database.provider.debug/QUERY_MESSAGE");
	public static final Uri deleteMessageUri = Uri.parse("content://com.quasavex.database.provider.debug/DELETE_MESSAGE");
	//最早的消息
	public static final Uri deleteMinMessageUri = Uri.parse("content://com.quasavex.database.provider.debug/DELETE_MIN_MESSAGE");

	public static final Uri insertGameUri = Uri.parse("content://com.quasavex.database.provider.debug/INSERT_GAME");
	public static final Uri updateGameUri = Uri.parse("content://com.quasavex.database.provider.debug/UPDATE_GAME");
	public static final Uri queryGameUri = Uri.parse("content://com.quasavex.database.provider.debug/QUERY_GAME");
	public static final Uri deleteGameUri = Uri.parse("content://com.quasavex.database.provider.debug/DELETE_GAME");

	public static final Uri insertSettingUri = Uri.parse("content://com.quasavex.database.provider.debug/INSERT_SETTING");
	public static final Uri updateSettingUri = Uri.parse("content://com.quasavex.database.provider.debug/UPDATE_SETTING");
	public static final Uri querySettingUri = Uri.parse("content://com.quasavex.database.provider.debug/QUERY_SETTING");
	public static final Uri deleteSettingUri = Uri.parse("content://com.quasavex.database.provider.debug/DELETE_SETTING");

	public static final Uri insertLocalVideoInfoUri = Uri.parse("content://com.quasavex.database.provider.debug/INSERT_LOCAL_VIDEO_INFO");
	public static final Uri updateLocalVideoInfoUri = Uri.parse("content://com.quasavex.database.provider.debug/UPDATE_LOCAL_VIDEO_INFO");
	public static final Uri queryLocalVideoInfoUri = Uri.parse("content://com.quasavex.database.provider.debug/QUERY_LOCAL_VIDEO_INFO");
	public static final Uri deleteLocalVideoInfoUri = Uri.parse("content://com.quasavex.database.provider.debug/DELETE_LOCAL_VIDEO_INFO");


	/**
	 * NO_MATCH makes match return -1 for unknown URIs, which lands in each switch's default
	 * branch.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// The codes registered here are the case labels used in every switch below: they run 0 to
		// 24 except that INSERT_MESSAGE is 84 and no path uses 8, so changing a code means
		// changing it in insert, delete, update, query and getType as well.
		uriMatcher.addURI("com.quasavex.database.provider.debug", "INSERT_HISTORY", 0);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "UPDATE_HISTORY", 1);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "QUERY_HISTORY", 2);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "DELETE_HISTORY", 3);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "INSERT_DOWNLOAD", 4);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "UPDATE_DOWNLOAD", 5);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "QUERY_DOWNLOAD", 6);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "DELETE_DOWNLOAD", 7);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "INSERT_MESSAGE", 84);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "UPDATE_MESSAGE", 9);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "QUERY_MESSAGE", 10);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "DELETE_MESSAGE", 11);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "DELETE_MIN_MESSAGE", 12);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "INSERT_GAME", 13);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "UPDATE_GAME", 14);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "QUERY_GAME", 15);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "DELETE_GAME", 16);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "INSERT_SETTING", 17);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "UPDATE_SETTING", 18);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "QUERY_SETTING", 19);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "DELETE_SETTING", 20);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "INSERT_LOCAL_VIDEO_INFO", 21);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "UPDATE_LOCAL_VIDEO_INFO", 22);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "QUERY_LOCAL_VIDEO_INFO", 23);
		uriMatcher.addURI("com.quasavex.database.provider.debug", "DELETE_LOCAL_VIDEO_INFO", 24);

	}

	@Override
	public boolean onCreate() {
		// The guard keeps a single session per process even if onCreate runs again.
		if (daoSession == null) {
			// Opening through getEncryptedWritableDb with the given passphrase yields a
			// SQLCipher-backed Database, which the casts in the data methods depend on;
			// DevOpenHelper drops and recreates every table when the stored schema version is
			// older than DaoMaster.SCHEMA_VERSION.
			Database db = new DaoMaster.DevOpenHelper(getContext(), "quasavex-wing-db-encrypted").getEncryptedWritableDb("<database-password>"); //加密
			daoSession = new DaoMaster(db).newSession();
		}
		DaoLog.d("Content Provider started: ");
		// Always reports success; the method has no false path, so a failure opening the database
		// leaves onCreate by an exception.
		return true;
	}

	protected Database getDatabase() {
		// onCreate normally sets daoSession first, but because the field is public and static
		// other code can reset it to null; this check turns that case into an
		// IllegalStateException.
		if (daoSession == null) {
			throw new IllegalStateException("DaoSession must be set during content provider is active");
		}
		return daoSession.getDatabase();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		int match = uriMatcher.match(uri);
		// getRawDatabase returns the SQLCipher handle behind the greenDAO wrapper, so values go
		// straight into the named tables with ContentValues keys as column names, bypassing the
		// DAOs.
		SQLiteDatabase db = (SQLiteDatabase) getDatabase().getRawDatabase();
		switch (match) {

			case 0:
				db.beginTransaction();
				// insert returns the new row id, or -1 when the row cannot be inserted.
				id = db.insert("HISTORY_MODEL", null, values);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 4:
				db.beginTransaction();
				id = db.insert("DOWNLOAD_MODEL", null, values);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			// INSERT_MESSAGE is registered under 84, so this label must stay in step with the
			// matcher.
			case 84:
				db.beginTransaction();
				id = db.insert("MESSAGE_MODEL", null, values);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 13:
				db.beginTransaction();
				id = db.insert("EXGAME_DOWNLOAD_MODEL", null, values);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 17:
				db.beginTransaction();
				id = db.insert("SETTING_MODEL", null, values);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 21:
				db.beginTransaction();
				id = db.insert("VIDEO_INFO", null, values);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			default:
				// An unmatched URI, or one for another operation, writes nothing and yields id 0.
				id = 0;
				break;

		}
		// Observers of the request URI are notified whatever the match, including when nothing was
		// written.
		getContext().getContentResolver().notifyChange(uri, null);

		// Only the path is kept, so the result has no scheme or authority: inserting through
		// INSERT_HISTORY with new id 5 returns "/INSERT_HISTORY/5", and a failed insert returns
		// "/INSERT_HISTORY/-1".
		return Uri.parse(uri.getPath() + "/" + id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		int match = uriMatcher.match(uri);
		SQLiteDatabase db = (SQLiteDatabase) getDatabase().getRawDatabase();
		switch (match) {

			case 3:
				db.beginTransaction();
				// The finally block ends the transaction even when the delete throws; since
				// setTransactionSuccessful was then skipped, ending it rolls the delete back.
				try {
					// A null selection deletes every row in the table.
					count = db.delete("HISTORY_MODEL", selection, selectionArgs);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;

			case 7:
				db.beginTransaction();
				try {
					count = db.delete("DOWNLOAD_MODEL", selection, selectionArgs);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;

			case 11:
				db.beginTransaction();
				try {
					count = db.delete("MESSAGE_MODEL", selection, selectionArgs);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;

			case 12:
				db.beginTransaction();
				try {
					// The where clause compares the Id column with a subquery for its minimum, so
					// with ids 3, 7 and 9 only row 3 goes; on an empty table MIN yields NULL,
					// nothing matches and count is 0. The caller's selection is not used here.
					count = db.delete("MESSAGE_MODEL", MessageModelDao.Properties.Id.columnName+" = (SELECT MIN("+ MessageModelDao.Properties.Id.columnName+") FROM MESSAGE_MODEL)", selectionArgs);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;

			case 16:
				db.beginTransaction();
				try {
					count = db.delete("EXGAME_DOWNLOAD_MODEL", selection, selectionArgs);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;

			case 20:
				db.beginTransaction();
				try {
					count = db.delete("SETTING_MODEL", selection, selectionArgs);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;

			case 24:
				db.beginTransaction();
				try {
					count = db.delete("VIDEO_INFO", selection, selectionArgs);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;

			default:
				// Unmatched URIs, including insert, update and query URIs sent to delete, remove
				// nothing and return 0.
				count = 0;
				break;

		}
		getContext().getContentResolver().notifyChange(uri, null);

		return count;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count;
		int match = uriMatcher.match(uri);
		SQLiteDatabase db = (SQLiteDatabase) getDatabase().getRawDatabase();
		switch (match) {

			case 1:
				db.beginTransaction();
				// update returns the number of rows changed by the selection; a null selection
				// applies the values to every row.
				count = db.update("HISTORY_MODEL", values, selection, selectionArgs);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 5:
				db.beginTransaction();
				count = db.update("DOWNLOAD_MODEL", values, selection, selectionArgs);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 9:
				db.beginTransaction();
				count = db.update("MESSAGE_MODEL", values, selection, selectionArgs);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 14:
				db.beginTransaction();
				count = db.update("EXGAME_DOWNLOAD_MODEL", values, selection, selectionArgs);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 18:
				db.beginTransaction();
				count = db.update("SETTING_MODEL", values, selection, selectionArgs);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 22:
				db.beginTransaction();
				count = db.update("VIDEO_INFO", values, selection, selectionArgs);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			default:
				// A URI for another operation updates nothing and returns 0, yet still triggers
				// the notification below.
				count = 0;
				break;

		}
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Stays null for URIs that are not query URIs, and the caller then receives null.
		Cursor cursor = null;
		int match = uriMatcher.match(uri);
		SQLiteDatabase db = (SQLiteDatabase) getDatabase().getRawDatabase();
		switch (match) {

			case 2:
				db.beginTransaction();
				// The two nulls are groupBy and having; projection, selection and sortOrder pass
				// through unchanged, so a null projection returns all columns.
				cursor = db.query("HISTORY_MODEL", projection, selection, selectionArgs, null, null, sortOrder);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 6:
				db.beginTransaction();
				cursor = db.query("DOWNLOAD_MODEL", projection, selection, selectionArgs, null, null, sortOrder);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 10:
				db.beginTransaction();
				cursor = db.query("MESSAGE_MODEL", projection, selection, selectionArgs, null, null, sortOrder);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 15:
				db.beginTransaction();
				cursor = db.query("EXGAME_DOWNLOAD_MODEL", projection, selection, selectionArgs, null, null, sortOrder);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 19:
				db.beginTransaction();
				cursor = db.query("SETTING_MODEL", projection, selection, selectionArgs, null, null, sortOrder);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 23:
				db.beginTransaction();
				cursor = db.query("VIDEO_INFO", projection, selection, selectionArgs, null, null, sortOrder);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			default:
				break;

		}

		if (cursor != null) {
			// Registering the request URI lets the cursor observe notifyChange calls made for that
			// same URI.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return cursor;

	}

	@Override
	public final String getType(Uri uri) {
		String type;
		switch (uriMatcher.match(uri)) {

			case 0:
				type = "vnd.android.cursor.dir/INSERT_HISTORY";
				break;

			case 1:
				type = "vnd.android.cursor.dir/UPDATE_HISTORY";
				break;

			case 2:
				type = "vnd.android.cursor.dir/QUERY_HISTORY";
				break;

			case 3:
				type = "vnd.android.cursor.dir/DELETE_HISTORY";
				break;

			case 4:
				type = "vnd.android.cursor.dir/INSERT_DOWNLOAD";
				break;

			case 5:
				type = "vnd.android.cursor.dir/UPDATE_DOWNLOAD";
				break;

			case 6:
				type = "vnd.android.cursor.dir/QUERY_DOWNLOAD";
				break;

			case 7:
				type = "vnd.android.cursor.dir/DELETE_DOWNLOAD";
				break;

			case 84:
				type = "vnd.android.cursor.dir/INSERT_MESSAGE";
				break;

			case 9:
				type = "vnd.android.cursor.dir/UPDATE_MESSAGE";
				break;

			case 10:
				type = "vnd.android.cursor.dir/QUERY_MESSAGE";
				break;

			case 11:
				type = "vnd.android.cursor.dir/DELETE_MESSAGE";
				break;

			case 12:
				type = "vnd.android.cursor.dir/DELETE_MIN_MESSAGE";
				break;

			case 13:
				type = "vnd.android.cursor.dir/INSERT_GAME";
				break;

			case 14:
				type = "vnd.android.cursor.dir/UPDATE_GAME";
				break;

			case 15:
				type = "vnd.android.cursor.dir/QUERY_GAME";
				break;

			case 16:
				type = "vnd.android.cursor.dir/DELETE_GAME";
				break;

			case 17:
				type = "vnd.android.cursor.dir/INSERT_SETTING";
				break;

			case 18:
				type = "vnd.android.cursor.dir/UPDATE_SETTING";
				break;

			case 19:
				type = "vnd.android.cursor.dir/QUERY_SETTING";
				break;

			case 20:
				type = "vnd.android.cursor.dir/DELETE_SETTING";
				break;

			case 21:
				type = "vnd.android.cursor.dir/INSERT_LOCAL_VIDEO_INFO";
				break;

			case 22:
				type = "vnd.android.cursor.dir/UPDATE_LOCAL_VIDEO_INFO";
				break;

			case 23:
				type = "vnd.android.cursor.dir/QUERY_LOCAL_VIDEO_INFO";
				break;

			case 24:
				type = "vnd.android.cursor.dir/DELETE_LOCAL_VIDEO_INFO";
				break;

			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);

		}

		return type;
	}
}
