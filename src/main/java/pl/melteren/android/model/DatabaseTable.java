/*
 * Describes one SQLite table (its name plus key and data columns, which the subclass registers in
 * setup) and builds its create and drop statements. The query methods turn cursor rows into maps
 * and then into rows from doMakeRow. The upload methods fetch JSON rows through
 * JSONObjectRetriever and replace the whole table contents with them. batchInsert saves rows
 * inside a single transaction and reports progress to registered PropertyChangeListeners.
 */
package pl.melteren.android.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.support.annotation.Nullable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.json.JSONObjectRetriever;
import pl.melteren.android.util.Utils;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public abstract class DatabaseTable {

    protected String name;

    /**
     * Key columns in the order added; they form the PRIMARY KEY clause and are what row updates
     * and deletes match on.
     */
    protected ArrayList<DatabaseColumn> keyColumns = new ArrayList<DatabaseColumn>();

    protected ArrayList<DatabaseColumn> dataColumns = new ArrayList<DatabaseColumn>();

    /**
     * Every column, keys and data together, in the order added; this order sets the create
     * statement and the query projection.
     */
    protected ArrayList<DatabaseColumn> columns = new ArrayList<DatabaseColumn>();

    /**
     * Size of the current batchInsert call, sent to listeners as the old value.
     */
    private int to_insert;
    /**
     * Rows reported so far in the current batch.
     */
    private int inserted;

    private List<PropertyChangeListener> listener = new ArrayList<PropertyChangeListener>();

    protected abstract void setup();

    public abstract DatabaseRow doMakeRow();

    public static DatabaseTable[] getAllTables() {
        return null;
    }

    /**
     * setup runs during the base constructor, before a subclass's own field initializers, so it
     * should only touch the inherited column lists and name, which are already initialized.
     */
    public DatabaseTable() {

        this.setup();

    }

    public String getName() {
        return this.name;
    }

    public ArrayList<DatabaseColumn> getKeyColumns() {
        return this.keyColumns;
    }

    public ArrayList<DatabaseColumn> getDataColumns() {
        return this.dataColumns;
    }

    public ArrayList<DatabaseColumn> getColumns() {
        return this.columns;
    }

    public String[] getColumnNames(ArrayList<DatabaseColumn> list) {
        String[] result = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i).getName();
        }
        return result;
    }

    protected void addDataColumn(DatabaseColumn column) {
        this.dataColumns.add(column);
        this.columns.add(column);
    }

    /**
     * Marks the column as a key, so isKey stays true for a column object added here.
     */
    protected void addKeyColumn(DatabaseColumn column) {
        column.setKey(true);
        this.keyColumns.add(column);
        this.columns.add(column);
    }

    protected void setName(String name) {
        this.name = name;
    }

    public DatabaseRow[] findAll() {
        return find(false, null, null, null, null);
    }

    public DatabaseRow[] findAll(String orderBy) {
        return find(false, null, null, orderBy, null);
    }

    public DatabaseRow[] find(String where, String[] args, String orderBy) {
        return find(false, where, args, orderBy, null);
    }

    /**
     * Selects all columns, with no grouping. The array is sized from the cursor count, and each
     * row gets its map, filled fields and the stored flag. The cursor is closed before returning,
     * and an empty result gives an empty array.
     */
    public DatabaseRow[] find(boolean distinct, String where, String[] args, String orderBy, String limit) {
        Cursor cursor = DatabaseManager.getDatabase()
                .query(distinct, this.getName(), this.getColumnNames(this.columns),
                        where, args, null, null, orderBy, limit);
        DatabaseRow[] result = new DatabaseRow[cursor.getCount()];
        if (cursor.moveToFirst()) {
            for (int i = 0; i < result.length; i++) {
                HashMap<String, Object> map = cursorToHashMap(cursor);
                result[i] = makeRow(map);
                result[i].readMap(map);
                result[i].stored = true;

                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Each value is read with the getter matching its declared column type.
     */
    protected HashMap<String, Object> cursorToHashMap(Cursor cursor) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        for (DatabaseColumn c : this.getColumns()) {
            result.put(c.getName(), c.readValue(cursor));
        }
        return result;
    }

    @Nullable
    public DatabaseRow findOne(String where, String[] args, String orderBy) {
        DatabaseRow[] result = this.find(where, args, orderBy);
        return result.length > 0 ? result[0] : null;
    }

    /**
     * Assumes the table has a column named id; true when at least one row has that id.
     */
    public boolean hasId(String id) {
        DatabaseRow[] result = this.find("id = ?", new String[]{id},
                null);

        return result.length > 0 ? true : false;
    }


    public int delete(String where, String[] args) {
        log("delete where: " + where + args[0]);
        return DatabaseManager.getDatabase().delete(this.getName(), where, args);
    }

    public int deleteAll() {
        log("deleteAll");
        return DatabaseManager.getDatabase().delete(this.getName(), null, null);
    }

    /**
     * For EtagTable this yields "create table if not exists etag(url text, etag text, expires
     * text, PRIMARY KEY(url))": each list's trailing ", " is cut before the next part is added.
     */
    public String getDefinitionQuery() {
        String query = "create table if not exists " + this.getName() + "(";
        for (DatabaseColumn c : this.getColumns()) {
            query += c.getName() + " " + c.getType() + ", ";
        }
        query = query.substring(0, query.length() - 2);
        if (this.getKeyColumns().size() > 0) {
            query += ", PRIMARY KEY(";
            for (DatabaseColumn c : this.getKeyColumns()) {
                query += c.getName() + ", ";
            }
            query = query.substring(0, query.length() - 2);
            query += ")";
        }
        log(query);
        return query + ")";
    }

    public String getDropQuery() {
        log("drop");
        return "drop table if exists " + this.getName();
    }

    /**
     * Offline it does nothing. Otherwise it appends whatever Utils.getEtagForUrl returns to the
     * URL, replaces the table only when the status is not "NOT MODIFIED", and saves the new etag
     * only after the rows are written. A JSONException from retrieval leaves the table untouched.
     */
    public void upload(Context context, String source_url, int version){

        if(Utils.noNetworkConnection(context)){
            return;
        }
        String source_url_with_etag = source_url + Utils.getEtagForUrl(context, source_url, version);
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObjectRetriever jos = new JSONObjectRetriever(this,source_url_with_etag);
            if (!jos.getStatus().equals("NOT MODIFIED")) {
                list = jos.retrieveData();
                upload(context, list);
                Utils.saveEtag(source_url, jos.getEtag(), jos.getExpires());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log("json error: " + e.getMessage());
        }
    }

    /**
     * Same refresh as upload without the etag suffix or saving the etag afterwards.
     */
    public void uploadNoEtag(Context context, String source_url, int version){
        if(Utils.noNetworkConnection(context)){
            return;
        }
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObjectRetriever jos = new JSONObjectRetriever(this, source_url);
            if (!jos.getStatus().equals("NOT MODIFIED")) {
                list = jos.retrieveData();
                upload(context, list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log("json error: " + e.getMessage());
        }
    }

    /**
     * Drops and recreates the table first, so afterwards it holds only the rows in list, inserted
     * one call at a time.
     */
    public void upload(Context context, ArrayList<HashMap<String, Object>> list) {
        reCreate();
        for (HashMap<String, Object> map : list) {
            DatabaseRow row = makeRow(map);

            row.readMap(map);

            row.insert();
        }
    }


    public DatabaseRow translateJSONToDBRow(JSONObject json, DatabaseTable table) throws JSONException{
        DatabaseRow row = table.doMakeRow();
        return translateJSONToDBRow(row, json, table);
    }

    /**
     * Copies only columns present in the JSON object, each as a string, and leaves readMap to the
     * caller; the columns come from table, not from this.
     */
    public DatabaseRow translateJSONToDBRow(DatabaseRow row, JSONObject json, DatabaseTable table) throws JSONException {
        for(DatabaseColumn column : table.getColumns()){
            if(json.has(column.getName())){
                row.setValueWithoutRM(column.getName(), json.getString(column.getName()));
            }
        }
        return row;
    }

    /**
     * All rows are saved in one transaction. On SQLiteException endTransaction rolls back every
     * row, no row stays flagged stored, and the exception goes on to the caller. Listeners hear
     * about each row before the commit.
     */
    public void batchInsert(DatabaseRow[] rows) {
        this.to_insert = rows.length;
        this.inserted = 0;
        try {
            DatabaseManager.getDatabase().beginTransaction();
            for (DatabaseRow row : rows) {
                row.save();
                row.stored = true;
                notifyListeners();
            }

            DatabaseManager.getDatabase().setTransactionSuccessful();
        } catch (SQLiteException e) {
            for (DatabaseRow row : rows) row.stored = false;
            throw e;
        } finally {
            DatabaseManager.getDatabase().endTransaction();
        }
    }

    /**
     * Drops and recreates the table, which loses all rows; the drop must come first because the
     * create statement uses "if not exists".
     */
    public void reCreate() {
        String query = this.getDropQuery();
        DatabaseManager.getDatabase().execSQL(query);
        query = this.getDefinitionQuery();
        DatabaseManager.getDatabase().execSQL(query);
    }

    /**
     * Attaches the map without calling readMap; callers run readMap themselves.
     */
    protected DatabaseRow makeRow(HashMap<String, Object> map) {
        DatabaseRow row = doMakeRow();
        row.map = map;
        return row;
    }

    /**
     * Empty hook; subclasses may override it to print the messages passed in.
     */
    protected void log(String msg) {
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void notifyListeners(){
        Iterator<PropertyChangeListener> iterator = listener.iterator();
        // Each row takes the next count, so a batch of three sends (3, 0), (3, 1) and (3, 2).
        int count = inserted++;
        while(iterator.hasNext()){
            PropertyChangeListener changeListener = iterator.next();
            // The old value is the batch size. The new value is the running count, read before it
            // is incremented once per row.
            PropertyChangeEvent event = new PropertyChangeEvent(this, "inserted", to_insert, count);
            changeListener.propertyChange(event);
        }
    }

    public void addChangeListener(PropertyChangeListener newListener){
        listener.add(newListener);
    }
}
