/*
 * Builds a YouTube video's thumbnail image URL from its id.
 */
package pl.melteren.android.util;

public class Youtube {
	
	public static String generateYoutubeImageLink(String youTubeLinkId){
		return "http://img.youtube.com/vi/" + youTubeLinkId + "/0.jpg";
	}

}
