package com.quasarel.proxy.framework.utils;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DcDeviceUtil {

    /**
     * Device id used when there is neither an advertising id nor an AppsFlyer id. Apps may no longer read the IMEI,
     * so this is the per-app ANDROID_ID, or a random id (the caller stores the value it gets).
     */
    public static String getImei(Activity activity) {
        String id = activity == null ? null
                : Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }
}
