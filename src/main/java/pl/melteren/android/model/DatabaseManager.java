/*
 * Holds one process-wide SQLiteOpenHelper whose writable database the other model classes reach
 * through getDatabase, so an init method must run before any of them. The plain init keeps an
 * existing instance, while forceInit closes it and opens a new one. Opening the database in the
 * constructor lets SQLiteOpenHelper create the tables from the static table array, or pass version
 * changes to the static DataUpdater.
 */
package pl.melteren.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pl.melteren.android.util.Utils;

public class DatabaseManager extends SQLiteOpenHelper {
    private static DataUpdater updater;

    private static DatabaseManager instance = null;

    /**
     * Static, so the array set by the table-taking init is still used when forceInit builds a
     * later instance.
     */
    private static DatabaseTable[] tables = null;

    private SQLiteDatabase db;

    public static SQLiteDatabase getDatabase() {
        return instance.db;
    }

    private DatabaseManager(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Opening here makes SQLiteOpenHelper run onCreate for a new file or onUpgrade for a
        // higher version before the constructor returns.
        this.db = this.getWritableDatabase();
    }

    private DatabaseManager(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version, DatabaseTable[] tables_array) {
        super(context, name, factory, version);
        // Must be assigned before the database is opened, because onCreate reads it during that
        // call.
        tables = tables_array;
        this.db = this.getWritableDatabase();
    }

    public static void init(Context context, int version) {

        if (instance == null) {
            // The file name is "data_" plus what Utils.getLanguage returns for the candidates "pl"
            // and "en", so different results open different database files.
            instance = new DatabaseManager(context, "data_" + Utils.getLanguage(context, new String[]{"pl", "en"}), null,
                    version);
        }

    }

    /**
     * Always builds a new instance and replaces the previous one, which is closed first.
     */
    public static void forceInit(Context context, int version){
        if (instance != null) instance.close();
        instance = new DatabaseManager(context, "data_" + Utils.getLanguage(context, new String[]{"pl", "en"}), null,
                version);
    }

    public static void init(Context context, DatabaseTable[] tables_array, int version, DataUpdater dupdater) {
        // The updater is replaced even when an instance already exists, though only a newly opened
        // database calls it.
        updater = dupdater;
        if (instance == null) {
            instance = new DatabaseManager(context, "data_" + Utils.getLanguage(context, new String[]{"pl", "en"}), null,
                    version, tables_array);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DatabaseTable table : tables) {
            db.execSQL(table.getDefinitionQuery());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updater.callOnUpdate(db, oldVersion, newVersion);
    }
}
