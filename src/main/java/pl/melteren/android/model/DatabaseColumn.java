/*
 * Describes one table column: its name, its SQL type word and whether it belongs to the primary
 * key. DatabaseTable uses these to build its create statement and query column list. readValue
 * turns a cursor field into a Java value that depends on the type.
 */
package pl.melteren.android.model;

import android.database.Cursor;

public class DatabaseColumn {
    /**
     * These type words are written directly into the create table statement after the column name.
     */
    public static String COLUMN_TYPE_INTEGER = "integer";
    public static String COLUMN_TYPE_TEXT = "text";
    public static String COLUMN_TYPE_REAL = "real";
    public static String COLUMN_TYPE_BLOB = "blob";

    private String name;
    private String type;
    private boolean isKey = false;

    public DatabaseColumn(String name, String type) {
        setName(name);
        setType(type);
    }

    /**
     * A column given only a name is a text column.
     */
    public DatabaseColumn(String name) {
        this(name, COLUMN_TYPE_TEXT);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isKey() {
        return isKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKey(boolean key) {
        isKey = key;
    }

    /**
     * Picks the cursor getter by type: integer gives an Integer, real a Double, blob a byte array,
     * and any other type a String. The column must be in the cursor's projection, as
     * DatabaseTable.find ensures by selecting all columns.
     */
    public Object readValue(Cursor cursor) {
        return type.equals(COLUMN_TYPE_INTEGER) ? cursor.getInt(cursor.getColumnIndex(name)) :
                type.equals(COLUMN_TYPE_REAL) ? cursor.getDouble(cursor.getColumnIndex(name))  :
                        type.equals(COLUMN_TYPE_BLOB) ? cursor.getBlob(cursor.getColumnIndex(name)) :
                                cursor.getString(cursor.getColumnIndex(name));
    }

    /**
     * When type is the COLUMN_TYPE_TEXT constant itself, the value is wrapped in single quotes, so
     * "abc" gives 'abc' and 5 gives 5.
     */
    public String format(Object value) {
        return type == COLUMN_TYPE_TEXT ? "'" + value + "'" : value.toString();
    }
}
