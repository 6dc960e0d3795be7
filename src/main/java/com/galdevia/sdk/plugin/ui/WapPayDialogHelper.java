/*
 * Creates and shows a new confirmation dialog on each call, set up with the message, the
 * cancel-button flag and the confirm listener before show. It keeps no reference to the dialogs it
 * opens.
 */
package com.galdevia.sdk.plugin.ui;

import android.content.Context;

public final class WapPayDialogHelper {
    private WapPayDialogHelper() {
    }

    /** Shows a confirmation; the listener runs when the user confirms. */
    public static void createGameDialog(Context context, String message, boolean showCancel,
                                        WapPayAlertDailog.GameDialogListener listener) {
        WapPayAlertDailog dialog = new WapPayAlertDailog(context);
        dialog.setMessage(message);
        dialog.setShowCancel(showCancel);
        dialog.setDialogListener(listener);
        dialog.show();
    }
}
