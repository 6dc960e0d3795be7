/*
 * Runs a password-recovery form that takes an account and its registered email, checks both
 * locally, and sends them with WWTHttpUtil.ForgetPassword. The server's answer does not come back
 * to the click handler. It arrives through the listener that setListener registers on
 * WWTProxyConfig, which then opens WwtBindEmailActivity in reset_pwd mode, shows a toast, or shows
 * a tips dialog. Both the close icon and that tips dialog leave by calling dismiss(3) and then
 * show(0). A lazily created static instance is reused until dismiss clears it.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.recharge.GarreNexDialogHelper;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.VerifyUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.ResourcesUtil;

import org.json.JSONObject;

public class WwtFindPasswordActivity extends WWTBaseDialogAct {

    // 账号
    private EditText ts_et_account;
    // 邮箱
    private EditText ts_et_email;
    // 清除账号按钮
    private ImageView ts_iv_account_delete;
    // 清除邮箱按钮
    private ImageView ts_iv_email_delete;
    //根view
    private LinearLayout ts_ll_root;

    private static WwtFindPasswordActivity instance = null;

    /**
     * Creates one dialog on first use from the static mCtx and returns the same object until
     * dismiss clears it.
     */
    public static WwtFindPasswordActivity getInstance() {
        if (instance == null) {
            synchronized (WwtFindPasswordActivity.class) {
                if (instance == null) {
                    instance = new WwtFindPasswordActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public WwtFindPasswordActivity(Context context) {
        super(context);
    }

    public WwtFindPasswordActivity(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载布局
     */
    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx,
                "xb_activity_find_password"));

        // Turns on the close icon right after the layout is set. Its click action is attached
        // later, in setBaseListener.
        showCloseBtn(true);
    }

    /**
     * 初始化界面控件
     */
    @Override
    protected void findViewById() {

        ts_ll_root = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_root"));
        setTitleMessage(ResourcesUtil.getStringId(mCtx, "xb_find_password"));

        ts_et_account = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_account"));
        ts_et_email = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_email"));
        ts_iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_account_delete"));
        ts_iv_email_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_email_delete"));

        // When the base class reports that hints should change, both fields go through
        // setEditTextHint with the value 11.
        if(getChangeTexthint()){
            setEditTextHint(ts_et_account,11);
            setEditTextHint(ts_et_email,11);
        }

        // Fixes the root width at 345 converted through ScreenUtil.toDip, so the form's width does
        // not follow its content.
        ViewGroup.LayoutParams params = ts_ll_root.getLayoutParams();
        params.width = ScreenUtil.toDip(mCtx, 345);
        params.height = ScreenUtil.toDip(mCtx, ViewGroup.LayoutParams.WRAP_CONTENT);
        ts_ll_root.setLayoutParams(params);
    }
    /**
     * 按钮监听
     */
    @Override
    public void setListener() {

        // Links each field to its clear icon through the base helper.
        setEditTextWithDelete(ts_et_account, ts_iv_account_delete);
        setEditTextWithDelete(ts_et_email, ts_iv_email_delete);

        SafeSetListener("ts_btn_find", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps that FastClickUtils does not flag as too fast go on to validation.
                if (!FastClickUtils.isFastClick()) {
                    String account = ts_et_account.getText().toString().trim();
                    String email = ts_et_email.getText().toString().trim();
                    // Checks run in order: account present, email present, email format. Input is
                    // trimmed first, so whitespace alone counts as empty. The first failing check
                    // shows its message both as a tip and in the login message area, then returns
                    // without sending a request. For example, a filled account with email abc
                    // fails only the format check.
                    if (TextUtils.isEmpty(account)) {
                        String retMsg = ResourcesUtil.getStringFormResouse(mCtx, "ts_inputaccout");
                        WWTHttpUtil.showTipsforString(retMsg);
                        showLoginMessage(retMsg);
                        return;
                    }

                    if (TextUtils.isEmpty(email)) {
                        String retMsg = ResourcesUtil.getStringFormResouse(mCtx, "ts_inputeregmail");
                        WWTHttpUtil.showTipsforString(retMsg);
                        showLoginMessage(retMsg);
                        return;
                    }

                    if (!VerifyUtil.isEmail(email)) {
                        String retMsg = ResourcesUtil.getStringFormResouse(mCtx, "ts_emailformaterro");
                        WWTHttpUtil.showTipsforString(retMsg);
                        showLoginMessage(retMsg);
                        return;
                    }
                    // The cast needs mCtx to be a FragmentActivity. The result comes back through
                    // the forget-account listener registered below.
                    WWTHttpUtil.ForgetPassword((FragmentActivity) mCtx, account, email);
                }
            }
        });
        // Registered on the shared config each time listeners are set up. Result codes other than
        // 1, NOTBINDEMAIL and ACCOUNTNOBIND cause no action here.
        WWTProxyConfig.setForgetAccountListener(new WWTListener.onForgetAccountListener() {
            @Override
            public void onFinished(int ret, JSONObject obj) {
                if (ret == 1) {
                    // On success this form closes first. setType is called before show so that
                    // WwtBindEmailActivity opens in reset_pwd mode.
                    dismiss(3);
                    WwtBindEmailActivity.getInstance().setType("reset_pwd");
                    WwtBindEmailActivity.getInstance().show();
                } else if (ret == WWTHttpApi.NOTBINDEMAIL) {
                    ToastUtil.showMessage(mCtx, ResourcesUtil.getStringFormResouse(mCtx,
                            "ts_findpw_email_error_bind"));
                } else if (ret == WWTHttpApi.ACCOUNTNOBIND) {
                    // The OK button of the tips dialog leaves the same way as the close icon, with
                    // dismiss(3) followed by show(0).
                    GarreNexDialogHelper.createTipsDialog(mCtx, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),
                            "ts_findpw_email_error_tips"), ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),
                            "ts_tips_button_ok"), new TipsAlertDailog.TipsDialogListener() {
                        @Override
                        public void onclick() {
                            dismiss(3);
                            show(0);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();

        // Added after super.setBaseListener runs. Unless flagged as a fast repeat, a tap on the
        // close icon calls dismiss(3) and then show(0).
        SafeSetListener("ts_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtils.isFastClick()) {
                    dismiss(3);
                    show(0);
                }
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Dropping the static reference makes a later getInstance build a new form with empty
        // fields.
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void processLogic() {

    }

}
