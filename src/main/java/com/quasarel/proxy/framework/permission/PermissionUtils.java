/*
 * Checks runtime permissions and declares a callback interface for grant and deny results.
 */
package com.quasarel.proxy.framework.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

public class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getCanonicalName();
    private static final String DIALOG_TAG = "RationaleDialogFragmentCompat";

    /**
     * Returns true below API 23, where permissions are granted at install, and also for an empty
     * list; otherwise it stops at the first permission not granted and returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permission : permissions) {
            boolean res = ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
            if (!res) {
                return false;
            }
        }
        return true;
    }

    /**
     * Extends OnRequestPermissionsResultCallback, so implementers also supply
     * onRequestPermissionsResult besides these two methods.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionGranted(int requestCode, List<String> perms);

        void onPermissionDenied(int requestCode, List<String> perms);
    }
}
