/*
 * Base for one table row whose column values live in map, keyed by column name, while readMap
 * copies them into the subclass's own fields. insert, replace, update and delete turn map into
 * SQLite calls on the shared database. The key columns choose the row to change, or all columns
 * when the table has no keys. stored records whether the row is known to be in the database.
 * uploadRow fetches one JSON object and writes it over the matching row.
 */
package pl.melteren.android.model;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

import pl.melteren.android.json.JSONObjectRetriever;
import pl.melteren.android.util.Utils;

public abstract class DatabaseRow {
    /**
     * Column name to value, filled by find, makeRow, setValue or a JSON translation; readMap is
     * expected to read from it.
     */
    public HashMap<String, Object> map;

    public HashMap<String, Object> createHashMap(){
        return new HashMap<String, Object>();
    }

    /**
     * Set by insert, replace, find and batchInsert and cleared by delete; Etag.save uses it to
     * choose update or insert.
     */
    boolean stored;

    /**
     * Writes every table column: blob values are passed as byte arrays and all other values as
     * their toString text, so the key and every non-blob value must be present in map.
     */
    public void insert() {

        DatabaseTable table = getTable();
        String columns = "";
        ContentValues values = new ContentValues();
        for (DatabaseColumn column : table.getColumns()) {
            columns += column.getName() + " = ?, ";
            if(column.getType().equals(DatabaseColumn.COLUMN_TYPE_BLOB)){
                values.put(column.getName(), (byte[])map.get(column.getName()));
            } else {
                values.put(column.getName(), map.get(column.getName()).toString());
            }
        }
        // Trims the trailing comma and space, so a table must have at least one column here.
        columns = columns.substring(0, columns.length() - 2);
        DatabaseManager.getDatabase().insert(table.getName(), columns, values);
        stored = true;
    }

    /**
     * Like insert, but it replaces any row with the same primary key, and non-blob columns missing
     * from map are left out of the values.
     */
    public void replace() {
        DatabaseTable table = getTable();
        String columns = "";
        ContentValues values = new ContentValues();
        for (DatabaseColumn column : table.getColumns()) {
            columns += column.getName() + " = ?, ";

            if(column.getType().equals(DatabaseColumn.COLUMN_TYPE_BLOB)){
                values.put(column.getName(), (byte[])map.get(column.getName()));
            } else {
                if(map.get(column.getName()) != null) {
                    values.put(column.getName(), map.get(column.getName()).toString());
                }
            }
        }
        columns = columns.substring(0, columns.length() - 2);
        DatabaseManager.getDatabase().replace(table.getName(), columns, values);
        stored = true;
    }

    /**
     * Starts from a fresh map from createHashMap, discarding values set earlier; subclasses can
     * override createHashMap to supply the values to insert.
     */
    public void insertRow() {

        this.map = createHashMap();
        this.insert();
    }

    /**
     * Sets every column from map, then matches the row on its key columns using the same map's
     * values, so a key value changed in map selects the row with that new key.
     */
    public void update() {

        DatabaseTable table = getTable();
        ContentValues values = new ContentValues();
        for(DatabaseColumn column: table.getColumns()){

            if(column.getType().equals(DatabaseColumn.COLUMN_TYPE_BLOB)){
                values.put(column.getName(), (byte[])map.get(column.getName()));
            } else {
                values.put(column.getName(), map.get(column.getName()).toString());
            }
        }

        String where = "";
        ArrayList<String> whereArgs = new ArrayList<String>();
        // Without key columns the row is matched on all of its columns
        ArrayList<DatabaseColumn> columns = this.getTable().getKeyColumns();
        if (columns == null || columns.size() <= 0) {
            columns = this.getTable().getColumns();
        }
        // Blob columns are left out of the match because the where arguments are strings. With key
        // columns id and name this builds "id = ? and name = ? and ".
        for (int i = 0; i < columns.size(); i++) {
            if(!columns.get(i).getType().equals(DatabaseColumn.COLUMN_TYPE_BLOB)){
                where += columns.get(i).getName() + " = ?";
                where += " and ";
                whereArgs.add(map.get(columns.get(i).getName()).toString());
            }
        }

        // Cuts the last "and " so the clause ends after the final placeholder; with no non-blob
        // match columns it stays empty.
        if(where.length() > 4){
            where = where.substring(0, where.length() - 4);
        }

        DatabaseManager.getDatabase().update(table.getName(), values, where,
                whereArgs.toArray(new String[whereArgs.size()]));
    }

    /**
     * Refreshes the subclass fields from map after each change.
     */
    public void setValue(String name, Object value) {
        setValueWithoutRM(name, value);
        readMap(map);
    }

    /**
     * Changes map only, so readMap is not run on a partly filled map, as during JSON translation.
     */
    public void setValueWithoutRM(String name, Object value) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        map.put(name, value);
    }

    /**
     * Unlike update, the match includes blob columns, and each value is compared through its
     * toString text.
     */
    public void delete(){
        ArrayList<DatabaseColumn> columns = this.getTable().getKeyColumns();
        if (columns == null || columns.size() <= 0) {
            columns = this.getTable().getColumns();
        }

        String where = "";

        String[] values = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            where += columns.get(i).getName() + "= ? and ";
            values[i] = map.get(columns.get(i).getName()).toString();
        }
        where = where.substring(0, where.length() - 4);

        DatabaseManager.getDatabase().delete(this.getTable().getName(), where, values);
        stored = false;
    }

    /**
     * Defaults to replace, so saving a row with an existing key overwrites it; subclasses may
     * override this.
     */
    public void save() {
        replace();
    }

    public abstract DatabaseTable getTable();

    public abstract void readMap(HashMap<String, Object> map);

    /**
     * Does nothing offline, or when nothing could be read. Only the first retrieved object is
     * used, and it is written over the matching row.
     */
    public void uploadRow(Context context, String source_url, String keyValue){
        if(Utils.noNetworkConnection(context)){
            return;
        }
        HashMap<String, Object> rowMap = new HashMap<String, Object>();
        try {
            JSONObjectRetriever jos = new JSONObjectRetriever(this.getTable(), source_url);
            ArrayList<HashMap<String, Object>> rows = jos.retrieveData();
            if (rows == null || rows.isEmpty()) return;
            rowMap = rows.get(0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        upload(context, rowMap, keyValue);
    }


    /**
     * Replaces this row's map and fields with the retrieved values and updates the row whose key
     * columns match them.
     */
    private void upload(Context context, HashMap<String, Object> map, String key){

        this.map = map;
        this.readMap(map);
        this.update();
    }
}
