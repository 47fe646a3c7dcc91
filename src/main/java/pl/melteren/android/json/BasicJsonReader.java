package pl.melteren.android.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain GET of a JSON object. Network failures are reported as JSONException, so callers handle a
 * single exception type.
 */
public class BasicJsonReader {

	public static JSONObject getJsonFrom(String url) throws JSONException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new JSONException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream stream = connection.getInputStream();
			try {
				return new JSONObject(convertStreamToString(stream));
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			throw new JSONException("Cannot read " + url + ": " + e);
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text. The caller closes the stream.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}
}
