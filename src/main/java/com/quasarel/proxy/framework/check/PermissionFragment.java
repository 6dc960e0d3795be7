/*
 * Runs a runtime permission request for an activity from inside a retained fragment and reports
 * the outcome to a PermissionsTool.PermissionListener. The caller sets the listener, then calls
 * requestPermissions with the activity and the permissions. The system result comes back to
 * onRequestPermissionsResult, which asks PermissionsTool.getDeniedList for the permissions still
 * denied. It calls onSucceed when that list is empty and otherwise reports each entry through
 * onFailed. The activity and the listener stay in fields until onDestroy clears them.
 */
package com.quasarel.proxy.framework.check;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.permission.PermissionsTool;

public class PermissionFragment extends Fragment {

    /**
     * 永久拒绝请求code
     */
    public static final int PERMANENTLY_DENIED_REQUEST_CODE = 428;

    /**
     * 请求code
     */
    private static final int REQUESTCODE = 0x42;
    /**
     * 跳入系统权限设置code
     */
    private static final int REQUEST_PERMISSION_SETTING = 55;
    /**
     * FragmentActivity对象
     */
    private FragmentActivity mActivity;
    /**
     * PermissionListener接口对象
     */
    private PermissionsTool.PermissionListener mPermissionListener;

    /**
     * 创建时调用
     * @param savedInstanceState 保存的实例
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps it across configuration changes such as rotation, so the
        // activity and listener set before the request are still here when the result arrives.
        setRetainInstance(true);
    }

    /**
     * 设置权限监听
     * @param listener PermissionListener对象
     */
    public void setPermissionListener(PermissionsTool.PermissionListener listener) {
        this.mPermissionListener = listener;
    }


    /**
     * 申请权限
     * @param activity FragmentActivity对象
     * @param permissions 权限数组
     */
    public void requestPermissions(FragmentActivity activity,String[] permissions) {
        // The activity must be stored before the request, because onRequestPermissionsResult
        // passes it to getDeniedList.
        this.mActivity = activity;
        // This uses the fragment's own request overload, so the system routes the result back to
        // this fragment's onRequestPermissionsResult with REQUESTCODE.
        requestPermissions(permissions, REQUESTCODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying any other request code are ignored.
        if (requestCode == REQUESTCODE) {
            // If any permission is still denied, onFiled is called for each denied one; onSucceed
            // runs only when none is denied.
            if (PermissionsTool.getDeniedList(mActivity, permissions).size() > 0) {
                // getDeniedList is called a second time here rather than reusing the list from the
                // check above.
                onFailed(PermissionsTool.getDeniedList(mActivity, permissions).toArray(new String[0]));
            } else {
                onSucceed();
            }
        }
    }

    /**
     * 权限通过
     */
    private void onSucceed() {
        // With no listener set, a full grant ends silently.
        if (mPermissionListener != null) {
            mPermissionListener.onSucceed();
        }
    }

    /**
     * 权限拒绝回调
     * @param permissions 权限数组
     */
    private void onFailed(String[] permissions) {
        // With no listener set, denials are dropped without any callback.
        if (mPermissionListener == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            mPermissionListener.onFiled(permissions[i]);
        }
    }

    /**
     * 打开应用详情设置页
     */
    private void openSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from the activity's package name makes the settings screen open on
        // this app's details page.
        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }

    /**
     * 销毁时调用
     */
    @Override
    public void onDestroy() {
        // Dropping both references keeps the fragment from holding the activity and the listener
        // after it is destroyed.
        mActivity = null;
        mPermissionListener = null;
        super.onDestroy();
    }
}
