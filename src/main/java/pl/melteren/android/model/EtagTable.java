/*
 * Lazily created single table of Etag rows keyed by url.
 */
package pl.melteren.android.model;

public class EtagTable extends CachedDatabaseTable {

    private static EtagTable instance;

    /**
     * The first call builds the table, which runs setup, and later calls return that same object.
     */
    public static EtagTable getInstance() {
        if (instance == null) {
            instance = new EtagTable();
        }
        return instance;
    }

    @Override
    public DatabaseRow doMakeRow() {
        return new Etag();
    }

    /**
     * All three columns are text; url is the only key, so it is unique.
     */
    @Override
    protected void setup() {
        this.setName("etag");
        this.addKeyColumn(new DatabaseColumn("url"));
        this.addDataColumn(new DatabaseColumn("etag"));
        this.addDataColumn(new DatabaseColumn("expires"));
    }
}
