/*
 * Fetches a JSON envelope with HTTP GET and exposes its top-level fields (status, code, etag,
 * modified, expires, view) and its data and config objects. The URL constructor does all the work
 * at once: getRawJSONString downloads the body and getJSONObject parses it. When data has is_fb
 * "true", prepareFBData derives a media array from data.items; when data holds a maps object,
 * prepareDetailPoints derives a map-points array from it. The fields are protected so a subclass
 * such as FBJSONReader can fill items itself and reuse prepareFBData. Fields left unparsed stay
 * null, or 0 for code.
 */
package pl.melteren.android.json;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONReader {
	
	private String _url;
	protected JSONObject json_object;
	protected String status;
	protected int code;
	protected JSONArray items;
	protected JSONObject data;
	protected JSONObject config;
	protected JSONArray audio_items;
	protected JSONArray video_items;
	protected String etag;
	protected String modified;
	protected String expires;
	protected String view;
	public boolean readMaps = false;
	protected JSONArray points;
	protected JSONArray last_map_points;
	protected String request_is_fb;
	protected JSONArray fb_media;
	
	/**
	 * Leaves every field null so a subclass can supply the data itself.
	 */
	public JSONReader() {
		
	}
	public JSONReader(String source_url) {
		_url = source_url;
		getJSONObject();
	}
	public String getStatus() {
		return status;
	}
	public JSONArray getItems() {
		if (items == null) {
		}
		return items;
	}
	public JSONObject getData() {
		return data;
	}
	public JSONArray getAudio() {
		return audio_items;
	}
	public JSONArray getVideo() {
		return video_items;
	}	
	public JSONArray getFBMedia() {
		return fb_media;
	}
	public JSONArray getMapPoints() {
		return last_map_points;
	}
	public JSONObject getConfig() {
		return config;
	}
	public int getCode() {
		return code;
	}
	public String getEtag() {
		return etag;
	}
	public String getView() {
		return view;
	}
	public String getModified() {
		return modified;
	}
	public String getExpires() {
		return expires;
	}
	private void getJSONObject() {
		try {
			String json_string = getRawJSONString();
			// A null string means the fetch had no entity or hit an IOException; every field then
			// stays at its default.
			if (json_string != null) {
				json_object = new JSONObject(json_string);
			
				// The opt getters never throw on a missing key: strings become "", code becomes 0,
				// and objects become null.
				status = json_object.optString("status");
				code = json_object.optInt("code");		
				etag = json_object.optString("etag");
				modified = json_object.optString("modified");
				expires = json_object.optString("expires");
				view = json_object.optString("view");
				data = json_object.optJSONObject("data");
				config = json_object.optJSONObject("config");
				if (data != null) {
					items = data.optJSONArray("items");
					request_is_fb = data.optString("is_fb");
					// optString yields "" for a missing is_fb, so the comparison always has a
					// receiver; only the exact string "true" triggers the media pass.
					if (request_is_fb.equals("true")){
						prepareFBData();
					}
					// A JSONException from prepareDetailPoints reaches the catch below; because it
					// is the last step, the fields set before it remain.
					if (data.optJSONObject("maps") != null) {
						prepareDetailPoints();
					}
					
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Changes each item in place. For each item that has an attachment, the item gains top-level
	 * name, href, caption and description, and the attachment is removed. Each media entry gets
	 * the item's post_id, plus display_url and source_url from its video object or "" without one,
	 * and the entry is appended to fb_media.
	 */
	protected void prepareFBData() {
    	JSONObject item;
    	JSONObject attachment;
    	fb_media = new JSONArray();
    	// With no items the loop does not run and fb_media stays an empty array rather than null.
    	for(int i=0; items != null && i < items.length(); i++){
	       	// Catching per item means one malformed item is skipped; edits already made to that
	       	// item, and media already appended, stay.
	       	try {
					item =  items.getJSONObject(i);
					if (item.has("attachment")){
			    		attachment = item.getJSONObject("attachment");
				    	items.getJSONObject(i).put("name", attachment.optString("name"));
				    	items.getJSONObject(i).put("href", attachment.optString("href"));
				    	items.getJSONObject(i).put("caption", attachment.optString("caption"));
				    	items.getJSONObject(i).put("description", attachment.optString("description"));
				    	items.getJSONObject(i).remove("attachment");
			    		if (attachment.has("media")) {
			    			JSONArray media = attachment.getJSONArray("media");
			    			for (int j=0; j<media.length(); j++ ) {
			    				media.getJSONObject(j).put("post_id", item.getString("post_id"));
				    			if (media.getJSONObject(j).has("video")) {
				    				media.getJSONObject(j).put("display_url", media.getJSONObject(j).getJSONObject("video").getString("display_url"));
				    				media.getJSONObject(j).put("source_url", media.getJSONObject(j).getJSONObject("video").getString("source_url"));
				    			} else {
				    				media.getJSONObject(j).put("display_url", "");
				    				media.getJSONObject(j).put("source_url", "");
				    			}
				    			fb_media.put(media.getJSONObject(j));
			    			}
			    		}
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
		       	
       	}
	}
    private String getRawJSONString() {
		String raw_json_string = null;

		HttpClient http_client = new DefaultHttpClient();
		HttpGet http_get = new HttpGet(_url);
		
		try {
			HttpResponse response = http_client.execute(http_get);
			// Any status other than 200 throws a RuntimeException. That exception is not caught
			// here or in getJSONObject, so it leaves the constructor, after finally has shut the
			// client down.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new RuntimeException(
						"Trouble with getting data from server");
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				raw_json_string = BasicJsonReader
						.convertStreamToString(instream);

				// Closing the input stream will trigger connection release
				instream.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections whether the request succeeded, failed or threw.
			http_client.getConnectionManager().shutdown();
		}
		return raw_json_string;
	}
    /**
     * Gathers the points of every item into one array. Each point object is the same one held in
     * items, and it is given its item's nid. An item with points but no nid throws, which stops
     * the remaining items.
     */
    public void prepareDetailPoints() throws JSONException {
		last_map_points = new JSONArray();
		JSONObject item;
		for(int i=0; items != null && i < items.length(); i++){
			item =  items.getJSONObject(i);
			if (item.has("points")){
				JSONArray points = item.getJSONArray("points");
				for (int j=0; j<points.length(); j++ ) {
					JSONObject point = points.getJSONObject(j);
					point.put("nid", item.getString("nid"));
					last_map_points.put(points.getJSONObject(j));
				}
	    	}
		}		
	}
}
