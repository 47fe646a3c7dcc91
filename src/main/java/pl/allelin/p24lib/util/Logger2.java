/*
 * Static pass-throughs to android.util.Log. log and debug write debug entries, while info and
 * logMessage write info entries, logMessage always under the fixed tag. error and logException
 * write error entries with the exception attached.
 */
package pl.allelin.p24lib.util;

import android.util.Log;

/**
 * The library's log: every method writes to the Android log.
 */
public class Logger2 {

    private static final String TAG = "P24";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void logException(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
