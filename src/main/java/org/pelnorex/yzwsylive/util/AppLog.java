/*
 * Static wrappers over android.util.Log. Messages go out at info level under the fixed LiveApp tag
 * or a caller's tag, debug and verbose output use a caller's tag, and throwables are logged at
 * warn or error level under the fixed tag with their stack trace.
 */
package org.pelnorex.yzwsylive.util;

import android.util.Log;

/**
 * App-wide logging, written to android.util.Log.
 */
public class AppLog {
    private static final String TAG = "LiveApp";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logException(Exception e) {
        Log.w(TAG, e);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
