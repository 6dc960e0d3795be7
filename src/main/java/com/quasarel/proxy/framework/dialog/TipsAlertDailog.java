/*
 * Shows a centered dialog with a message and one confirm button, built from a style, a layout and
 * views that ResourcesUtil looks up by name. The caller fills the texts through setMessage and
 * setCommitButtonMsg and may set a TipsDialogListener. Tapping the button closes the dialog and
 * then notifies the listener.
 */
package com.quasarel.proxy.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.util.base.ResourcesUtil;

public class TipsAlertDailog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TipsDialogListener listener;
    private TextView title_tv;
    private TextView messageTextView;
    private RelativeLayout ts_tips_btn;
    private TextView ts_tips_btn_tv;

    public TipsAlertDailog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "ts_ProgressDialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "ts_tips_dialog_v2"));
        // Gravity is set on the window attributes after the content view is in place, which
        // centers the dialog on screen.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        mContext = context;

        messageTextView = (TextView) findViewById(ResourcesUtil.getViewID(context,
                "dialog_message"));
        ts_tips_btn = (RelativeLayout) findViewById(ResourcesUtil.getViewID(context,
                "ts_tips_btn"));
        // Only the button's container gets the click listener, so taps on the inner text view
        // reach onClick through that container.
        ts_tips_btn.setOnClickListener(this);
        ts_tips_btn_tv = (TextView) findViewById(ResourcesUtil.getViewID(context,
                "ts_tips_btn_tv"));

    }

    public void setMessage(CharSequence message) {
        messageTextView.setText(message);
    }

    public void setCommitButtonMsg(String msg) {
        ts_tips_btn_tv.setText(msg);
    }


    public void setDialogListener(TipsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ts_tips_btn.getId()) {
            // Dismissing comes before the callback, so the listener runs with the dialog already
            // closing. Without a listener, a tap only dismisses.
            dismiss();
            if (listener != null) {
                listener.onclick();
            }
        }
    }

    public interface TipsDialogListener {
        void onclick();
    }
}
