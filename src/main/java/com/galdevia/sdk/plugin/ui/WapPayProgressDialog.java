/*
 * Shows at most one non-cancelable loading dialog at a time through a static slot. The dialog is
 * created on the activity's UI thread, and closeSecDialog clears the slot. Both paths lock the
 * class, so a show and a close cannot interleave, and a show while a dialog is visible does
 * nothing.
 */
package com.galdevia.sdk.plugin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.quasarel.util.base.ResourcesUtil;

/** The one modal "security loading" dialog shown while an order or an account request runs. */
public class WapPayProgressDialog extends Dialog {
    private static WapPayProgressDialog sDialog;

    private WapPayProgressDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "WWDDPluginWP_ProgressDialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "wwddpluginwp_layout_security_loading"));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static void showSecDialog(final Activity activity) {
        // Activities that are finishing are skipped, and so is a null activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (WapPayProgressDialog.class) {
                    // A stored dialog that is no longer showing is simply replaced by a new one.
                    if (sDialog != null && sDialog.isShowing()) {
                        return;
                    }
                    sDialog = new WapPayProgressDialog(activity);
                    sDialog.show();
                }
            }
        });
    }

    /**
     * Dismisses the dialog and empties the slot; with no dialog stored, it does nothing.
     */
    public static synchronized void closeSecDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
