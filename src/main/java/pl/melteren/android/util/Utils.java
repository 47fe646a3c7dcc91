/*
 * Static helpers shared by the app. They open URLs in other apps through ACTION_VIEW intents and
 * build server URLs from a "sourceBaseUrl" string resource plus a language code. ETags are read
 * from and stored in the Etag table and appended as a query parameter. Other helpers reformat date
 * strings and Unix timestamps in seconds, check connectivity, read bytes and hex-encode them. An
 * hourly refresh timestamp is kept per language in the "OPENER_PREFS" preferences, and there are a
 * few string helpers for display text and SQL lists.
 */
package pl.melteren.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import pl.melteren.android.model.DatabaseManager;
import pl.melteren.android.model.DatabaseTable;
import pl.melteren.android.model.Etag;
import pl.melteren.android.model.EtagTable;

public class Utils  {

  /**
   * ACTION_VIEW with only a URI lets the system pick any app that handles that URI.
   */
  public static void createVideoIntent(String videoUrl, Context context) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
    context.startActivity(intent);
  }
  
  public static void createAudioIntent(String audioUrl, Context context) {
	  Intent intent = new Intent();
	    intent.setAction(android.content.Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.parse(audioUrl), "audio/*");
	    context.startActivity(intent);
  }
  
  private static String getSourceUrlForApp(Context context){
    // The resource is looked up by name at runtime; if it is absent the id is 0 and getString
    // throws Resources.NotFoundException.
    int source_id = context.getResources().getIdentifier("sourceBaseUrl", "string", context.getPackageName());
    return context.getResources().getString(source_id);
  }
  
  public static String makeSourceUrl(Context context, String sufix, String[] acceptableLanguages){
	// The parts are joined with no separator added after the base, e.g. base "B", language "pl",
	// sufix "news" gives "Bpl/get/news".
	return getSourceUrlForApp(context) + getLanguage(context, acceptableLanguages) + "/get/" + sufix;
  }
  
  public static String makeSourceUrlNoLang(Context context, String sufix){
    return getSourceUrlForApp(context) + sufix;
  }
  
  /**
   * Returns the device locale's language only on an exact match with an entry in
   * acceptableLanguages; otherwise it returns "en", whether or not "en" is in the list.
   */
  public static String getLanguage(Context context, String[] acceptableLanguages){
	  String configLanguage = context.getResources().getConfiguration().locale.getLanguage();

	  for (int i = 0; i < acceptableLanguages.length; i++) {
		  if (acceptableLanguages[i].equals(configLanguage)){
			  return configLanguage;  
		  }
	  }
	  return "en";
  }
  
  public static String makeSourceUrlWithEtag(Context context, String sufix, int version, String[] acceptableLanguages){
    // Unlike makeSourceUrl there is no "/get/" segment, and the lookup key is this URL without the
    // etag.
    String url_without_etag = getSourceUrlForApp(context) + getLanguage(context, acceptableLanguages) + "/" + sufix;
    return url_without_etag + getEtagForUrl(context, url_without_etag, version);
  }
  
  public static String getEtagForUrl(Context context, String url, int version){
    // The database is initialised before the table singleton is used; sqlEscapeString quotes the
    // URL for the WHERE clause.
    DatabaseManager.init(context, version);
    EtagTable et = EtagTable.getInstance();
    Etag etag = (Etag) et.findOne("url = " + DatabaseUtils.sqlEscapeString(url), null, null);
    // With no stored row it returns "", so the URL goes out without a query string.
    return etag == null ? "" :  "?etag=" + etag.etag;
  }
  
//Ustawia dane do Etag na podstawie ich url
  public static void saveEtag(String url, String etag, String expires){
    // Updates the existing row for this URL or creates one; unlike getEtagForUrl it does not call
    // DatabaseManager.init.
    Etag e = (Etag)EtagTable.getInstance().findOne("url = " + DatabaseUtils.sqlEscapeString(url), null, null);
    e = e == null ? new Etag() : e;
    e.setValue("url", url);
    e.setValue("etag", etag);
    e.setValue("expires", expires);
    e.save();
  }

  public static byte[] getByteArrayFromStream(InputStream is) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buff = new byte[1024];
    int readLength = 0;
    // Loops until read returns -1; a zero-length read writes nothing and keeps the loop going.
    while (readLength >= 0) {
      readLength = is.read(buff);
      if (readLength > 0) {
        baos.write(buff, 0, readLength);
      }
    }
    // end read inputStream into ByteArray

    is.close();
    byte[] data = baos.toByteArray();
    baos.close();
    return data;
  }
  
  public static String getMMMddyyyyFormatedDate(String date){

	  DateFormat inputDF = new SimpleDateFormat("yyyy-MM-dd");
	  DateFormat outputDF = new SimpleDateFormat("MMM dd, yyyy");

	  // On a parse failure the input string is returned unchanged; formatting uses the default
	  // locale and time zone.
	  try {
		  date = outputDF.format(inputDF.parse(date));
	  } catch (ParseException e) {
		  e.printStackTrace();
	  }
	  return date;
  }
  
  /**
   * E.g. "2014-03-07" becomes "07-03-2014".
   */
  public static String getmmddyyFormatedDate(String date){

	  DateFormat inputDF = new SimpleDateFormat("yyyy-MM-dd");
	  DateFormat outputDF = new SimpleDateFormat("dd-MM-yyyy");

	  try {
		  date = outputDF.format(inputDF.parse(date));
	  } catch (ParseException e) {
		  e.printStackTrace();
	  }
	  return date;
  }
  
  public static String getMMMddyyyyFormatedDateForFacebok(String date){
	  // The input is Unix time in seconds, multiplied by 1000 for milliseconds; a non-numeric
	  // string throws NumberFormatException here, outside the try.
	  long seconds = Long.parseLong(date);
	  Date d = new Date();
	  d.setTime(seconds*1000);
	  DateFormat outputDF = new SimpleDateFormat("MMM dd, yyyy");
	  try {
		  date = outputDF.format(d);
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return date;
  }
	  
  public static String getEEEEHHmmFormatedDate(String date){
	  long seconds = Long.parseLong(date);
	  Date d = new Date();
	  d.setTime(seconds*1000);
	  DateFormat outputDF = new SimpleDateFormat("EEEE HH:mm");
	  
	  try {
		  date = outputDF.format(d);
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return date;
  }
  
  public static String getHHmmFormatedDate(String date){
	  long seconds = Long.parseLong(date);
	  Date d = new Date();
	  d.setTime(seconds*1000);
	  DateFormat outputDF = new SimpleDateFormat("HH:mm");
	  
	  try {
		  date = outputDF.format(d);
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return date;
  }
  
  public static String getddMMMMFormatedDate(String date){
	  long seconds = Long.parseLong(date);
	  Date d = new Date();
	  d.setTime(seconds*1000);
	  DateFormat outputDF = new SimpleDateFormat("dd MMMM");
	  
	  try {
		  date = outputDF.format(d);
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return date;
  }
  public static Date convertTimestampToDate(Long time){
	  // Seconds are converted to milliseconds; a null argument throws NullPointerException on
	  // unboxing.
	  return new Date(time * 1000);
  }
  
  
  public static Date convertTimestampToDate(Long time, TimeZone timezone){
	  Date date = new Date(time * 1000);
	  Calendar cal = Calendar.getInstance();
	  
	  cal.setTimeZone(timezone);
	  cal.setTime(date);

	  return cal.getTime();
  }
  
  public static boolean isOnline(Context context) {
	boolean connected = false;
	// A null context counts as offline.
	if(context != null) {
		ConnectivityManager cm =
		(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connecting network also counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			connected = true;
		}
	}
	return connected;
  }
  
  public static boolean noNetworkConnection(Context context){
	  return !(isOnline(context));
  }
  
  public static byte[] getBytesFromFilePath(String path){
	  File myFile = new File(path);
   
	  byte[] bytes = null;
	   try {
		// If the file cannot be opened the method returns null; otherwise the buffer is sized to
		// the file length and filled by a single read call.
		FileInputStream fis = new FileInputStream(myFile);
		BufferedInputStream bis = new BufferedInputStream(fis);
          bytes = new byte[(int) myFile.length()];
          try {
            bis.read(bytes, 0, bytes.length);
          } finally {
            bis.close();
          }
	} catch (IOException ioe) {
		ioe.printStackTrace();
	} 
	   return bytes;
  }
  
  
  
  public static String bytesToHexString(byte[] bytes){
      StringBuffer result = new StringBuffer();
      for (int i = 0; i < bytes.length; i++){
          // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than "ffffffff";
          // one-digit results are padded, e.g. 10 gives "0a".
          String hex = Integer.toHexString(bytes[i] & 0xFF);
          if (hex.length() == 1){                hex = "0" + hex;
          }
          result.append(hex);
      }
      return result.toString();
}
public static String removeUnwantedTagsFrom(String string){
	return string.replace("&nbsp;", " ");
}
/**
 * The key is per language, e.g. "update_pl". A missing key reads as 0, giving a huge difference,
 * so the result is true. It is also true once at least 3,600,000 ms (one hour) have passed, or
 * when the stored time is not in the past.
 */
public static boolean notUpdatedToday(Context context, String[] acceptableLanguages){
	SharedPreferences settings = context.getSharedPreferences("OPENER_PREFS", Context.MODE_PRIVATE);
	
	Time t = new Time();
	t.setToNow(); 
	
	long difference = t.toMillis(false) - settings.getLong("update_"+Utils.getLanguage(context, acceptableLanguages), 0);

	return difference >= 60*60*1000 || difference <= 0;
}

public static void saveUpdateDate(Context context, String[] acceptableLanguages){
	SharedPreferences settings = context.getSharedPreferences("OPENER_PREFS", Context.MODE_PRIVATE);

	Time t = new Time();
	t.setToNow(); 
	
	SharedPreferences.Editor editor = settings.edit();
	editor.putLong("update_" + Utils.getLanguage(context, acceptableLanguages), t.toMillis(false)); 
	// commit writes synchronously, so notUpdatedToday sees the new time straight away.
	editor.commit(); 
} 
public static int getDisplayWidth(Context context){
	Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	return display.getWidth();

}
public static boolean isEmptyTable(DatabaseTable table) {
	// Loads every row only to test whether the array is empty.
	return table.findAll().length > 0 ? false : true;
}

/**
 * Builds an SQL IN list, e.g. [a, b] gives "[a, b]", then "('a, b')", then "('a',' b')", and
 * finally "('a','b')".
 */
public static String changeArrayListToBDString(ArrayList<? extends Object> array){
	return array.toString()
			.replace("[", "('")
			.replace("]", "')")
			.replace(",", "','")
			.replace("' ", "'");
					
}
public static String addHttpIfNeeded(String url){
	if (!url.contains("://")) url = "http://" + url;
	return url;
}

public static void log(String tag, String message){
		Log.i(tag, message);
}

}
