/*
 * Detects a change of the app's language string by storing it under one key in the app's private
 * preferences file and later comparing the current value with that stored copy.
 */
package pl.quanenex.szczecin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import pl.quanenex.szczecin.R;

public class LangUtils {

    public static boolean checkIfCurrentLanguageWasChanged(Context context) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.szczecin_prefs), Context.MODE_PRIVATE);
        // With nothing stored yet, the empty default is compared, so a change is reported until
        // saveCurrentLanguage has run.
        String oldLang = settings.getString("currentLang", "");
        return !oldLang.equals(context.getString(R.string.szczecin_lang));
    }

    public static boolean saveCurrentLanguage(Context context) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.szczecin_prefs), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("currentLang", context.getString(R.string.szczecin_lang));
        // commit writes synchronously and returns false if the write failed.
        return editor.commit();
    }
}
