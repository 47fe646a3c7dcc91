/*
 * Stand-in for the crash reporting service's client library (not served by any registry here).
 * The service itself is not rebuilt: start() records nothing and sends nothing.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
    }
}
