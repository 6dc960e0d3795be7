/*
 * Routes logging through android.util.Log under one fixed tag, or under a caller-given tag in the
 * two-string variants. Messages are dropped unless setIsDebugMode has turned debug output on. The
 * flag is static, so a single call affects every caller.
 */
package com.quasarel.xb.utils;

import android.util.Log;

/**
 * 统一log管理
 */
public class DcLogUtil {

    /**
     * 9130日志标识，用于搜索日志
     */
    private static final String LOG_TAG = "9130sdk";

    /**
     * 日志信息是否在输出控制台上显示 true：显示 false：不显示
     */
    private static boolean isDebugMode = false;

    /**
     * @param flag 设置是否显示日志
     */
    public static void setIsDebugMode(boolean flag) {
        isDebugMode = flag;
    }

    public static void d(String log) {
        if (isDebugMode)
            Log.d(LOG_TAG, log);
    }


    public static void i(String log) {
        if (isDebugMode)
            Log.i(LOG_TAG, log);
    }


    /**
     * Unlike every other logging method here, this single-argument error log ignores the debug
     * flag and always writes.
     */
    public static void e(String log) {
        Log.e(LOG_TAG, log);
    }

    public static void w(String log) {
        if (isDebugMode)
            Log.w(LOG_TAG, log);
    }

    public static void e(String log, Throwable tr) {
        if (isDebugMode)
            Log.e(LOG_TAG, log, tr);
    }

    /**
     * 用于打印指定TAG的debug日志
     */
    public static void d(String tag, String log) {
        if (isDebugMode)
            Log.d(tag, log);
    }


    //用于打印指定TAG的Error日志
    public static void e(String tag, String log) {
        if (isDebugMode)
            Log.e(tag, log);
    }


    //用于打印指定TAG的Info日志
    public static void i(String tag, String log) {
        if (isDebugMode)
            Log.i(tag, log);
    }

}
