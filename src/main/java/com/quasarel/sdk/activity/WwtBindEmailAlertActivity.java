/*
 * Shows a one-screen alert about the account's email binding in one of two forms, chosen from
 * WWTProxyConfig.IsbindEmail: a bound message with a success title, or an unbound warning with an
 * icon and a button to go and bind. The base dialog class sets it up through loadViewLayout,
 * findViewById and setListener. The same flag is read again in setListener to decide whether
 * tapping the whole panel closes it. One instance is kept in a static field, created lazily from
 * the shared context and cleared in dismiss, so the next request builds a fresh dialog.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;

public class WwtBindEmailAlertActivity extends WWTBaseDialogAct {

    private ImageView ts_iv_alert;
    private ImageView ts_iv_alert_close;
    private Button ts_btn_goto_bind_email;
    private TextView ts_tv_bind_email_success_title;

    /**
     * Single shared dialog, volatile so that a thread reading it in getInstance's double-checked
     * creation sees a fully constructed object.
     */
    private static volatile WwtBindEmailAlertActivity instance = null;

    /**
     * Creates the dialog on first use from mCtx, which is static because this method is static, so
     * that context must be set before the first call. Later calls return the same object until
     * dismiss clears it.
     */
    public static WwtBindEmailAlertActivity getInstance() {
        if (instance == null) {
            synchronized (WwtBindEmailAlertActivity.class) {
                if (instance == null) {
                    instance = new WwtBindEmailAlertActivity(
                            mCtx);
                }
            }
        }
        return instance;
    }

    private TextView ts_tv_bind_email_alert_msg;
    private LinearLayout ts_ll_bind_email_alert;

    //region override

    @Override
    protected void processLogic() {

    }

    /**
     * 加载布局
     */
    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx,
                "ts_activity_bind_email_alert_v2"));
    }

    /**
     * 初始化界面控件
     */
    @Override
    protected void findViewById() {
        ts_iv_alert = findViewById(
                ResourcesUtil.getViewID(mCtx, "ts_iv_alert"));
        ts_iv_alert_close = findViewById(
                ResourcesUtil.getViewID(mCtx, "ts_iv_alert_close"));
        ts_btn_goto_bind_email = findViewById(
                ResourcesUtil.getViewID(mCtx, "ts_btn_goto_bind_email"));
        ts_tv_bind_email_success_title = findViewById(
                ResourcesUtil.getViewID(mCtx, "ts_tv_bind_email_success_title"));
        ts_tv_bind_email_alert_msg = findViewById(
                ResourcesUtil.getViewID(mCtx, "ts_tv_bind_email_alert_msg"));
        ts_ll_bind_email_alert = findViewById(
                ResourcesUtil.getViewID(mCtx, "ts_ll_bind_email_alert"));
        // Both branches set all four views' visibility, so the layout's defaults do not matter.
        // They differ only in the message text and in whether the icon and button or the success
        // title is shown.
        if (WWTProxyConfig.IsbindEmail) {
            ts_iv_alert.setVisibility(View.GONE);
            ts_btn_goto_bind_email.setVisibility(View.GONE);
            ts_tv_bind_email_success_title.setVisibility(View.VISIBLE);
            ts_tv_bind_email_alert_msg.setVisibility(View.VISIBLE);
            // Two full-width ideographic spaces (U+3000) are put before the message to indent its
            // first line, as in CJK paragraph style.
            ts_tv_bind_email_alert_msg.setText("\u3000\u3000"+ResourcesUtil.getStringFormResouse(mCtx,"ts_bind_success_email_alert"));
        } else {
            ts_iv_alert.setVisibility(View.VISIBLE);
            ts_btn_goto_bind_email.setVisibility(View.VISIBLE);
            ts_tv_bind_email_success_title.setVisibility(View.GONE);
            ts_tv_bind_email_alert_msg.setVisibility(View.VISIBLE);
            ts_tv_bind_email_alert_msg.setText("\u3000\u3000"+ResourcesUtil.getStringFormResouse(mCtx,"ts_no_bind_email_alert"));
        }

    }

    /**
     * 按钮监听
     */
    @Override
    protected void setListener() {
        // When the proxy config flag is 0, closing restores the floating window to its original
        // state and calls WWTHttpUtil.sendGift with the current user's uid before dismissing;
        // otherwise it only dismisses. The cast needs mCtx to be a FragmentActivity.
        ts_iv_alert_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WWTProxyConfig.review == 0) {
                    XBFloatWindow.getInstance().onCreate(mCtx);
                    XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                    String uid = WDSdk.getInstance().getUserData().getUid();
                    WWTHttpUtil.sendGift((FragmentActivity) mCtx, uid);
                }
                dismiss();
            }
        });
        ts_btn_goto_bind_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the base class's show with code 10 first, then dismisses this alert.
                show(10);
                dismiss();
            }
        });

        // The tap-anywhere close is wired only in the bound state, so an unbound alert closes only
        // through the icon or the button. This path restores the floating window but does not call
        // sendGift.
        if (WWTProxyConfig.IsbindEmail) {
            ts_ll_bind_email_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WWTProxyConfig.review == 0) {
                        XBFloatWindow.getInstance().onCreate(mCtx);
                        XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                    }
                    dismiss();
                }
            });
        }
    }
    //endregion


    @Override
    public void dismiss() {
        super.dismiss();

        // Clearing the static reference after the base dismiss makes a later getInstance return a
        // new object instead of this dismissed one.
        if (instance != null) {
            instance = null;
        }
    }

    //region constructor

    public WwtBindEmailAlertActivity(Context context) {
        super(context);
    }

    public WwtBindEmailAlertActivity(Context context, int themeResId) {
        super(context, themeResId);
    }


    //endregion
}
