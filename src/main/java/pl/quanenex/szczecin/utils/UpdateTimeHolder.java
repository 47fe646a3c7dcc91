/*
 * Decides when cached data needs refreshing, using a millisecond timestamp kept in the same
 * preferences file as the language marker from LangUtils. shouldUpdateData reads it, and
 * actualizeUpdate restarts the 24-hour window.
 */
package pl.quanenex.szczecin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.joda.time.DateTime;

import pl.quanenex.szczecin.R;

public final class UpdateTimeHolder {

    private static final String LAST_UPDATE_TIMESTAMP_KEY = "update2";

    /**
     * Zero stands for never updated, which shouldUpdateData treats as an immediate update.
     */
    private static final int DEFAULT_LAST_UPDATE = 0;
    private static final int SHARE_PREFERENCES_MODE = Context.MODE_PRIVATE;
    private static final int UPDATE_INTERVAL_IN_HOURS = 24;

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.szczecin_prefs), SHARE_PREFERENCES_MODE);
    }

    public static long getLastUpdateTime(Context context) {
        return getSharedPreferences(context).getLong(LAST_UPDATE_TIMESTAMP_KEY, DEFAULT_LAST_UPDATE);
    }

    // Update when never updated, when the interval has passed, or when the app language changed
    public static boolean shouldUpdateData(Context context) {
        long lastUpdateTimestamp = getLastUpdateTime(context);
        // Example: a stored 1000000 ms plus 24 hours gives 87400000 ms, and any later now triggers
        // an update; the language check runs only when both time tests fail.
        return lastUpdateTimestamp == 0 || DateTime.now().isAfter(new DateTime(lastUpdateTimestamp).plusHours(UPDATE_INTERVAL_IN_HOURS)) || LangUtils.checkIfCurrentLanguageWasChanged(context);
    }

    public static void actualizeUpdate(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // The language is not recorded here, so until LangUtils.saveCurrentLanguage runs the
        // language check keeps forcing updates.
        editor.putLong(LAST_UPDATE_TIMESTAMP_KEY, System.currentTimeMillis());
        editor.commit();
    }
}
