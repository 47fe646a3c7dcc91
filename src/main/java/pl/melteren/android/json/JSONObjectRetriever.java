/*
 * Turns JSON held by a JSONReader into lists of row maps keyed by a DatabaseTable's column names.
 * The constructor picks the source: a URL-backed JSONReader, which fetches during construction, or
 * an FBJSONReader. Each retrieve method picks one array or object from that reader and passes it
 * to readDataFrom. readDataFrom keeps only the table's columns and converts each value by column
 * type. Status, etag and expires come straight from the reader.
 */
package pl.melteren.android.json;

import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseTable;

public class JSONObjectRetriever {
	private DatabaseTable _table;
	/**
	 * Read once at construction; decides which keys every produced row has and how each value is
	 * converted.
	 */
	private ArrayList<DatabaseColumn> _columns;
	private String  _url;
	private JSONReader _json_reader;

	public JSONObjectRetriever(DatabaseTable table, String url) {
		_table = table;
		_columns = _table.getColumns();
		_url = url;
		// The JSONReader constructor performs the HTTP GET synchronously, so this constructor
		// blocks on the network.
		_json_reader = new JSONReader(_url);
	}
	public JSONObjectRetriever(DatabaseTable table) throws FacebookError {
		_table = table;
		_columns = _table.getColumns();
		_json_reader = new FBJSONReader();
	}
	public String getStatus() {
		return _json_reader.getStatus();
	}
	public String getEtag() {
		return _json_reader.getEtag();
	}
	public String getExpires() {
		return _json_reader.getExpires();
	}
	public JSONObject retrieveRawData() {
		return _json_reader.getData();
	}
	/**
	 * Prefers data.items, one row per element, and falls back to the data object as a single row.
	 * It returns null when the reader holds neither, for example after a failed fetch.
	 */
	public ArrayList<HashMap<String, Object>>retrieveData() throws JSONException {
		ArrayList<HashMap<String, Object>> return_list = null;
		if (_json_reader.getItems() != null) {
			return_list = readDataFrom(_json_reader.getItems());
		} else if (_json_reader.getData() != null) {
			return_list = readDataFrom(_json_reader.getData());
		}
		return return_list;
	}


	public ArrayList<HashMap<String, Object>> retrieveAudio() throws JSONException {
      	return readDataFrom( _json_reader.getAudio());
    }
    public ArrayList<HashMap<String, Object>>  retrieveVideo() throws JSONException {
   		return  readDataFrom( _json_reader.getVideo());
    }
    public ArrayList<HashMap<String, Object>>  retrieveFBPosts() throws JSONException {
   		return readDataFrom( _json_reader.getItems());
    }
    public ArrayList<HashMap<String, Object>>  retrieveFBPostsMedia() throws JSONException {
    	 return readDataFrom( _json_reader.getFBMedia());
    }
    public ArrayList<HashMap<String, Object>>  retrieveObjectsFromJSONArray(JSONArray items) throws JSONException {
        return readDataFrom( items);
   }
    
    
	/**
	 * Every element must be a JSON object; otherwise getJSONObject throws and the whole list is
	 * lost.
	 */
	private ArrayList<HashMap<String, Object>>  readDataFrom(JSONArray items) throws JSONException {
		JSONObject item;	
		ArrayList<HashMap<String, Object>> return_data = new ArrayList<HashMap<String, Object>>();
       	for(int i=0; i < items.length(); i++){
           	item =  items.getJSONObject(i);

           	HashMap<String, Object> data_row = new HashMap<String, Object>();
           	for (DatabaseColumn column : _columns) {
           		// Columns of any other type are left out of the row. A missing key gets the opt
           		// default: "" for text, 0 for integer and NaN for real.
           		if (column.getType() == DatabaseColumn.COLUMN_TYPE_TEXT) {
           			data_row.put(column.getName(), item.optString(column.getName()));
           		}
           		if (column.getType() == DatabaseColumn.COLUMN_TYPE_INTEGER) {
           			data_row.put(column.getName(), item.optInt(column.getName()));
           		}
           		if (column.getType() == DatabaseColumn.COLUMN_TYPE_REAL) {
           			data_row.put(column.getName(), item.optDouble(column.getName()));
           		}
           	}
           	return_data.add(data_row);
       	}
       	return return_data;
    }

	/**
	 * Wraps one object as a one-row list so single-object and array sources return the same shape.
	 */
	private ArrayList<HashMap<String, Object>> readDataFrom(JSONObject item) throws JSONException {
		ArrayList<HashMap<String, Object>> return_data = new ArrayList<HashMap<String, Object>>();
		return_data.add(readDataRow(item));
		return return_data;
	}

	private HashMap<String, Object> readDataRow(JSONObject item) {
		HashMap<String, Object> data_row = new HashMap<String, Object>();
   	 	for (DatabaseColumn column : _columns) {
   		 	if (column.getType() == DatabaseColumn.COLUMN_TYPE_TEXT) {
   		 		data_row.put(column.getName(), item.optString(column.getName()));
   		 	}
   		 	if (column.getType() == DatabaseColumn.COLUMN_TYPE_INTEGER) {
   		 		data_row.put(column.getName(), item.optInt(column.getName()));
   		 	}
   		 	if (column.getType() == DatabaseColumn.COLUMN_TYPE_REAL) {
   	   		 		data_row.put(column.getName(), item.optDouble(column.getName()));
   		 	}
   	 	}
   	 	return data_row;
	}
	/**
	 * Returns null when the text is not valid JSON or the key is absent, because getString throws
	 * in both cases and the exception is only printed.
	 */
	public static String getValueFromJsonObject(String object, String key) {
		String value = null;
		try {
			JSONObject json = new JSONObject(object);
			value =  json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * Converts the points gathered by JSONReader.prepareDetailPoints, each tagged with its item's
	 * nid; a JSONException is printed and gives null.
	 */
	public ArrayList<HashMap<String, Object>> retrieveDetailPoints() {
		ArrayList<HashMap<String, Object>> list = null;
		try {
			list = readDataFrom(_json_reader.getMapPoints());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
