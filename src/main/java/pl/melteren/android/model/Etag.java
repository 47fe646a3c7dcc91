/*
 * Row holding a URL with its ETag and expiry text, stored in EtagTable. save updates an existing
 * row by url and otherwise inserts one.
 */
package pl.melteren.android.model;

import android.content.ContentValues;

import java.util.HashMap;

public class Etag extends DatabaseRow {

    public String url;
    public String etag;
    public String expires;

    /**
     * All three columns are text, so rows read from the database carry String values and these
     * casts hold.
     */
    @Override
    public void readMap(HashMap<String, Object> map) {
        url = (String)map.get("url");
        etag = (String)map.get("etag");
        expires = (String)map.get("expires");
    }

    @Override
    public EtagTable getTable() {
        return EtagTable.getInstance();
    }

    @Override
    public void save() {
        if (stored) {
            this.update();
        } else {
            this.insert();
        };
    }

    /**
     * Matches on url alone and changes only etag and expires, so the url itself is never
     * rewritten.
     */
    @Override
    public void update() {
        String where = "url = ?";
        ContentValues cv = new ContentValues(2);
        cv.put("etag", etag);
        cv.put("expires", expires);
        DatabaseManager.getDatabase().update(getTable().getName(), cv, where, new String[]{String.valueOf(url)});
    }
}
