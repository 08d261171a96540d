// Stand-in for SQLCipher for Android's cursor type (net.zetetic:android-database-sqlcipher), whose
// native library cannot load on the JVM. Cursors come from Android's own SQLite.
package net.sqlcipher;

/**
 * Cursor type returned by the stand-in {@link net.sqlcipher.database.SQLiteDatabase} queries.
 */
public interface Cursor extends android.database.Cursor {
}
