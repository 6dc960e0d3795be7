/*
 * Provides the shared base for the SDK's login and registration dialogs. onCreate runs initView,
 * which calls the four subclass hooks in a fixed order and then wires the back and close buttons
 * and the global login, binding and registration callbacks on WWTProxyConfig. Views are looked up
 * by resource name, so a layout that lacks an id simply skips that step instead of failing. Login
 * and registration results all end in onFinishedLogin. It hides the shared loading spinner and
 * then either passes a JSON account summary to the configured WwtCallBack or shows the error text
 * in the dialog's error strip.
 */
package com.quasarel.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTConfigManager;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.sdk.view.ProgressDialog;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout and their own logic through the abstract hooks, and inherit the
 * error strip, the button wiring and the result handling.
 */
public abstract class WWTBaseDialogAct extends WWTBaseDialog {
    private static final String TAG = WWTBaseDialogAct.class.getSimpleName();

    protected RelativeLayout rl_wrong_tips;
    protected TextView tv_message;
    protected TextView tv_title;
    /**
     * Static, so one loading spinner is shared by every dialog of this family, and any subclass's
     * dismissLoading closes the one shown by another.
     */
    protected static ProgressDialog mDialog = null;

    /**
     * Called first by initView, so the content view exists before any lookup in the hooks that
     * follow.
     */
    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();

    public WWTBaseDialogAct(Context context) {
        // The style is resolved by name at construction time, so the theme resource must be
        // packaged with the SDK under that name.
        super(context, ResourcesUtil.getStyleId(mCtx, "ts_Translucent_dialog"));
    }

    public WWTBaseDialogAct(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views and listeners are built before bind mode is cleared, and all of it happens
        // once per dialog instance on creation.
        initView();
        WWTProxyConfig.setBindMode(false);
    }

    @Override
    public void show() {
        super.show();
        // The error strip is cleared after every show, so a dialog reopened after a failed attempt
        // never shows the earlier message.
        resetLoginMessage();
    }

    protected void backtoOldActivity() {
        // Bind mode is cleared before the dismiss, so it is reset even when dismiss throws and the
        // exception is only logged.
        WWTProxyConfig.setBindMode(false);
        try {
            this.dismiss();
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
    }

    /**
     * The view is found by resource name, and a layout without "ts_iv_back" makes this a silent
     * no-op.
     */
    protected void showBackBtn(boolean is_show) {
        if (is_show) {
            SafeSetVisible("ts_iv_back", View.VISIBLE);
        } else {
            SafeSetVisible("ts_iv_back", View.GONE);
        }
    }

    protected void showCloseBtn(boolean is_show) {
        if (is_show) {
            SafeSetVisible("ts_iv_close", View.VISIBLE);
        } else {
            SafeSetVisible("ts_iv_close", View.GONE);
        }
    }

    /**
     * The first call looks up the title view and caches it, and the lookup itself forces the view
     * visible; if the layout has no such view the text is never set.
     */
    protected void setTitleMessage(int res) {
        if (tv_title == null) {
            tv_title = (TextView) SafeSetVisible("ts_title_tv", View.VISIBLE);
        }
        if (tv_title == null) {
            return;
        }
        tv_title.setText(res);
    }

    /**
     * A first call that finds the views makes them visible during the lookup and then hides both
     * straight away; the text is cleared only when both views exist.
     */
    protected void resetLoginMessage() {
        if (rl_wrong_tips == null) {
            rl_wrong_tips = (RelativeLayout) SafeSetVisible("ts_rl_wrong_tips", View.VISIBLE);
        }
        if (tv_message == null) {
            tv_message = (TextView) SafeSetVisible("ts_tv_message", View.VISIBLE);
        }
        if (rl_wrong_tips != null && tv_message != null) {
            rl_wrong_tips.setVisibility(View.GONE);
            tv_message.setVisibility(View.GONE);
            tv_message.setText("");
        }
    }

    /**
     * Returns false when either the strip or the message view is missing from the layout, so
     * callers can tell whether the message was actually shown.
     */
    protected boolean showLoginMessage(String message) {
        if (rl_wrong_tips == null) {
            rl_wrong_tips = (RelativeLayout) SafeSetVisible("ts_rl_wrong_tips", View.VISIBLE);
        }
        if (tv_message == null) {
            tv_message = (TextView) SafeSetVisible("ts_tv_message", View.VISIBLE);
        }
        if (rl_wrong_tips != null && tv_message != null) {
            rl_wrong_tips.setVisibility(View.VISIBLE);
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
            return true;
        } else {
            return false;
        }
    }

    protected void facebookLogin(FragmentActivity context ) {
        // Passes null where the other providers pass a bind type, so this path never carries a
        // binding mode.
        BasicLoginLogic.facebookLogin(context , null);
    }

    protected void accountBindFacebookLogin(FragmentActivity context ,  String bindType) {
        BasicLoginLogic.accountBindFacebookLogin(context , bindType);
    }

    protected void googleLogin(FragmentActivity context , String bindType) {
        BasicLoginLogic.googleLogin(context , bindType);
    }
    protected void appleLogin(FragmentActivity context , String bindType) {
        BasicLoginLogic.appleLogin(context , bindType);
    }

    protected void naverGameLogin(FragmentActivity context , String bindType) {
        BasicLoginLogic.naverGameLogin(context , bindType);
    }

    protected void kakaoLogin(FragmentActivity context , String bindType) {
        BasicLoginLogic.kakaoLogin(context , bindType);
    }

    protected void initView() {
        // The order matters: the subclass hooks run before the base listeners, so the base back
        // and close handlers replace any click listeners the subclass set on those same two ids.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        setBaseListener();
        setLoginListener();
    }

    protected void setBaseListener() {
        // The error strip starts hidden; only showLoginMessage makes it visible again.
        SafeSetVisible("ts_rl_wrong_tips", View.GONE);
        SafeSetListener("ts_iv_back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backtoOldActivity();
            }
        });
        SafeSetListener("ts_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected View SafeSetListener(String resName, View.OnClickListener listener) {
        View view = null;
        try {
            // An id of 0 is treated as "not in this layout", which leaves view null and skips the
            // listener. Any exception is printed, and null is returned in the same way.
            int id = ResourcesUtil.getViewID(mCtx, resName);
            if (id != 0) {
                view = findViewById(id);
            }
            if (view != null) {
                view.setOnClickListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    protected View SafeSetVisible(String resName, int visibility) {
        View view = null;
        try {
            // Works like SafeSetListener but sets visibility, and returns the view so callers can
            // cache it. The view is changed as a side effect even when the caller only wanted the
            // reference.
            int id = ResourcesUtil.getViewID(mCtx, resName);
            if (id != 0) {
                view = findViewById(id);
            }
            if (view != null) {
                view.setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches hand the key to the parent handler, so the back key behaves exactly like
        // any other key here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void setLoginListener() {
        /** 已注册用户登录 **/
        WWTLogUtil.d("WWTHttpsUtil:quickLogin. ================6 初始化: ");
        // The account login, third-party binding, third-party login and both registration paths
        // are all registered here each time a dialog is built, and each one funnels its result
        // into onFinishedLogin, apart from the binding path.
        WWTProxyConfig.setLoginListener(new WWTListener.onLoginListener() {
            @Override
            public void onFinished(int result, final UserData accountData) {
                WWTLogUtil.d("WWTHttpsUtil:quickLogin. ================4 result: " + accountData);
                onFinishedLogin(result, accountData);
            }
        });

        /**第三方绑定回调 **/
        WWTProxyConfig.setBindThirdLoginListener(new WWTListener.onBindThirdLoginListener() {
            @Override
            public void onFinished(int result) {
                // On any binding result the bind dialog is dismissed, the floating window is
                // recreated and shown only when review is 0, and the raw result code is stored in
                // SING_TYPE.
                XBBindPlatformActivity.getInstance().dismiss();
                if(WWTProxyConfig.review == 0) {
                    XBFloatWindow.getInstance().onCreate(mCtx);
                    XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                }

                XBProxyConfig.SING_TYPE = result;
            }
        });

        /** 第三方登录回调 **/
        WWTProxyConfig.setThirdLoginListener(new WWTListener.onThirdLoginListener() {
            @Override
            public void onFinished(int result, final UserData accountData) {
                // The normal success or failure handling runs first, so the dialogs are already
                // closed and the game callback has fired before the first-login extras below run.
                onFinishedLogin(result, accountData);
                if(result == 1) {
                    // A non-empty password marks a first third-party login. For example, result 1
                    // with password "abc" saves the user data, hands the account to the info
                    // dialog, shows and dismisses dialog 5, and shows the quick-register toast.
                    // The same result with an empty password stops after onFinishedLogin.
                    if(accountData != null && accountData.getPassword().length() > 0) {
                        WWTLogUtil.d("第三方登录成功并是第一次");
                        AppUtil.getInstance(mCtx).saveAllUserData(accountData);
                        WwtCatchUserInfoActivity.getInstance().setAccountInfo(accountData.getPassport(), accountData.getPassword());
                        WWTBaseDialog.show(5);
                        WWTBaseDialog.dismiss(5);
                        ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "ts_quick_reg_toast"));
                    }
                }
            }
        });

        /** 注册回调 **/
        WWTProxyConfig.setRegisterLitener(new WWTListener.onRegisterListener() {

            @Override
            public void onFinished(int result, UserData userData) {
                // The analytics event is chosen from the class of the dialog currently on top and,
                // for the first-login dialog, from its selected tab.
                Dialog currentDialog = getCurrentDialog();
                if(currentDialog != null) {
                    if(result == 1) {
                        // Classes are compared by simple name, so any class with the same simple
                        // name also matches. For example, success on the first-login dialog with
                        // tab 0 logs "succ_quickRegister_event" with the user's uid, and tab 1
                        // logs "succ_WDregister_event".
                        if (currentDialog.getClass().getSimpleName().equals(WwtFirstLoginActivity.class.getSimpleName())) {
                            // quickRegister
                            if (WwtFirstLoginActivity.getInstance().getTabview() != null) {
                                // A tab index other than 0 or 1, or a missing tab view, logs no
                                // event at all.
                                if (WwtFirstLoginActivity.getInstance().getTabview().getSelectedIndex() == 0) {
                                    WWTLogUtil.d("success quickregister log");
                                    WWTHttpUtil.getEventLog("succ_quickRegister_event"
                                            , null != userData ? userData.getUid() : null
                                            , null);
                                } else if (WwtFirstLoginActivity.getInstance().getTabview().getSelectedIndex() == 1) {
                                    WWTLogUtil.d("success register log");
                                    WWTHttpUtil.getEventLog("succ_WDregister_event"
                                            , null != userData ? userData.getUid() : null
                                            , null);
                                }
                            }
                        }
                        else if(currentDialog.getClass().getSimpleName().equals(WwtRegisterActivity.class.getSimpleName())) {
                            WWTLogUtil.d("success register log");
                            WWTHttpUtil.getEventLog("succ_WDregister_event"
                                    , null != userData ? userData.getUid() : null
                                    , null);
                        }
                    }
                    else {
                        // Failure events carry no uid, because the registration produced no usable
                        // account.
                        if (currentDialog.getClass().getSimpleName().equals(WwtFirstLoginActivity.class.getSimpleName())) {
                            // quickRegister
                            if (WwtFirstLoginActivity.getInstance().getTabview() != null) {
                                if (WwtFirstLoginActivity.getInstance().getTabview().getSelectedIndex() == 0) {
                                    WWTLogUtil.d("fail quickregister log");
                                    WWTHttpUtil.getEventLog("fail_quickRegister_event"
                                            , null
                                            , null);
                                } else if (WwtFirstLoginActivity.getInstance().getTabview().getSelectedIndex() == 1) {
                                    WWTLogUtil.d("fail register log");
                                    WWTHttpUtil.getEventLog("fail_WDregister_event"
                                            , null
                                            , null);
                                }
                            }
                        }
                        else if(currentDialog.getClass().getSimpleName().equals(WwtRegisterActivity.class.getSimpleName())) {
                            WWTLogUtil.d("fail register log");
                            WWTHttpUtil.getEventLog("fail_WDregister_event"
                                    , null
                                    , null);
                        }
                    }
                }
                // Runs whether or not an event was logged. The "Registration" statistic is sent on
                // success only.
                onFinishedLogin(result, userData);
                if (result == 1) {
                    WwtStatistics.getInstance().setEvent("Registration");
                }
            }
        });

        //email register
        WWTProxyConfig.setRegisterEmailListener(new WWTListener.onRegisterEmailListener() {

            @Override
            public void onFinished(int result, UserData userData) {
                // Mirrors the registration listener above, with the same class and tab checks. The
                // only difference is the event names: tab 1 and the register dialog report the
                // "emailRegister" events, while tab 0 still reports the quick-register events.
                Dialog currentDialog = getCurrentDialog();
                if(currentDialog != null) {
                    if(result == 1) {
                        if (currentDialog.getClass().getSimpleName().equals(WwtFirstLoginActivity.class.getSimpleName())) {
                            // quickRegister
                            if (WwtFirstLoginActivity.getInstance().getTabview() != null) {
                                if (WwtFirstLoginActivity.getInstance().getTabview().getSelectedIndex() == 0) {
                                    WWTLogUtil.d("success quickregister log");
                                    WWTHttpUtil.getEventLog("succ_quickRegister_event"
                                            , null != userData ? userData.getUid() : null
                                            , null);
                                } else if (WwtFirstLoginActivity.getInstance().getTabview().getSelectedIndex() == 1) {
                                    WWTLogUtil.d("success register log");
                                    WWTHttpUtil.getEventLog("succ_emailRegister_event"
                                            , null != userData ? userData.getUid() : null
                                            , null);
                                }
                            }
                        }
                        else if(currentDialog.getClass().getSimpleName().equals(WwtRegisterActivity.class.getSimpleName())) {
                            WWTLogUtil.d("success register log");
                            WWTHttpUtil.getEventLog("succ_emailRegister_event"
                                    , null != userData ? userData.getUid() : null
                                    , null);
                        }
                    }
                    else {
                        if (currentDialog.getClass().getSimpleName().equals(WwtFirstLoginActivity.class.getSimpleName())) {
                            // quickRegister
                            if (WwtFirstLoginActivity.getInstance().getTabview() != null) {
                                // Tab 0 is reported as a quick-register failure even on the email
                                // path, matching the success branch above.
                                if (WwtFirstLoginActivity.getInstance().getTabview().getSelectedIndex() == 0) {
                                    WWTLogUtil.d("fail quickregister log");
                                    WWTHttpUtil.getEventLog("fail_quickRegister_event"
                                            , null
                                            , null);
                                } else if (WwtFirstLoginActivity.getInstance().getTabview().getSelectedIndex() == 1) {
                                    WWTLogUtil.d("fail register log");
                                    WWTHttpUtil.getEventLog("fail_emailRegister_event"
                                            , null
                                            , null);
                                }
                            }
                        }
                        else if(currentDialog.getClass().getSimpleName().equals(WwtRegisterActivity.class.getSimpleName())) {
                            WWTLogUtil.d("fail register log");
                            WWTHttpUtil.getEventLog("fail_emailRegister_event"
                                    , null
                                    , null);
                        }
                    }
                }
                // As on the non-email path, the result handling and the success-only
                // "Registration" statistic run whether or not any dialog or event matched.
                onFinishedLogin(result, userData);
                if (result == 1) {
                    WwtStatistics.getInstance().setEvent("Registration");
                }

            }
        });
    }

    protected void showLoading() {
        // A loader already shown is dismissed before its reference is replaced.
        dismissLoading();
        // The spinner is created from mCtx rather than from the dialog, and it is stored in the
        // shared static field so that later result handling can close it.
        mDialog = ProgressDialog.createDialog(mCtx);
        mDialog.show();
    }

    protected void dismissLoading() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the reference makes a second call a no-op and stops an already dismissed
            // spinner from being dismissed again.
            mDialog = null;
        }
    }

    private void onFinishedLogin(int result, final UserData accountData) {
        // The spinner is closed first on both success and failure, so a failed request never
        // leaves the loader on screen.
        dismissLoading();
        WwtCallBack callBack = WWTConfigManager.getCallBack();
        // A result of 1 means success; any other code is treated as an error code and turned into
        // display text.
        if (result == 1) {// 成功
            closeAllActivity();//登录成功逻辑：先关闭所有弹窗在返回给CP数据
            // If a put fails, the exception is printed and the partly filled JSON is still sent,
            // so the game can receive an object with some of these keys missing.
            JSONObject json = new JSONObject();
            try {
                json.put("uid", accountData.getUid());
                json.put("account", accountData.getPassport());
                json.put("token", accountData.getSessionid());
                json.put("review", accountData.getReview());
                json.put("fb_info", accountData.getFb_private());
            } catch(JSONException e) {
                e.printStackTrace();
            }

            WWTLogUtil.d("onFinishedLogin 登录成功并回调");
            // The game receives status 1, the localized "ts_loginsuccess" text read through the
            // SDK's current activity, and the JSON of uid, account, token, review and fb_info.
            callBack.onCallback(new WwtLoginResult(
                    1, ResourcesUtil
                    .getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_loginsuccess"), json));

        } else {
            // On failure the game callback is not invoked at all; the user sees only the mapped
            // message in this dialog's error strip, and nothing is shown if the layout has no
            // strip.
            showLoginMessage(WWTHttpApi.ErroCodeMsg(result));
        }
    }
}
