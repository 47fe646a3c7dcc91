/*
 * Keeps one login and password per bank in a private SharedPreferences file, under keys made of
 * the bank's name plus ".login" or ".password". Two configs with the same name share one entry.
 */
package pl.allelin.p24lib.data;

import android.content.Context;
import android.content.SharedPreferences;

import pl.allelin.p24lib.bank.IBankConfig;

/**
 * Saved bank logins, kept on the phone under the bank's name.
 */
public class ConfigStore {

    private static final String PREFS = "p24lib_credentials";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is saved for this bank.
     */
    public Credentials getCredentials(IBankConfig bankConfig, Context context) {
        if (bankConfig == null) {
            return null;
        }
        SharedPreferences preferences = preferences(context);
        // The login key alone decides whether anything is saved. A present login with no password
        // gives an empty password.
        String login = preferences.getString(bankConfig.getName() + ".login", null);
        if (login == null) {
            return null;
        }
        return new Credentials(login, preferences.getString(bankConfig.getName() + ".password", ""));
    }

    public void saveCredentials(IBankConfig bankConfig, Credentials credentials, Context context) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after already sees the new values.
        preferences(context).edit()
                .putString(bankConfig.getName() + ".login", credentials.login)
                .putString(bankConfig.getName() + ".password", credentials.password)
                .apply();
    }

    public void removeCredentials(IBankConfig bankConfig, Context context) {
        preferences(context).edit()
                .remove(bankConfig.getName() + ".login")
                .remove(bankConfig.getName() + ".password")
                .apply();
    }
}
