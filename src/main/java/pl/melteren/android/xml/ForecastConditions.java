/*
 * Holds one day's forecast as three strings (condition, low and high), which stay null until
 * assigned; checkIfSet reports whether all three arrived.
 */
package pl.melteren.android.xml;

public class ForecastConditions {

	public final static String DAY_OF_WEEK_TAG = "day_of_week";

	public final static String LOW_TAG = "low";

	public final static String HIGH_TAG = "high";

	public final static String CONDITION_TAG = "condition";

	public final static String ICON_TAG = "icon";

	public String condition ;

	public String low;

	public String high;

	public ForecastConditions() {
		super();
		this.condition = null;
		this.low = null;
		this.high = null;
	}

	public ForecastConditions(String condition, String low, String high) {
		super();
		this.low = low;
		this.condition = condition;
		this.high = high;
	}

	/**
	 * Empty strings count as set; only null marks a missing value.
	 */
	public boolean checkIfSet() {
		if (condition != null && low != null && high != null) {
			return true;
		} else {
			return false;
		}
	}

}
