package com.quasarel.proxy.framework.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

public class CommonUtils {

    /** The app's label as the launcher shows it; "" without an activity. */
    public static String getAppname(Activity activity) {
        if (activity == null) return "";
        ApplicationInfo info = activity.getApplicationInfo();
        CharSequence label = info.loadLabel(activity.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
