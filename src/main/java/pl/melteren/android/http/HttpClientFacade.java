/*
 * Sends a URL-encoded form POST built from the given key/value map and returns the whole response
 * body as text. Each call logs the request fields and a shortened response under one debug tag.
 * Each call creates its own DefaultHttpClient and shuts down its connection manager in the finally
 * block. Any exception is printed and turned into an empty-string result, so callers never see an
 * exception from this method.
 */
package pl.melteren.android.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpClientFacade  {
	
    public HttpClientFacade() {
    	
    }
	
	public String post(String url, HashMap<String, String> vars) {
		
		log("sending post to " + url);
		
		// Every field value is logged in full before the request is built.
		for (String key : vars.keySet()) {
			log(key + "= " + vars.get(key));
		}
		
		HttpPost httppost;
		HttpResponse response;
		DefaultHttpClient httpclient = null;
        InputStream is;
		BufferedReader buf_read;
        StringBuilder json;
        // Stays "" if any step in the try block throws, so a failed request returns an empty
        // string, not null.
        String return_string = "";
        
		try {
            httppost = new HttpPost(url);
            
            // The 2 is only the starting capacity; the list grows to hold every entry of vars.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            for (String key : vars.keySet()) {
                nameValuePairs.add(new BasicNameValuePair(key, vars.get(key)));
            }
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	        
            /* Execute the POST request */
            httpclient = new DefaultHttpClient();
            response = httpclient.execute(httppost);
            is = response.getEntity().getContent();
            buf_read = new BufferedReader(new InputStreamReader(is));
            json = new StringBuilder();
	        
	        String line;
            // readLine strips each original line ending and a "\n" is appended instead, so a body
            // "a\r\nb" comes back as "a\nb\n".
            while ((line = buf_read.readLine()) != null) {
                    json.append(line + "\n");
            }
            is.close();
            
            return_string = json.toString();    
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also closes the connection when reading the body fails partway.
			if (httpclient != null) httpclient.getConnectionManager().shutdown();
		}
		
		// Short bodies are logged whole; a body of 100 or more characters logs its first 97 plus
		// "...", so a 250-character body logs 100 characters.
		if (return_string.length() < 100) {
			log("response: " + return_string);
		} else {
			log("response: " + return_string.substring(0,97) + "...");
		}
		return return_string;
    	
    }

    private void log(String msg) {
    	Log.d("Http Client Facade", msg);
    }
    
}
