/*
 * Turns a weather XML document at a URL into a GoogleWeatherInformation. It declares fifteen
 * XMLObject matchers and has XMLToolReader fill them. It then copies each matcher's data attribute
 * into a result field by fixed array index, so the order of the matcher array and the assignments
 * below must stay in step.
 */
package pl.melteren.android.xml;

public class XMLUtils {

	public static GoogleWeatherInformation getGoogleWeatherInformation(String url) {

		GoogleWeatherInformation result = new GoogleWeatherInformation();

		// Matchers with the same name and path are filled in document order, because XMLHandler
		// takes the first one that is still empty. So the first condition, low and high inside
		// forecast_conditions land at indexes 1, 4 and 5, the second ones at 6, 7 and 8, and so on
		// through 12, 13 and 14. Humidity and wind come from current_conditions.
		XMLObject xmlObjects[] = new XMLObject[] {
				new XMLObject(GoogleWeatherInformation.FORECAST_DATE_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG,
						GoogleWeatherInformation.WEATHER_TAG, GoogleWeatherInformation.FORECAST_INFORMATION_TAG }),

				new XMLObject(GoogleWeatherInformation.CURRENT_CONDITION_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG,
						GoogleWeatherInformation.WEATHER_TAG, GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),
				new XMLObject(GoogleWeatherInformation.HUMIDITY_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG,
						GoogleWeatherInformation.WEATHER_TAG, GoogleWeatherInformation.CURRENT_CONDITIONS_TAG }),
				new XMLObject(GoogleWeatherInformation.WIND_CONDITION_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG,
						GoogleWeatherInformation.WEATHER_TAG, GoogleWeatherInformation.CURRENT_CONDITIONS_TAG }),

				new XMLObject(ForecastConditions.LOW_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),
				new XMLObject(ForecastConditions.HIGH_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),

				new XMLObject(ForecastConditions.CONDITION_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),
				new XMLObject(ForecastConditions.LOW_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),
				new XMLObject(ForecastConditions.HIGH_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),

				new XMLObject(ForecastConditions.CONDITION_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),
				new XMLObject(ForecastConditions.LOW_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),
				new XMLObject(ForecastConditions.HIGH_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),

				new XMLObject(ForecastConditions.CONDITION_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),
				new XMLObject(ForecastConditions.LOW_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }),
				new XMLObject(ForecastConditions.HIGH_TAG, new String[] { GoogleWeatherInformation.API_REPLAY_TAG, GoogleWeatherInformation.WEATHER_TAG,
						GoogleWeatherInformation.FORECAST_CONDITIONS_TAG }), };

		// readXml returns the same array it was given, now filled, or null on any failure.
		xmlObjects = XMLToolReader.readXml(xmlObjects, url);
		// A failed fetch or parse yields null rather than a result with empty fields.
		if (xmlObjects == null) {
			return null;
		}

		// getAttribute gives null when the element was absent or had no data attribute, so any
		// field below may stay null.
		result.forecastDate = xmlObjects[0].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);

		// Today's condition comes from the first forecast_conditions block, because the matcher at
		// index 1 uses that parent path and not current_conditions.
		result.today.condition = xmlObjects[1].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);
		result.humidity = xmlObjects[2].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);
		result.windCondition = xmlObjects[3].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);
		result.today.low = xmlObjects[4].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);
		result.today.high = xmlObjects[5].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);

		// Each following day reads the next group of three matchers.
		result.fisrtDayAfter.condition = xmlObjects[6].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);
		result.fisrtDayAfter.low = xmlObjects[7].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);
		result.fisrtDayAfter.high = xmlObjects[8].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);

		result.secondDayAfter.condition = xmlObjects[9].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);
		result.secondDayAfter.low = xmlObjects[10].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);
		result.secondDayAfter.high = xmlObjects[11].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);

		result.thirdtDayAfter.condition = xmlObjects[12].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);
		result.thirdtDayAfter.low = xmlObjects[13].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);
		result.thirdtDayAfter.high = xmlObjects[14].getAttribute(GoogleWeatherInformation.DATA_ATTRIBUTE_NAME);

		// The result is returned even if every field is null; ForecastConditions.checkIfSet shows
		// whether a day is complete.
		return result;
	}

}
