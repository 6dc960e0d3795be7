package com.quasarel.proxy.framework.util;

import android.content.Context;

/**
 * String values in a named SharedPreferences file. Without a context, reads give the default
 * and writes are dropped.
 */
public class SharedPreferencesHelper {
    private static final SharedPreferencesHelper INSTANCE = new SharedPreferencesHelper();

    public static SharedPreferencesHelper getInstance() {
        return INSTANCE;
    }

    public String getCommonPreferences(Context context, int mode, String file, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(file, mode).getString(key, defValue);
    }

    public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
        if (context != null) {
            context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
        }
    }
}
