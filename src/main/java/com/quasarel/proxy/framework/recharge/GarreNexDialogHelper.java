/*
 * Static helpers that create, fill in and show a dialog in one call. Nothing is kept, so each call
 * shows a new dialog, and the listener is the only way back to the caller.
 */
package com.quasarel.proxy.framework.recharge;

import android.content.Context;

import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.xb.dialog.CancelDialog;

/** Builds and shows the one-button tips dialog and the account-cancel confirmation. */
public final class GarreNexDialogHelper {
    /**
     * Private so the class is used only through its static methods.
     */
    private GarreNexDialogHelper() {
    }

    public static void createTipsDialog(Context context, String message, String buttonText,
                                        TipsAlertDailog.TipsDialogListener listener) {
        TipsAlertDailog dialog = new TipsAlertDailog(context);
        dialog.setMessage(message);
        dialog.setCommitButtonMsg(buttonText);
        dialog.setDialogListener(listener);
        dialog.show();
    }

    public static void createCancelDialog(Context context, String title, String message,
                                          CancelDialog.CancelDialogListener listener) {
        CancelDialog dialog = new CancelDialog(context);
        // The title goes to setTipsMsg; where it appears is decided by CancelDialog.
        dialog.setTipsMsg(title);
        dialog.setMessage(message);
        dialog.setDialogListener(listener);
        dialog.show();
    }
}
