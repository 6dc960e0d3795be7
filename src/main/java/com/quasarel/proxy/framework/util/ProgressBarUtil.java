/*
 * Shows and hides one app-wide, non-cancelable spinner dialog. Callers on any thread set the
 * volatile sShow flag at once, and the dialog work is posted to the main thread, the only place
 * sDialog is touched. A queued show rechecks sShow, so a show quickly followed by a hide leaves
 * nothing on screen.
 */
package com.quasarel.proxy.framework.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** One global loading spinner; show/hide may be called from any thread, hide also when nothing is shown. */
public class ProgressBarUtil {

    private static Dialog sDialog;
    private static volatile boolean sShow;

    public static boolean isShow() {
        return sShow;
    }

    public static void showProgressBar(final Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        sShow = true;
        activity.runOnUiThread(() -> {
            // Also skips when a spinner is already showing, so repeated shows create one dialog.
            if (!sShow || activity.isFinishing() || (sDialog != null && sDialog.isShowing())) return;
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(activity));
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            sDialog = dialog;
        });
    }

    public static void hideProgressBar(Activity activity) {
        sShow = false;
        Runnable r = () -> {
            Dialog dialog = sDialog;
            // Cleared before dismissing, so a dismiss that throws still leaves no stale dialog
            // behind.
            sDialog = null;
            if (dialog == null || !dialog.isShowing()) return;
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
        };
        // Without an activity, the hide still reaches the main thread through a main-looper
        // handler.
        if (activity != null) activity.runOnUiThread(r);
        else new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
