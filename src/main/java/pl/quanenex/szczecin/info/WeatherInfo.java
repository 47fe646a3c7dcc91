/*
 * Shows a four-day forecast for Szczecin. onCreate starts an AsyncTask that fetches the forecast
 * as JSON over HTTP and parses each day's temperature and icon code into lists under the keys
 * "temp" and "icon". onPostExecute stores the map in weatherMap and fills four temperature labels,
 * four images and three weekday labels. The response text passes from the download to the two
 * parse passes through the field textWeather.
 */
package pl.quanenex.szczecin.info;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity;

public class WeatherInfo extends BaseActivity {

	/**
	 * Raw response body, written by the background task and read by both parse passes of the same
	 * run; a failed download does not overwrite it.
	 */
	private String textWeather;

	private Map<String, ArrayList<String>> weatherMap;

	private static final String API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
	private static final String UNITS = "metric";
	/**
	 * Sent as cnt, the number of forecast entries requested; setWeatherView reads indexes 0 to 3
	 * of each list.
	 */
	private static final String WEATHER_DAYS = "4";

	/**
	 * Full weekday name in the default locale, such as "Monday"; used only from getDateForDay.
	 */
	private final SimpleDateFormat WHEATHER_DATE_FORMAT = new SimpleDateFormat("EEEE");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.weather_view);
		super.onCreate(savedInstanceState);
		// Starts the asynchronous download; views are filled later in onPostExecute, so the title
		// appears before any forecast.
		downloadCityWeather();
		setTitle(getString(R.string.information_weather));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setWeatherView() {

		// Offline or after a failed answer no forecast was parsed; the screen then stays empty.
		if (weatherMap == null || weatherMap.get("temp") == null || weatherMap.get("icon") == null) {
			return;
		}

		TextView view_info = (TextView) findViewById(R.id.weather_info_header2);

		TextView today_condition = (TextView) findViewById(R.id.today_condition);
		TextView one_day_after_condition = (TextView) findViewById(R.id.one_day_after_condition);
		TextView two_day_after_condition = (TextView) findViewById(R.id.two_day_after_condition);
		TextView three_day_after_condition = (TextView) findViewById(R.id.three_day_after_condition);

		// Index 0 is today and 1 to 3 the following days, in the order the service lists them.
		ArrayList<String> tempArray = weatherMap.get("temp");
		setTextIfNotNull(today_condition, tempArray.get(0) + "°C");
		setTextIfNotNull(one_day_after_condition, tempArray.get(1) + "°C");
		setTextIfNotNull(two_day_after_condition, tempArray.get(2) + "°C");
		setTextIfNotNull(three_day_after_condition, tempArray.get(3) + "°C");

		ImageView wather_img1 = (ImageView) findViewById(R.id.weather_info_img1);
		ImageView wather_img2 = (ImageView) findViewById(R.id.weather_info_img2);
		ImageView wather_img3 = (ImageView) findViewById(R.id.weather_info_img3);
		ImageView wather_img4 = (ImageView) findViewById(R.id.weather_info_img4);
		
		ArrayList<String> iconArray = weatherMap.get("icon");
		changeIcon(iconArray.get(0), wather_img1);
		changeIcon(iconArray.get(1), wather_img2);
		changeIcon(iconArray.get(2), wather_img3);
		changeIcon(iconArray.get(3), wather_img4);

		TextView one_day_after_date = (TextView) findViewById(R.id.one_day_after_date);
		TextView two_day_after_date = (TextView) findViewById(R.id.two_day_after_date);
		TextView three_day_after_date = (TextView) findViewById(R.id.three_day_after_date);
		
		// One base calendar serves all three labels; getDateForDay clones it, so each offset
		// counts from now.
		Calendar calendar = Calendar.getInstance();
		
		one_day_after_date.setText(getDateForDay(calendar, 1));
		two_day_after_date.setText(getDateForDay(calendar, 2));
		three_day_after_date.setText(getDateForDay(calendar, 3));

	}

	/**
	 * Null text leaves the view's text from the layout in place.
	 */
	private void setTextIfNotNull(TextView textView, String text) {
		if (text != null) {
			textView.setText(text);
		}
	}

	/**
	 * Adds day calendar days to a copy of c, leaving the caller's calendar unchanged. Example: on
	 * a Friday, day 3 gives Monday.
	 */
	private String getDateForDay(Calendar c, int day) {
		Calendar calendar = (Calendar) c.clone();
		calendar.add(Calendar.DATE, day);
		return WHEATHER_DATE_FORMAT.format(calendar.getTime());
	}

	/**
	 * Downloads off the main thread; onPostExecute then shows the forecast.
	 */
	public void downloadCityWeather() {
		WeatherDownloader weatherDownloader = new WeatherDownloader();
		weatherDownloader.execute();
	}

	private class WeatherDownloader extends AsyncTask<Void, Void, Map<String, ArrayList<String>>> {

		@Override
		protected Map<String, ArrayList<String>> doInBackground(Void... params) {
			// Keys appear only when at least one entry was parsed; a map without them makes
			// setWeatherView return early.
			Map<String, ArrayList<String>> weatherInformations = new HashMap<String, ArrayList<String>>();

			try {
				// Parameters are appended directly to the weather_api_url string, so it must end
				// where the first parameter can follow.
				String weatherUrl = getString(R.string.weather_api_url)
						+ "q=Szczecin"
						+ "&APPID=" + API_KEY
						+ "&units=" + UNITS
						+ "&cnt=" + WEATHER_DAYS;
				HttpURLConnection urlConnection = null;
				BufferedReader reader = null;

				try {
					URL url = new URL(weatherUrl);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.connect();

					InputStream inputStream = urlConnection.getInputStream();
					reader = new BufferedReader(new InputStreamReader(inputStream));
					String line;
					StringBuffer buffer = new StringBuffer();
					// Lines are rejoined with "\n", which the JSON parser treats as whitespace.
					while ((line = reader.readLine()) != null) {
						buffer.append(line + "\n");
					}
					textWeather = buffer.toString();
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Disconnect and close run whether reading succeeded or not.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					if (reader != null) {
						try {
							reader.close();
						} catch (final IOException e) {
							e.printStackTrace();
						}
					}
				}

			/**
			 * 
			 * PARSOWANIE
			 * 
			 **/

			String dayTemperature;

			// Temperatures and icons are parsed in two separate try blocks, so a JSONException in
			// the first still lets icons be parsed.
			try {
				// GLOWNY OBIEKT
				JSONObject jsonObject = new JSONObject(textWeather);

				// PIERWSZA TABLICA
				JSONArray arrayWeather = jsonObject.getJSONArray("list");

				List<String> listTemp = new ArrayList<String>();

				// Each list entry is one day; its temp.day value is rounded to a whole degree
				// before it is stored.
				for (int n = 0; n < arrayWeather.length(); n++) {

					JSONObject object = arrayWeather.getJSONObject(n);

					JSONObject mainObject = object.getJSONObject("temp");

					dayTemperature = mainObject.getString("day");
					dayTemperature = roundTemperature(dayTemperature);

					listTemp.add(dayTemperature);
					// Putting the same list again on each pass just keeps the key pointing at the
					// list being filled.
					weatherInformations.put("temp", (ArrayList<String>) listTemp);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String weather;

			try {
				// GLOWNY OBIEKT
				JSONObject jsonObject = new JSONObject(textWeather);

				// PIERWSZA TABLICA
				JSONArray arrayWeather = jsonObject.getJSONArray("list");

				List<String> listIcon = new ArrayList<String>();

				// Every object in a day's weather array adds its icon code, in array order.
				for (int i = 0; i < arrayWeather.length(); i++) {

					JSONObject object = arrayWeather.getJSONObject(i);

					// WYDOBYCIE TABLICY WEATHER
					JSONArray weatherArray = object.getJSONArray("weather");

					for (int j = 0; j < weatherArray.length(); j++) {

						JSONObject weatherObject = weatherArray.getJSONObject(j);

						weather = weatherObject.getString("icon");

						listIcon.add(weather);
						weatherInformations.put("icon", (ArrayList<String>) listIcon);
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return weatherInformations;
		}

		@Override
		protected void onPostExecute(Map<String, ArrayList<String>> map) {
			super.onPostExecute(map);
			weatherMap = map;
			setWeatherView();
		}
	}

	/**
	 * Rounds half up to a whole degree: "12.5" gives "13", "-2.5" gives "-2", "3.4" gives "3".
	 * Non-numeric text throws NumberFormatException.
	 */
	private String roundTemperature(String temp) {
		double tempDouble = Double.parseDouble(temp);
		int tempInt = (int) Math.round(tempDouble);
		return Integer.toString(tempInt);
	}

	/**
	 * Picks a drawable by icon code; for most codes the night (n) variant reuses the day image,
	 * while 01, 02 and 09 have their own night images. Unknown codes and null leave the image
	 * unchanged.
	 */
	private void changeIcon(String icon, ImageView imageView) {
		if (icon != null) {

			switch (icon) {
			case "01d":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_01d, null));
				break;

			case "01n":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_01n, null));
				break;

			case "02d":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_02d, null));
				break;

			case "02n":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_02n, null));
				break;

			case "03d":
			case "03n":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_03d, null));

				break;
			case "04d":
			case "04n":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_04d, null));

				break;
			case "09d":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_09d, null));
				break;

			case "09n":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_09n, null));
				break;

			case "10d":
			case "10n":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_10d, null));
				break;
			case "11d":
			case "11n":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_11d, null));
				break;
			case "13d":
			case "13n":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_13d, null));
				break;
			case "50d":
			case "50n":
				imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_50d, null));
				break;

			}
		}
	}
}
