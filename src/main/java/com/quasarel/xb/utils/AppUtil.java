/*
 * Static helpers that report the device's language, country and currency. The first three read the
 * JVM default Locale. getLanguage reads the given activity's resource configuration instead, which
 * can differ from that default.
 */
package com.quasarel.xb.utils;

import android.app.Activity;
import android.util.Log;

import java.util.Currency;
import java.util.Locale;

public class AppUtil {

    /**
     * 获取系统当前系统语言
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取系统当前手机国家
     */
    public static String getLocalCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 获取系统当前系统货币
     */
    public static String getLocalCurrency() {
        // Empty when the locale names no country or its region has no currency.
        try {
            // Only the country part of the default locale is used, so fr_CA and en_CA both give
            // CAD.
            java.util.Currency currency = java.util.Currency.getInstance(new Locale("", getLocalCountry()));
            return currency == null ? "" : currency.getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String getLanguage(Activity activity) {
        // This reads the activity's configuration locale, not Locale.getDefault(). The log line
        // below is a side effect only and does not change the returned language.
        String language = activity.getResources().getConfiguration().locale.getLanguage();
        Log.i("9130sdk", "language[]: " + getLanguageList());
        return language;
    }

    public static Locale[] getLanguageList() {
        return Locale.getAvailableLocales();
    }
}
