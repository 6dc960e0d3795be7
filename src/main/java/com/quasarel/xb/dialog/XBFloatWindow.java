/*
 * Keeps one user-centre button per process, added hidden to the content frame of the current
 * activity and shown by showFloatingWindow. All view work runs on the main thread through onMain,
 * so the shared button and activity fields change only there. onCreate on a new activity moves the
 * button from the old one, and onDestroy removes it. A click opens the user-centre web dialog on
 * the stored activity.
 */
package com.quasarel.xb.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.util.base.ResourcesUtil;

/** The floating user-centre button, a small view on top of the activity's content; a click opens the user centre. */
public class XBFloatWindow {
    private static final String ICON = "xb_float_icon";
    /**
     * Both sizes are in dp and are converted per device by dp().
     */
    private static final int SIZE_DP = 48, TOP_DP = 96;
    private static XBFloatWindow instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private ImageView button;

    public static synchronized XBFloatWindow getInstance() {
        if (instance == null) instance = new XBFloatWindow();
        return instance;
    }

    /** Adds the (hidden) button to the activity behind ctx, once; showFloatingWindow makes it visible. */
    public void onCreate(Context ctx) {
        // Returns early for contexts that do not wrap an Activity, such as the application
        // context, because no button is added then.
        final Activity act = findActivity(ctx);
        if (act == null) return;
        onMain(new Runnable() {
            @Override
            public void run() {
                // Makes repeated onCreate calls for the same attached activity a no-op, so only
                // one button is ever added there.
                if (button != null && activity == act && button.getParent() != null) return;
                // Detaches any button still sitting in a previous activity and clears both fields
                // before the new button is set up.
                removeButton();
                ViewGroup content = act.findViewById(android.R.id.content);
                if (content == null) return;
                activity = act;
                button = new ImageView(act);
                int icon = ResourcesUtil.getDrawableId(act, ICON);
                if (icon != 0) button.setImageResource(icon);
                // Stays hidden until showFloatingWindow, so creating the button alone shows
                // nothing.
                button.setVisibility(View.GONE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserCentre();
                    }
                });
                int size = dp(act, SIZE_DP);
                // Placed at the top-left of the content frame; the vertical offset is applied
                // later as a translation, not as a margin.
                content.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
            }
        });
    }

    public void showFloatingWindow(final XBFloatingWindowState state) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (button == null) return;
                // Only ORIGINAL_STATE resets the place, to x 0 and y 96dp, at full opacity; a null
                // state keeps the current place and only makes the button visible.
                if (state == XBFloatingWindowState.ORIGINAL_STATE) {
                    button.setTranslationX(0);
                    button.setTranslationY(dp(button.getContext(), TOP_DP));
                    button.setAlpha(1f);
                }
                button.setVisibility(View.VISIBLE);
                // Raises the button above views added to the frame after it.
                button.bringToFront();
            }
        });
    }

    public void onDestroy() {
        onMain(new Runnable() {
            @Override
            public void run() {
                removeButton();
            }
        });
    }

    private void openUserCentre() {
        // Clicks that arrive after onDestroy, or while the activity finishes, do nothing.
        if (activity == null || activity.isFinishing()) return;
        XBSdkWebViewDialog dialog = XBSdkWebViewDialog.getInstance(activity);
        // A second click while the dialog is open does not reload its URL.
        if (dialog.isShowing()) return;
        dialog.setWapurl(WWTHttpUtil.getH5GameUrl());
        dialog.show();
    }

    private void removeButton() {
        // A button with no parent fails the instanceof check and is only dropped from the field.
        if (button != null && button.getParent() instanceof ViewGroup) ((ViewGroup) button.getParent()).removeView(button);
        button = null;
        activity = null;
    }

    private void onMain(Runnable r) {
        // Runs at once on the main thread; otherwise posts the work, so calls from other threads
        // take effect later, in the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    private static int dp(Context c, int v) {
        // Rounds to the nearest pixel, for example 48dp at density 1.33 gives 63.84 + 0.5 = 64.34,
        // which becomes 64.
        return (int) (v * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Activity findActivity(Context ctx) {
        // Unwraps base contexts until it finds an Activity; the loop stops with null at the first
        // context that is not a wrapper.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) return (Activity) ctx;
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }
}
