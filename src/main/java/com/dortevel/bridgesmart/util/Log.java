/*
 * Thin static wrappers that pass tag and message straight to the platform logger at info, warning
 * and debug level.
 */
package com.dortevel.bridgesmart.util;

/**
 * Log calls of the app, written to android.util.Log.
 */
public class Log {

    public static void info(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void warning(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
