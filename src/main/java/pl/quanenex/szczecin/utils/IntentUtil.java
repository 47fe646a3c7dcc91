package pl.quanenex.szczecin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that leave the app.
 */
public class IntentUtil {

    /**
     * Opens the address in the browser.
     */
    public static void startWebIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
