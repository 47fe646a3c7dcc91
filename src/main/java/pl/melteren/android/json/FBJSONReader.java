/*
 * Fills the inherited items from FacebookConnector.getDataFromFeed, then flattens attachments with
 * prepareFBData.
 */
package pl.melteren.android.json;

import com.facebook.android.FacebookError;

import pl.melteren.android.util.FacebookConnector;

public class FBJSONReader extends JSONReader {
	
	public FBJSONReader() throws FacebookError {
		items = FacebookConnector.getDataFromFeed();
		prepareFBData();
	}
}
