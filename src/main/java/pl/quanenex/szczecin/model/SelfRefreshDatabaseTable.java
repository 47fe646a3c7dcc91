package pl.quanenex.szczecin.model;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.json.BasicJsonReader;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.model.DatabaseTable;
import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.utils.LangUtils;

/**
 * Abstract class for Database tables that refresh their data from API.
 *
 * @see pl.melteren.android.model.DatabaseTable
 */
public abstract class SelfRefreshDatabaseTable extends DatabaseTable {

    /**
     * Context
     */
    protected Context context;

    /**
     * sufix for api url
     */
    protected String table_url_sufix = "";

    /**
     * Retrieves the API URL.
     *
     * @param context
     * @return
     */
    abstract String getApiUrl(Context context);

    /**
     * Registers the listener on every call, before any rows change. When the app language has
     * changed, removing this table's LastCheck row makes getLastTimestamp return "1", and
     * deleteAll drops rows held in the old language. The following refresh then downloads the full
     * set.
     */
    public void refreshDataFromAPI(Context context, InsertListener listener) throws JSONException {

        //add listener
        addChangeListener(listener);

        //change language query
        boolean language_change = LangUtils.checkIfCurrentLanguageWasChanged(context);
        if(language_change)
        {
            //delete everything
            LastCheckTable.getInstance().delete("name = ?", new String[]{getName()});
            deleteAll();
        }

        //continue process
        refreshDataFromAPI(context);

    }

    /**
     *  Retrieves data from API and puts it into the database.
     *
     * @param context
     */
    public void refreshDataFromAPI(final Context context) throws JSONException {

        // With a null context nothing happens: no request, no row changes and no timestamp saved.
        if(context != null) {
            //save internal reference
            this.context = context;

            //check if there is an internet connection and throw an exception if not
            if (!Utils.isOnline(context))
                throw new JSONException("No Internet Connection");

            //get last update timestamp
            String last_timestamp = getLastTimestamp();

            //load updates json
            String source_url = getApiUrl(context) + last_timestamp;
            // The stored timestamp is appended to the URL, e.g. getApiUrl + "1" asks for
            // everything.
            JSONObject json = BasicJsonReader.getJsonFrom(source_url);
            Logger.d("json: %s", json);

            //get data array
            JSONArray data = null;
            JSONArray deleted = null;
            // "data" and "deleted" are optional and stay null when absent. "time" is required:
            // getString throws before any row is touched.
            if (json.has("data")) {
                data = json.getJSONArray("data");
            }
            if (json.has("deleted")) {
                deleted = json.getJSONArray("deleted");
            }

            //save timestamp
            String timestamp = json.getString("time");

            //check if the number of records reaches 1000. If true, try downloading all records
            if (data != null && data.length() >= 1000) {
                // With 1000 or more changed records, everything is fetched again with "1". That
                // marker later selects deleteAll over per-id deletes, and the timestamp comes from
                // this second response.
                last_timestamp = "1";

                json = BasicJsonReader.getJsonFrom(getApiUrl(context) + last_timestamp);
                data = null;
                deleted = null;
                if (json.has("data")) {
                    data = json.getJSONArray("data");
                }
                if (json.has("deleted")) {
                    deleted = json.getJSONArray("deleted");
                }
                timestamp = json.getString("time");

            }

            // Rows with the incoming ids are deleted and then reinserted, so the batch insert acts
            // as insert-or-update.
            if (data != null && data.length() > 0) {

                //what we want to do here is to insert or update all records from data[]
                //build a query to delete items with id's from data array
                DatabaseRow[] rows_to_insert = new DatabaseRow[data.length()];

                ArrayList<String> rows_to_delete = new ArrayList<>();

                // Gets one "id = ?" per record joined by OR, e.g. 3 records give "id = ? OR id = ?
                // OR id = ?". The placeholders match rows_to_delete in the same order.
                String where_delete = "";

                //for each record

                for (int i = 0, data_length = data.length(); i < data_length; i++) {
                    //get json object
                    JSONObject json_record = data.getJSONObject(i);

                    //get his id and add to the delete list
                    String id = json_record.getString("id");
                    rows_to_delete.add(id);

                    //add id to the delete query
                    if(where_delete.length() == 0)
                        where_delete = where_delete+"id = ?";
                    else
                        where_delete = where_delete+" OR id = ?";

                    //translate json to DBRow and put into the insert list
                    rows_to_insert[i] = translateJSONToDBRow(json_record, this);

                }
                //now delete
                //but if last_timestamp is "1", delete all rows
                if (last_timestamp.equals("1")) {
                    // A full download replaces the table, so rows missing from the response are
                    // dropped. This also happens on the first refresh, when no LastCheck row
                    // exists.
                    deleteAll();
                } else {
                    //delete the rows
                    String[] delete_array = new String[rows_to_delete.size()];
                    rows_to_delete.toArray(delete_array);
                    delete(where_delete, delete_array);
                }
                //and batch insert new/updated data
                batchInsert(rows_to_insert);
            }

            // Deletions run after the inserts, so an id present in both lists ends up removed.
            if (deleted != null && deleted.length() > 0) {

                //loop deleted and delete all this records
                for (int i = 0; i < deleted.length(); i++) {
                    //pick id
                    String json_deleted = deleted.getString(i);

                    //delete by id
                    delete("id = ?", new String[]{json_deleted});

                }

            }

            //save current timestamp
            saveCurrentTimestamp(timestamp);
        }

    }

    /**
     * Returns last update timestamp for this table as a string.
     *
     * @return Last update timestamp
     */
    public String getLastTimestamp() {

        // "1" means never refreshed and requests the full data set.
        String timestamp = "1";

        LastCheck last_check = (LastCheck) LastCheckTable.getInstance().findOne("name = ?", new String[]{getName()}, null);
        if (last_check != null) {
            timestamp = last_check.timestamp;
        }

        return timestamp;
    }

    /**
     * Saves current update timestamp for this table.
     *
     * @param timestamp
     */
    public void saveCurrentTimestamp(String timestamp) {

        // One LastCheck row per table name: it is updated if found, otherwise created.
        LastCheck last_check = (LastCheck) LastCheckTable.getInstance().findOne("name = ?", new String[]{getName()}, null);
        if (last_check == null) {
            last_check = new LastCheck();
            last_check.setValue("name", getName());
        }

        last_check.setValue("timestamp", timestamp);
        last_check.save();
    }
}
