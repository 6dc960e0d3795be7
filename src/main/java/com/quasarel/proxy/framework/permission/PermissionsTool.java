/*
 * Asks ContextCompat for each given runtime permission and returns those not granted, and declares
 * the callback shape for permission requests.
 */
package com.quasarel.proxy.framework.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsTool {

    /** The permissions of the list that are not granted, in the order given. */
    public static List<String> getDeniedList(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED counts as denied; no arguments give an
            // empty list.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public interface PermissionListener {
        void onSucceed();

        void onFiled(String permission);
    }
}
