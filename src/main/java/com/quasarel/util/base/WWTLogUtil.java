/*
 * Thin wrappers over android.util.Log at debug, info and error level; each level has one form that
 * uses the fixed SDK tag and one that takes the caller's tag.
 */
package com.quasarel.util.base;

import android.util.Log;

/**
 * SDK log output, with the SDK's own tag or a given one.
 */
public class WWTLogUtil {

    /**
     * Filter logcat on this tag to see output from the one-argument forms.
     */
    private static final String LOG_TAG = "wwtsdk";

    public static void d(String log) {
        Log.d(LOG_TAG, log);
    }

    public static void d(String tag, String log) {
        Log.d(tag, log);
    }

    public static void i(String log) {
        Log.i(LOG_TAG, log);
    }

    public static void i(String tag, String log) {
        Log.i(tag, log);
    }

    public static void e(String log) {
        Log.e(LOG_TAG, log);
    }

    public static void e(String tag, String log) {
        Log.e(tag, log);
    }
}
