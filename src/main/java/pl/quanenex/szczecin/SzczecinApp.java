/*
 * Application entry point that sets up global services once per process: fonts, crash reporting,
 * logging, image loading, Calligraphy, the SQLite database through DatabaseManager, and Hawk
 * storage. The static tables array is the single list of tables handed to DatabaseManager and then
 * created one by one. On a version change, only TourTable goes through DatabaseUpdaterImpl.
 */
package pl.quanenex.szczecin;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;

import pl.melteren.android.maps.RouteStepTable;
import pl.melteren.android.model.DataUpdater;
import pl.melteren.android.model.DatabaseManager;
import pl.melteren.android.model.DatabaseTable;
import pl.quanenex.szczecin.db.DatabaseUpdaterImpl;
import pl.quanenex.szczecin.model.CategoryImageTable;
import pl.quanenex.szczecin.model.EventCategoryTable;
import pl.quanenex.szczecin.model.EventMonthsTable;
import pl.quanenex.szczecin.model.EventTable;
import pl.quanenex.szczecin.model.GuideLangTable;
import pl.quanenex.szczecin.model.GuideTable;
import pl.quanenex.szczecin.model.ImageTable;
import pl.quanenex.szczecin.model.InfoTable;
import pl.quanenex.szczecin.model.LanguageToGuideTable;
import pl.quanenex.szczecin.model.LastCheckTable;
import pl.quanenex.szczecin.model.PlaceCategoryTable;
import pl.quanenex.szczecin.model.PlaceSubCategoryTable;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.model.TourCategoryTable;
import pl.quanenex.szczecin.model.TourPointTable;
import pl.quanenex.szczecin.model.TourTable;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SzczecinApp extends Application {

    /**
     * Filled in onCreate from assets; null until the application has started.
     */
    public static Typeface text_font;

    public static Typeface text_font_bold;

    /**
     * Each entry is a singleton from getInstance, and the array order is the order in which
     * definition queries run at startup.
     */
    public static DatabaseTable tables[] = new DatabaseTable[]{
            PlaceCategoryTable.getInstance(),
            PlaceSubCategoryTable.getInstance(),
            PlaceTable.getInstance(),
            TourPointTable.getInstance(),
            TourTable.getInstance(),
            TourCategoryTable.getInstance(),
            EventCategoryTable.getInstance(),
            EventTable.getInstance(),
            EventMonthsTable.getInstance(),
            InfoTable.getInstance(), LastCheckTable.getInstance(),
            ImageTable.getInstance(), GuideLangTable.getInstance(),
            GuideTable.getInstance(), LanguageToGuideTable.getInstance(),
            RouteStepTable.getInstance(), CategoryImageTable.getInstance()
    };

    private static final String APP_TAG = "VS";

    private int db_version;

    @Override
    public void onCreate() {

        super.onCreate();

        prepareFontsFromAssest();
        Crashlytics.start(this);
        Logger.init(APP_TAG);

        Fresco.initialize(this);

        // AppActivity sets the same Calligraphy default again in its own onCreate.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_montserrat_regular))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // The version number comes from the integer resource databaseVersion, not from code.
        db_version = getResources().getInteger(R.integer.databaseVersion);


        DatabaseManager.init(getApplicationContext(), tables, db_version, new DataUpdater() {

            @Override
            protected void callOnUpdate(SQLiteDatabase db,
                                        int previous_version, int current_version) {
                // Only TourTable is passed to the updater, so other tables in the tables array are
                // not migrated here.
                DatabaseTable [] tables_to_update = new DatabaseTable[] {
                        TourTable.getInstance()
                } ;

                DatabaseUpdaterImpl updater = DatabaseUpdaterImpl.fromTableArray(tables_to_update);
                updater.callOnUpdate(db, previous_version, current_version);

            }

        });

        // Runs every table's definition query on each start after init, so each query must succeed
        // when its table already exists.
        for (DatabaseTable table: tables){
            DatabaseManager.getDatabase().execSQL(table.getDefinitionQuery());
        }

        Hawk.init(getApplicationContext()).build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so the startup code can load classes from
        // secondary dex files.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Loads the two font files from assets into the static typefaces.
     */
    private void prepareFontsFromAssest() {
        text_font = Typeface.createFromAsset(getAssets(), "CALIBRI.otf");
        text_font_bold = Typeface.createFromAsset(getAssets(), "CALIBRIB.otf");
    }
}
