/*
 * Builds a centred, translucent dialog whose style, layout and views are looked up from resource
 * names. Only a confirm click reaches the single listener. Both buttons dismiss the dialog, and
 * the cancel button may be absent from the layout, so every use of it is null-checked.
 */
package com.galdevia.sdk.plugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quasarel.util.base.ResourcesUtil;

/** Confirmation dialog: a message, a confirm button ("sure") and, optionally, a cancel button. */
public class WapPayAlertDailog extends Dialog implements View.OnClickListener {

    public interface GameDialogListener {
        void onclick();
    }

    private final View sureButton;
    private final View cancelButton;
    private final TextView messageView;
    private GameDialogListener listener;

    public WapPayAlertDailog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "WWDDPluginWP_Translucent_dialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "wwddpluginwp_game_dialog"));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        messageView = findViewById(ResourcesUtil.getViewID(context, "dialog_message"));
        sureButton = findViewById(ResourcesUtil.getViewID(context, "sure"));
        cancelButton = findViewById(ResourcesUtil.getViewID(context, "cancel"));
        // The sure view must exist in the layout; unlike cancel, it is not null-checked.
        sureButton.setOnClickListener(this);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Without a cancel button the dialog can be left only through confirm. */
    public void setShowCancel(boolean showCancel) {
        if (cancelButton != null) {
            cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        }
        // The back key can close the dialog only when showCancel is true, and touching outside
        // never closes it. So a confirm-only dialog closes only through sure.
        setCancelable(showCancel);
        setCanceledOnTouchOutside(false);
    }

    public void setDialogListener(GameDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses the dialog. Only sure then calls the listener, and it does so
        // after the dismiss.
        dismiss();
        if (v == sureButton && listener != null) {
            listener.onclick();
        }
    }
}
