/*
 * Holds the tag names that build the element paths XMLUtils matches, plus the weather values it
 * fills in from the parsed document: humidity, wind, forecast date and four ForecastConditions in
 * day order.
 */
package pl.melteren.android.xml;

public class GoogleWeatherInformation {

	public final static String CURRENT_CONDITIONS_TAG = "current_conditions";

	public final static String FORECAST_INFORMATION_TAG = "forecast_information";

	public final static String CURRENT_CONDITION_TAG = "condition";

	public final static String FORECAST_CONDITIONS_TAG = "forecast_conditions";

	public final static String TEMP_F_TAG = "temp_f";

	public final static String TEMP_C_TAG = "temp_c";

	public final static String HUMIDITY_TAG = "humidity";

	public final static String WIND_CONDITION_TAG = "wind_condition";

	public final static String FORECAST_DATE_TAG = "forecast_date";

	public final static String WEATHER_TAG = "weather";

	/**
	 * Root element name, used as the first entry of every parent path XMLUtils builds.
	 */
	public final static String API_REPLAY_TAG = "xml_api_reply";

	/**
	 * XMLUtils reads every value from this attribute rather than from element text.
	 */
	public final static String DATA_ATTRIBUTE_NAME = "data";


	public String humidity;

	public ForecastConditions today;

	public ForecastConditions fisrtDayAfter;

	public ForecastConditions secondDayAfter;

	public ForecastConditions thirdtDayAfter;

	public String windCondition;

	public String forecastDate;

	public GoogleWeatherInformation() {
		super();

		// The four day objects are created here so XMLUtils can assign their fields directly; the
		// plain string fields stay null until filled.
		this.today = new ForecastConditions();
		this.fisrtDayAfter = new ForecastConditions();
		this.secondDayAfter = new ForecastConditions();
		this.thirdtDayAfter = new ForecastConditions();
		this.humidity = null;
		this.windCondition = null;
		this.forecastDate = null;
	}
}
