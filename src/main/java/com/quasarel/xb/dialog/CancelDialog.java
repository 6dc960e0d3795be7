/*
 * Confirmation dialog whose style, layout and views are all found by name through ResourcesUtil.
 * Back, cancel and confirm each hide the back view, dismiss the dialog and show the
 * WwtFirstLoginActivity instance again. Only confirm also calls the registered
 * CancelDialogListener, and that call comes after the login screen is shown.
 */
package com.quasarel.xb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.sdk.activity.WwtFirstLoginActivity;
import com.quasarel.util.base.ResourcesUtil;

import java.util.List;

public class CancelDialog extends Dialog implements View.OnClickListener {

    private LinearLayout ts_iv_back;
    private TextView ts_cancel_btn;
    private Button ts_sure_btn;
    private TextView messageTextView;
    private TextView tvTips;
    private CancelDialogListener listener;

    public CancelDialog(Context context) {
        // The named style, layout and view IDs must exist, because the found views get listeners
        // with no null check.
        super(context, ResourcesUtil.getStyleId(context, "ts_ProgressDialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "ts_cancel_dialog"));
        LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        ts_iv_back = findViewById(ResourcesUtil.getViewID(context, "ts_iv_back"));
        ts_iv_back.setVisibility(View.VISIBLE);
        ts_iv_back.setOnClickListener(this);
        tvTips = findViewById(ResourcesUtil.getViewID(context, "tv_logo"));
        messageTextView = findViewById(ResourcesUtil.getViewID(context, "dialog_message"));
        ts_sure_btn = findViewById(ResourcesUtil.getViewID(context, "sure"));
        ts_sure_btn.setOnClickListener(this);
        ts_cancel_btn = findViewById(ResourcesUtil.getViewID(context, "cancel"));
        ts_cancel_btn.setOnClickListener(this);
    }


    public void setMessage(CharSequence message) {
        messageTextView.setText(message);
    }

    public void setTipsMsg(String msg) {
        tvTips.setText(msg);
    }

    public void setDialogListener(CancelDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Back and cancel take the same path and do not tell the listener.
        if (view == ts_iv_back || view == ts_cancel_btn) {
            ts_iv_back.setVisibility(View.GONE);
            CancelDialog.this.dismiss();
            WwtFirstLoginActivity.getInstance().show();
        } else if (view == ts_sure_btn) {
            ts_iv_back.setVisibility(View.GONE);
            CancelDialog.this.dismiss();
            WwtFirstLoginActivity.getInstance().show();
            // The listener is optional and fires only on confirm, after the dialog has closed.
            if (listener != null) {
                listener.sure();
            }
        }
    }

    /**
     * Both overrides only forward to the superclass.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        super.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Callback for the confirm button only.
     */
    public interface CancelDialogListener {
        void sure();
    }


}
