/*
 * Abstract hook to which DatabaseManager.onUpgrade hands the database with its old and new
 * version.
 */
package pl.melteren.android.model;

import android.database.sqlite.SQLiteDatabase;

public abstract class DataUpdater {
    protected abstract void callOnUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
}
