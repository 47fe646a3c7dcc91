package pl.quanenex.szczecin.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.melteren.android.model.DataUpdater;
import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.model.DatabaseTable;

public class DatabaseUpdaterImpl extends DataUpdater {

    /**
     * Starts as an empty list, so an updater built from a null list or array loops zero times in
     * callOnUpdate.
     */
    private List<DatabaseTable> mTables = Collections.emptyList();

    private static final String S_EXISTS_QUERY = "select DISTINCT tbl_name from sqlite_master where tbl_name = '%s'";
    private static final String PRAGMA_COLUMN_NAME = "name";

    private static final String S_ADD_COLUMN_FORMAT = "ALTER TABLE %s ADD COLUMN %s %s;";

    /**
     * Copies the elements into a new list, so later changes to the caller's list do not change
     * which tables get updated.
     */
    private <T extends DatabaseTable> DatabaseUpdaterImpl(List<T> tables) {
        if (null != tables) {
            mTables = new ArrayList<DatabaseTable>(tables.size());
            mTables.addAll(tables);
        }
    }

    /**
     * Null elements in the array are kept here and skipped later, when callOnUpdate checks each
     * table for null.
     */
    private <T extends DatabaseTable> DatabaseUpdaterImpl(T[] tables) {
        if (null != tables) {
            mTables = new ArrayList<DatabaseTable>(tables.length);
            for(T table : tables) mTables.add(table);
        }
    }

    public static <T extends DatabaseTable> DatabaseUpdaterImpl fromTableList(List<T> tables) {
        return new DatabaseUpdaterImpl(tables);
    }

    public static <T extends DatabaseTable> DatabaseUpdaterImpl fromTableArray(T[] tables) {
        return new DatabaseUpdaterImpl(tables);
    }

    // Adds to existing tables the columns that their row definitions have but the database lacks
    @Override
    public void callOnUpdate(SQLiteDatabase db, int previousVersion, int currentVersion) {

        // Runs only on a real upgrade: 3 to 4 runs, while 4 to 4, 5 to 4 or a previous version of
        // 0 does nothing.
        if (null != db && previousVersion > 0 && previousVersion < currentVersion) {

            for(DatabaseTable table : mTables) {

                if (null != table && tableExists(db, table.getName())) {

                    String tableName = table.getName();
                    List<String> oldColumns = getOldColumns(db, table);
                    DatabaseRow rowObject = table.doMakeRow();

                    if (rowObject != null) {
                        // The column definitions come from the table the new row reports, not
                        // straight from the loop's table object.
                        List<DatabaseColumn> columns = rowObject.getTable().getColumns();
                        List<DatabaseColumn> newColumns = getNewColumns(oldColumns, columns);
                        alterTable(db, tableName, newColumns);
                    }
                }
            }
        }
    }

    private boolean tableExists(SQLiteDatabase db, String tableName) {
        // The name is placed as is inside single quotes; Locale.ENGLISH keeps the formatting the
        // same on every device locale.
        final String existsQuery = String.format(Locale.ENGLISH, S_EXISTS_QUERY, tableName);
        final Cursor cursor = db.rawQuery(existsQuery, null);

        if (null != cursor) {
            // Any row at all counts as existing, and the cursor is closed on both paths before
            // returning.
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }

        return false;
    }

    /**
     * Matching is by exact, case-sensitive name: old [id, title] and definition [id, title, audio]
     * give [audio], in definition order.
     */
    private List<DatabaseColumn> getNewColumns(List<String> oldColumns, List<DatabaseColumn> columns) {

        List<DatabaseColumn> newColumns = new ArrayList<>();

        for (DatabaseColumn column : columns) {
            String name = column.getName();
            if (!oldColumns.contains(name)) {
                newColumns.add(column);
            }
        }

        return newColumns;
    }

    /**
     * One statement per column, in list order, with null entries skipped; for example table info,
     * column audio and type TEXT give "ALTER TABLE info ADD COLUMN audio TEXT;".
     */
    private void alterTable(SQLiteDatabase db, String tableName, List<DatabaseColumn> newColumns) {
        for(DatabaseColumn newColumn : newColumns) {
            if (null != newColumn) {
                final String colName = newColumn.getName();
                final String colType = newColumn.getType();
                final String alterQuery = String.format(Locale.ENGLISH, S_ADD_COLUMN_FORMAT, tableName, colName, colType);
                db.execSQL(alterQuery, new String[]{});
            }
        }
    }

    private List<String> getOldColumns(SQLiteDatabase db, DatabaseTable table) {

        List<String> oldColumns = new ArrayList<>();

        final String tableName = table.getName();
        final String query = String.format(Locale.ENGLISH, "pragma table_info(%s)", tableName);
        final Cursor cur = db.rawQuery(query, null);

        while (cur.moveToNext()) {
            final int colindex = cur.getColumnIndex(PRAGMA_COLUMN_NAME);
            final String colName = cur.getString(colindex);
            oldColumns.add(colName);
        }

        cur.close();

        return oldColumns;
    }
}
