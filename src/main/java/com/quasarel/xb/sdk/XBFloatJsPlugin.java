/*
 * JavaScript bridge methods for a web page shown in the SDK's web dialog, exposed under the name
 * in ANDROIDJSPLUG. The page can trigger account binding, account switching and opening a store or
 * payment URL. init must be called with an Activity before bindAccount, because that method casts
 * the stored context to Activity to reach the UI thread.
 */
package com.quasarel.xb.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBBindPlatformActivity;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

public class XBFloatJsPlugin {

    public static final String ANDROIDJSPLUG = "sdkopenapi";
    private Context mCtx;

    private String TAG = "XBFloatJsPlugin";

    public void init(Context ctx) {
        this.mCtx = ctx;
    }

    @JavascriptInterface
    public void bindAccount() {
        Log.d(TAG, "bindAccount start.");
        // Binding only starts when email binding is enabled and not yet done. JavascriptInterface
        // calls arrive on a WebView background thread, so showing the bind screen is posted to the
        // UI thread. If binding is already done, only a toast is shown.
        if (WWTProxyConfig.IsopenBindEmail && !WWTProxyConfig.IsbindEmail) {
            if (mCtx != null) {
                ((Activity) mCtx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //显示绑定弹框
                        XBBindPlatformActivity.getInstance().show();
                    }
                });
            }

            // The web dialog is closed even when mCtx is null, which means the bind screen was
            // never posted.
            XBSdkWebViewDialog.getInstance(mCtx).dismiss();
        } else if (WWTProxyConfig.IsbindEmail) {
            //已綁定邮箱
            ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "xb_account_has_binded"));

        }
    }

    @JavascriptInterface
    public void switchAccount() {
        Log.d(TAG, "switchAccount start.");
        //切换账号
        XBSdkWebViewDialog.getInstance(null).dismiss();
        // The dialog is closed before logout, so the web page is gone by the time the logout flow
        // takes over the screen.
        WDSdk.getInstance().logout();
    }

    @JavascriptInterface
    public void toStored(String url) {
        Log.d(TAG, "toStored start. url: " + url);
        WDSdk.getInstance().openUrl(url);
    }

    @JavascriptInterface
    public void toPay(String url) {
        Log.d(TAG, "toPay start. url: " + url);
        // toPay and toStored share one path, and both open the URL through WDSdk.
        toStored(url);
    }
}
