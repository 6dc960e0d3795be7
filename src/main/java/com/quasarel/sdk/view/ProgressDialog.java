/*
 * Builds a centred spinner dialog that neither back nor an outside touch can close, so whoever
 * shows it must dismiss it; createDialog is the only way to get one.
 */
package com.quasarel.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.quasarel.util.base.ResourcesUtil;

/** Modal loading spinner shown over the SDK dialogs. */
public class ProgressDialog extends Dialog {

    private ProgressDialog(Context context) {
        // The theme is found by resource name at runtime.
        super(context, ResourcesUtil.getStyleId(context, "ts_ProgressDialog"));
        setContentView(new ProgressBar(context));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static ProgressDialog createDialog(Context context) {
        return new ProgressDialog(context);
    }
}
