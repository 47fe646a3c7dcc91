package pl.allelin.p24lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Facts about the phone and the answers the user gave that are kept on it.
 */
public class PhoneInfo {

    private static final String PREFS = "p24lib_phone_info";
    private static final String SAVE_PROMPT_STATE = "save_prompt_state";

    /**
     * One of TelephonyManager's PHONE_TYPE_* values (1 is GSM).
     */
    public static int getPhoneType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? TelephonyManager.PHONE_TYPE_NONE : telephonyManager.getPhoneType();
    }

    /**
     * 0 while the user has not been asked to save bank logins for good.
     */
    public static int getSavePromptState(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(SAVE_PROMPT_STATE, 0);
    }

    public static void setSavePromptState(Context context, int state) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(SAVE_PROMPT_STATE, state).apply();
    }
}
