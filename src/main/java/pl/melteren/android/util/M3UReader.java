/*
 * Downloads an M3U/M3U8 playlist over HTTP and keeps the segment URLs it lists in a shared static
 * queue for callers to take one at a time. setM3uReader must run first, since it supplies the
 * Context used for the online check and resets the queue and the segment counter. readFileFromUrl
 * splits the URL into a base and a file name, then passes each line to readAndSaveInformation.
 * That method either follows a nested .m3u8 link or queues a new media segment. getNextObject
 * hands out queued URLs and re-reads the last playlist once the queue is empty.
 */
package pl.melteren.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class M3UReader {
	
	public static ArrayList< String> playList = new ArrayList<String>();
	private static String mainUrl = null;
	private static String m3uFile = null;
	public static Context context = null;
	/**
	 * Highest segment number queued so far; it survives re-reads so that segments already seen are
	 * not queued again.
	 */
	private static int pointer = 0;
	
	
	public static void setM3uReader(Context newContext){
		context = newContext;
		playList.clear();
		pointer = 0;
	}

	/**
	 * Returns false when offline (including a null context) or when the read fails; mainUrl and
	 * m3uFile are updated even then.
	 */
	public static boolean readFileFromUrl(String url){
		boolean result = false;
		setMainUrl(url);
		if(Utils.isOnline(context)){
		   try {

		        URL u = new URL(url);
		        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(u.openStream()));		        
		        String playListString;
		        while ((playListString= bufferReader.readLine()) != null) {
		        	readAndSaveInformation(playListString);
		        }
		        bufferReader.close(); 
		        result = true;
		        
		    } catch (MalformedURLException mue) {
		         
		         mue.printStackTrace();
		    } catch (IOException ioe) {

		         ioe.printStackTrace();
		    }		
		}
		return result; 
	}
	
	private static void readAndSaveInformation(String line){
		// Any line containing "#" anywhere is skipped, which drops the #EXT tags.
		if(!line.contains("#")){
			int i;
			for (i = 0; i < line.length() && line.charAt(i) == ' '; i++);
			// the trimmed result is not used; the line is processed unchanged
			line.substring(i);
			
			// A nested .m3u8 entry replaces the queue and recursively reads that playlist, which
			// also resets mainUrl to the nested playlist's directory.
			if (checkIfStreaming(line)){
				playList.clear();
				readFileFromUrl(line);
			}else{
				int mediaPointer = getMediaPointer(mainUrl + line);
				if (mediaPointer > pointer){
					playList.add(mainUrl + line);
					pointer = mediaPointer;
				}
			}
			
		}	
	}
	
	public static String getNextObject(){
		if(!hasNextObject()){
			// If the re-read queues nothing, get(0) below throws IndexOutOfBoundsException.
			readFileFromUrl(mainUrl + m3uFile);
		}
		String url = playList.get(0);
		playList.remove(0);
		test();
		return url;
	}
	
	public static boolean hasNextObject(){
		return !playList.isEmpty();
	}
	
	public static void test(){
		String test = "";
		for (int i = 0; i < playList.size(); i++) {			
			test+=playList.get(i);
			test+="\n";
		}	
	}
	
	public static boolean checkIfStreaming(String link){
		return link.contains(".m3u8");
	}
	
	/**
	 * The number between the last "media_" and the last ".mp3", e.g. "a/media_42.mp3" gives 42;
	 * without both markers, as on a blank line, it gives -1 and the line is not taken.
	 */
	private static int getMediaPointer(String line){
		int start = line.lastIndexOf("media_");
		start += 6;
		int stop = line.lastIndexOf(".mp3");
		if (line.lastIndexOf("media_") < 0 || stop < start) return -1;
		return Integer.parseInt(line.substring(start, stop));
	}
	
	private static void setMainUrl(String url){
		int index = url.lastIndexOf("/");
		mainUrl = url.substring(0, index + 1);
		m3uFile = url.substring(index + 1);
	}
	
	public static void testDownloadFile(){
		File directory = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/opener/files/music");
	}
	
}
