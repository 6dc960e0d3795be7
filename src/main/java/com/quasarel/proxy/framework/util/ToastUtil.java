/*
 * Shows short toasts from any thread. All three entry points end in show, which drops a null
 * context or empty text. It runs the toast directly when already on the main thread and posts it
 * there otherwise.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Toasts that may be requested from any thread; they are shown on the main thread. */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, int resId) {
        if (context != null) show(context, context.getString(resId));
    }

    private static void show(Context context, CharSequence msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        // The application context keeps a queued toast from holding on to an activity.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = () -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
