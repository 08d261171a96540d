/*
 * Exposes the SQLite tables held by DBHelper to other components through the ContentProvider
 * interface. The static UriMatcher turns each incoming URI into a numeric code, and insert, query,
 * update, delete and getType each switch on that code to pick a table name. For single-row URIs
 * the caller's selection is replaced by a key equality on the id parsed from the last path
 * segment. Insert answers with the table's content URI from PicoWingDatabase plus the new row id,
 * or null on failure. applyBatch wraps a whole batch of these calls in one database transaction,
 * so they commit or roll back together.
 */
package com.quasavex.unitylib.database;

import android.content.ContentProvider;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Content provider for the authority "com.quasavex.unitylib.database". Each table is reachable as a
 * whole-table URI and as a single-row URI ending in a numeric id. A URI that matches no pattern,
 * or a pattern a method has no case for, throws instead of returning an empty result.
 */
public class WingProvider extends ContentProvider {

    // 声明一个UriMatcher对象
    private static final UriMatcher uriMatcher;

    // Match codes: a table URI maps to x00 (or 150), a single row "/#" to the code plus one
    static {
        // Built with NO_MATCH as the root code, so match returns -1 for any URI not registered
        // below and every switch falls to its default branch. The "#" wildcard only matches a
        // numeric segment: "video/12" gives 101, while "video/abc" gives no match.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.quasavex.unitylib.database", "message", 150);
        uriMatcher.addURI("com.quasavex.unitylib.database", "message/#", 151);
        uriMatcher.addURI("com.quasavex.unitylib.database", "video", 100);
        uriMatcher.addURI("com.quasavex.unitylib.database", "video/#", 101);
        uriMatcher.addURI("com.quasavex.unitylib.database", "image", 200);
        uriMatcher.addURI("com.quasavex.unitylib.database", "image/#", 201);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_DOWNLOAD_TASK", 300);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_DOWNLOAD_TASK/#", 301);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_VERSION", 400);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_VERSION/#", 401);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_GAME", 500);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_GAME/#", 501);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_DOWNLOAD_MOVIE", 600);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_DOWNLOAD_MOVIE/#", 601);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_HISTORY_MOVIE", 700);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_HISTORY_MOVIE/#", 701);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_CACHE_MOVIE_TABLE", 800);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_CACHE_MOVIE_TABLE/#", 801);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_CACHE_MOVIE_CATEGORY_TABLE", 900);
        uriMatcher.addURI("com.quasavex.unitylib.database", "T_CACHE_MOVIE_CATEGORY_TABLE/#", 901);
    }

    /**
     * Set once in onCreate and shared by every CRUD method; each call asks it for a database
     * rather than caching one here.
     */
    private DBHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Android calls onCreate before any query, insert, update or delete, so dbHelper is
        // non-null by the time those methods run. Returning true reports that the provider loaded;
        // the database itself is only opened when a method calls getWritableDatabase or
        // getReadableDatabase.
        dbHelper = DBHelper.getInstance(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectArgs) {
        // Fetched per call, so the same helper-managed database also serves the transaction opened
        // in applyBatch.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deleteRows;
        String value;
        switch (uriMatcher.match(uri)) {
            // Whole-table cases pass the caller's selection and arguments through unchanged; with
            // a null selection SQLiteDatabase.delete removes every row of the table.
            case 100:
                deleteRows = db.delete("video", selection, selectArgs);
                break;
            case 101:
                value = String.valueOf(ContentUris.parseId(uri));
                deleteRows = db.delete("video", "_id = ?", new String[] { value });
                break;
            case 200:
                deleteRows = db.delete("image", selection, selectArgs);
                break;
            case 150:
                deleteRows = db.delete("message", selection, selectArgs);
                break;
            // The row key for message is _id, the id that insert appends to the URI.
            case 151:
                value = String.valueOf(ContentUris.parseId(uri));
                deleteRows = db.delete("message", "_id = ?", new String[] { value });
                break;
            case 300:
                deleteRows = db.delete("T_DOWNLOAD_TASK", selection, selectArgs);
                break;
            case 301:
                // Single-row deletes on the download-task table are refused rather than falling
                // back to a whole-table delete.
                throw new UnsupportedOperationException();
            case 400:
                deleteRows = db.delete("T_VERSION", selection, selectArgs);
                break;
            case 401:
                throw new UnsupportedOperationException();
            case 500:
                deleteRows = db.delete("T_GAME", selection, selectArgs);
                break;
            case 501:
                value = String.valueOf(ContentUris.parseId(uri));
                // Game rows are keyed by the GameId column, not _id, so the number at the end of a
                // T_GAME/# URI is compared against GameId.
                deleteRows = db.delete("T_GAME", "GameId = ?", new String[] { value });
                break;
            case 600:
                deleteRows = db.delete("T_DOWNLOAD_MOVIE", selection, selectArgs);
                break;
            case 601:
                value = String.valueOf(ContentUris.parseId(uri));
                deleteRows = db.delete("T_DOWNLOAD_MOVIE", "_id = ?", new String[] { value });
                break;
            case 700:
                deleteRows = db.delete("T_HISTORY_MOVIE", selection, selectArgs);
                break;
            case 701:
                value = String.valueOf(ContentUris.parseId(uri));
                deleteRows = db.delete("T_HISTORY_MOVIE", "_id = ?", new String[] { value });
                break;
            case 800:
                deleteRows = db.delete("T_CACHE_MOVIE_TABLE", selection, selectArgs);
                break;
            case 801:
                value = String.valueOf(ContentUris.parseId(uri));
                deleteRows = db.delete("T_CACHE_MOVIE_TABLE", "_id = ?", new String[] { value });
                break;
            case 900:
                deleteRows = db.delete("T_CACHE_MOVIE_CATEGORY_TABLE", selection, selectArgs);
                break;
            case 901:
                value = String.valueOf(ContentUris.parseId(uri));
                deleteRows = db.delete("T_CACHE_MOVIE_CATEGORY_TABLE", "_id = ?", new String[] { value });
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // Count reported by SQLiteDatabase.delete; 0 when the selection or id matched nothing.
        return deleteRows;
    }

    @Override
    public String getType(Uri uri) {
        // Table URIs answer with a "vnd.android.cursor.dir" type (a set of rows) and single-row
        // URIs with "vnd.android.cursor.item", following the Android content-provider convention.
        switch (uriMatcher.match(uri)) {
            case 100:
                return "vnd.android.cursor.dir/video";
            case 101:
                return "vnd.android.cursor.item/video";
            case 200:
                return "vnd.android.cursor.dir/image";
            case 150:
                return "vnd.android.cursor.dir/message";
            case 151:
                return "vnd.android.cursor.item/message";
            case 300:
                return "vnd.android.cursor.dir/download";
            case 400:
                return "vnd.android.cursor.dir/version";
            case 500:
                return "vnd.android.cursor.dir/game";
            case 501:
                return "vnd.android.cursor.item/game";
            case 600:
                return "vnd.android.cursor.dir/movie";
            case 601:
                return "vnd.android.cursor.item/movie";
            case 700:
                return "vnd.android.cursor.dir/history";
            case 701:
                return "vnd.android.cursor.item/history";
            case 800:
                return "vnd.android.cursor.dir/cacheMovie";
            case 801:
                return "vnd.android.cursor.item/cacheMovie";
            case 900:
                return "vnd.android.cursor.dir/cacheMovieCategory";
            case 901:
                return "vnd.android.cursor.item/cacheMovieCategory";
            default:
                // Unknown URIs throw here instead of returning null, so callers of getType never
                // see a missing type.
                throw new IllegalStateException();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays null whenever no row is written, so callers must check the result before using it.
        Uri retUri = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long newId;
        switch (uriMatcher.match(uri)) {
            case 100:
                // The second argument is SQLite's nullColumnHack, which only matters when values
                // is empty: it names a column to be set to NULL so the insert statement is still
                // valid.
                newId = db.insert("video", "insertAllVideo", values);
                // SQLiteDatabase.insert returns -1 when the row could not be written; only a real
                // row id is appended to the returned URI.
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_VIDEO_TABLE.contentUri, newId);
                break;
            case 101:
                // An item URI inserts exactly like the table URI; the id in the incoming URI is
                // not used, and the returned URI carries the id the database assigned.
                newId = db.insert("video", "insertVideoItem", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_VIDEO_TABLE.contentUri, newId);
                break;
            case 200:
                newId = db.insert("image", "insertAllImage", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_IMAGE_TABLE.contentUri, newId);
                break;
            case 201:
                throw new UnsupportedOperationException();
            case 150:
                // Null or empty values skip the insert entirely, because with a null
                // nullColumnHack there would be no column to write; the method then returns null.
                if (values != null && values.size() > 0) {
                    newId = db.insert("message", null, values);
                    if (newId != -1)
                        retUri = ContentUris.withAppendedId(PicoWingDatabase.T_MESSAGE_TABLE.contentUri, newId);
                }
                break;
            case 151:
                if (values != null && values.size() > 0) {
                    newId = db.insert("message", null, values);
                    if (newId != -1)
                        retUri = ContentUris.withAppendedId(PicoWingDatabase.T_MESSAGE_TABLE.contentUri, newId);
                }
                break;
            case 300:
                // The returned URI is built from PicoWingDatabase.T_DOWNLOAD_TASK.contentUri, so
                // its path must match the "T_DOWNLOAD_TASK" pattern for later calls on that URI to
                // be routed back here.
                newId = db.insert("T_DOWNLOAD_TASK", "insertAllDownLoadTask", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_DOWNLOAD_TASK.contentUri, newId);
                break;
            case 301:
                throw new UnsupportedOperationException();
            case 400:
                newId = db.insert("T_VERSION", "insertVersion", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_VERSION.contentUri, newId);
                break;
            case 401:
                throw new UnsupportedOperationException();
            case 500:
                newId = db.insert("T_GAME", "insertAllGame", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_GAME_TABLE.contentUri, newId);
                break;
            case 501:
                newId = db.insert("T_GAME", "insertGameItem", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_GAME_TABLE.contentUri, newId);
                break;
            case 600:
                newId = db.insert("T_DOWNLOAD_MOVIE", "insertAllMovie", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.contentUri, newId);
                break;
            case 601:
                newId = db.insert("T_DOWNLOAD_MOVIE", "insertMovieItem", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_DOWNLOAD_MOVIE_TABLE.contentUri, newId);
                break;
            case 700:
                newId = db.insert("T_HISTORY_MOVIE", "insertAllHistoryMovie", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_HISTORY_MOVIE_TABLE.contentUri, newId);
                break;
            case 701:
                newId = db.insert("T_HISTORY_MOVIE", "insertHistoryMovieItem", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_HISTORY_MOVIE_TABLE.contentUri, newId);
                break;
            case 800:
                newId = db.insert("T_CACHE_MOVIE_TABLE", "insertAllCacheMovie", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_CACHE_MOVIE_TABLE.contentUri, newId);
                break;
            case 801:
                newId = db.insert("T_CACHE_MOVIE_TABLE", "insertCacheMovieItem", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_CACHE_MOVIE_TABLE.contentUri, newId);
                break;
            case 900:
                newId = db.insert("T_CACHE_MOVIE_CATEGORY_TABLE", "insertAllCacheMovieCategory", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_CACHE_MOVIE_CATEGORY_TABLE.contentUri, newId);
                break;
            case 901:
                newId = db.insert("T_CACHE_MOVIE_CATEGORY_TABLE", "insertCacheMovieCategoryItem", values);
                if (newId != -1)
                    retUri = ContentUris.withAppendedId(PicoWingDatabase.T_CACHE_MOVIE_CATEGORY_TABLE.contentUri, newId);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // For example, a successful insert into "video" that SQLite gives row id 5 returns the
        // video content URI with "/5" appended.
        return retUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A readable database is enough because this method only runs a SELECT.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A fresh builder per call, so the table set in one request never carries over to the
        // next.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String value = null;
        switch (uriMatcher.match(uri)) {
            case 100:
                queryBuilder.setTables("video");
                break;
            case 101:
                value = String.valueOf(ContentUris.parseId(uri));
                // Overwrites the caller's selection and arguments, so for an item URI the result
                // holds at most the rows whose _id equals the parsed id.
                selection = "_id = ?";
                selectionArgs = new String[] { value };
                queryBuilder.setTables("video");
                break;
            case 200:
                queryBuilder.setTables("image");
                break;
            case 150:
                queryBuilder.setTables("message");
                break;
            // Message rows are looked up by _id, as in delete and update.
            case 151:
                value = String.valueOf(ContentUris.parseId(uri));
                selection = "_id = ?";
                selectionArgs = new String[] { value };
                queryBuilder.setTables("message");
                break;
            case 300:
                queryBuilder.setTables("T_DOWNLOAD_TASK");
                break;
            case 400:
                queryBuilder.setTables("T_VERSION");
                break;
            case 500:
                queryBuilder.setTables("T_GAME");
                break;
            case 501:
                value = String.valueOf(ContentUris.parseId(uri));
                // Consistent with delete and update, the T_GAME item lookup binds the parsed id to
                // GameId.
                selection = "GameId = ?";
                selectionArgs = new String[] { value };
                queryBuilder.setTables("T_GAME");
                break;
            case 600:
                queryBuilder.setTables("T_DOWNLOAD_MOVIE");
                break;
            case 601:
                value = String.valueOf(ContentUris.parseId(uri));
                selection = "_id = ?";
                selectionArgs = new String[] { value };
                queryBuilder.setTables("T_DOWNLOAD_MOVIE");
                break;
            case 700:
                queryBuilder.setTables("T_HISTORY_MOVIE");
                break;
            case 701:
                value = String.valueOf(ContentUris.parseId(uri));
                selection = "_id = ?";
                selectionArgs = new String[] { value };
                queryBuilder.setTables("T_HISTORY_MOVIE");
                break;
            case 800:
                queryBuilder.setTables("T_CACHE_MOVIE_TABLE");
                break;
            case 801:
                value = String.valueOf(ContentUris.parseId(uri));
                selection = "_id = ?";
                selectionArgs = new String[] { value };
                queryBuilder.setTables("T_CACHE_MOVIE_TABLE");
                break;
            case 900:
                queryBuilder.setTables("T_CACHE_MOVIE_CATEGORY_TABLE");
                break;
            case 901:
                value = String.valueOf(ContentUris.parseId(uri));
                selection = "_id = ?";
                selectionArgs = new String[] { value };
                queryBuilder.setTables("T_CACHE_MOVIE_CATEGORY_TABLE");
                break;
            default:
                // Unlike the other methods, an unmatched URI here throws IllegalArgumentException
                // with the URI in its message.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // groupBy, having and limit are all null, so the query filters only by selection and sorts
        // by sortOrder. The caller owns the returned Cursor and must close it.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectArgs) {
        // Opened per call like delete, sharing the helper's connection with any surrounding
        // applyBatch transaction.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updatedRows;
        String value;
        switch (uriMatcher.match(uri)) {
            case 100:
                // The caller's selection passes straight through; a null selection updates every
                // row of the table with values.
                updatedRows = db.update("video", values, selection, selectArgs);
                break;
            case 101:
                value = String.valueOf(ContentUris.parseId(uri));
                // For video/7 the parsed id "7" is bound to "_id = ?", so only that row receives
                // the new values whatever selection was passed.
                updatedRows = db.update("video", values,"_id = ?", new String[] { value });
                break;
            case 200:
                updatedRows = db.update("image", values, selection, selectArgs);
                break;
            case 201:
                throw new UnsupportedOperationException();
            case 150:
                updatedRows = db.update("message", values, selection, selectArgs);
                break;
            case 151:
                value = String.valueOf(ContentUris.parseId(uri));
                // As in delete, the message row key is _id.
                updatedRows = db.update("message", values,"_id = ?", new String[] { value });
                break;
            case 300:
                updatedRows = db.update("T_DOWNLOAD_TASK", values, selection, selectArgs);
                break;
            case 301:
                throw new UnsupportedOperationException();
            case 400:
                updatedRows = db.update("T_VERSION", values, selection, selectArgs);
                break;
            case 401:
                throw new UnsupportedOperationException();
            case 500:
                updatedRows = db.update("T_GAME", values, selection, selectArgs);
                break;
            case 501:
                value = String.valueOf(ContentUris.parseId(uri));
                // Game rows are addressed by GameId, as in delete and query.
                updatedRows = db.update("T_GAME", values,"GameId = ?", new String[] { value });
                break;
            case 600:
                updatedRows = db.update("T_DOWNLOAD_MOVIE", values, selection, selectArgs);
                break;
            case 601:
                value = String.valueOf(ContentUris.parseId(uri));
                updatedRows = db.update("T_DOWNLOAD_MOVIE", values,"_id = ?", new String[] { value });
                break;
            case 700:
                updatedRows = db.update("T_HISTORY_MOVIE", values, selection, selectArgs);
                break;
            case 701:
                value = String.valueOf(ContentUris.parseId(uri));
                updatedRows = db.update("T_HISTORY_MOVIE", values,"_id = ?", new String[] { value });
                break;
            case 900:
                updatedRows = db.update("T_CACHE_MOVIE_CATEGORY_TABLE", values, selection, selectArgs);
                break;
            case 901:
                value = String.valueOf(ContentUris.parseId(uri));
                updatedRows = db.update("T_CACHE_MOVIE_CATEGORY_TABLE", values,"_id = ?", new String[] { value });
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // Number of rows SQLiteDatabase.update reports as changed; 0 means no row matched.
        return updatedRows;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList operations) throws OperationApplicationException {
        // Opening the transaction on the same helper-provided database that insert, update and
        // delete use makes the batched operations run inside it.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The base implementation applies each operation in order by calling this provider's
            // insert, update or delete, and collects one result per operation.
            ContentProviderResult[] retArray = super.applyBatch(operations);
            // Reached only when every operation finished without throwing; this marks the
            // transaction for commit.
            db.setTransactionSuccessful();
            return retArray;
        } finally {
            // Runs on both paths: it commits when setTransactionSuccessful was called and rolls
            // back otherwise. For example, if the third of five operations throws, the first two
            // are undone and the exception reaches the caller.
            db.endTransaction();
        }
    }
}
