/*
 * Shows a two-tab dialog for signing in to an account or registering one by email, with an
 * agreement toggle that gates every sign-in and register action. findViewById builds the tabs
 * through initTabView. Picking a tab inflates that tab's layout into ts_rl_content, and
 * changeContentUI then wires the login or register views, so those view fields are reassigned on
 * each switch. setListener registers the email-code callback and creates timeHandler; together
 * with resendVerCodeTime these run the resend countdown, which the tab listener can also stop.
 * Requests go out through WWTHttpUtil with mCtx cast to FragmentActivity, and the single shared
 * instance is dropped on dismiss.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.VerifyUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.view.tabview.TabIndicatorView;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.listener.XBShareListener;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.sdk.XBShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次登录页面（登录 / 邮箱注册）
 */
public class WwtFirstLoginActivity extends WWTBaseDialogAct {

    /**
     * Created lazily by getInstance and set back to null in dismiss, so the next getInstance after
     * a dismiss builds a fresh dialog with new views.
     */
    private static WwtFirstLoginActivity instance = null;

    // UI
    private LinearLayout ts_ll_root;// 最外层包裹 LinearLayout

    private RelativeLayout ts_rl_content;// 中间 tabview 协议之间的 RelativeLayout

    // 登录页面
    private EditText ts_et_login_account;
    private ImageView ts_iv_login_account_delete;
    private EditText ts_et_login_password;
    private ImageView ts_iv_login_password_hide;

    // 注册页面
    private EditText xb_edt_register_email;
    private ImageView xb_iv_email_delete;
    private EditText xb_edt_verification_code;
    private TextView xb_tv_send_verification_code;
    private EditText xb_et_newpassword;
    private ImageView xb_iv_register_email_password_hide;
    private EditText xb_et_again_newpassword;
    private ImageView xb_iv_register_again_email_password_hide;

    // 协议相关
    private LinearLayout ts_ll_agree;// 协议相关 LinearLayout
    private ImageView ts_iv_agree;// 是否同意协议的 ImageView
    private TextView ts_tv_agree;// 同意协议的文本控件
    private TextView ts_tv_permission;// 权限的文本控件
    private TabIndicatorView ts_tabview;// tabview
    /**
     * Seconds left before another code may be requested. The success callback in setListener
     * resets it to 60 and timeHandler counts it down, so a value under 60 means a countdown has
     * run since the last reset; it stays at 0 once one finishes.
     */
    private int resendVerCodeTime = 60;// 默认 60 秒可以重新获取验证码
    /**
     * Assigned in setListener. Only message what 0 is ever sent or removed, and each one it
     * handles moves the countdown on by one second.
     */
    private Handler timeHandler = null;// 发送验证码成功后重新获取的时间倒计时

    // tab 标题及对应的内容布局
    private final String contentItemTitles[] = {ResourcesUtil.getStringFormResouse(mCtx, "xb_login_game"),
            ResourcesUtil.getStringFormResouse(mCtx, "xb_register_titile")};
    /**
     * Indexed by the tab position passed to OnSelected, so this array must keep the same order as
     * contentItemTitles, from which initTabView adds the tabs: 0 is login, 1 is email
     * registration.
     */
    private final int contentItemLayoutIds[] = {
            // 登录
            ResourcesUtil.getLayoutId(mCtx, "ts_activity_login"),
            // 邮箱注册
            ResourcesUtil.getLayoutId(mCtx, "xb_activity_register_email")
    };

    /**
     * Checked by every sign-in, register and forgot-password handler, flipped by the ts_iv_agree
     * click handler, and set back to true in findViewById.
     */
    private boolean isAgree = true;// 是否同意协议：默认是同意的

    public WwtFirstLoginActivity(Context context) {
        super(context);
    }

    public WwtFirstLoginActivity(Context context, int defStyle) {
        super(context, defStyle);
    }

    /**
     * The first call builds the dialog with the shared mCtx inside a lock on the class. The outer
     * null check lets later calls return the same object without locking, until dismiss clears it.
     */
    public static WwtFirstLoginActivity getInstance() {
        if (null == instance) {
            synchronized (WwtFirstLoginActivity.class) {
                if (null == instance) {
                    instance = new WwtFirstLoginActivity(mCtx);
                }
            }
        }

        return instance;
    }

    /**
     * Exposes the tab view whose selection drives changeContentUI, so code holding it can change
     * the visible tab.
     */
    public TabIndicatorView getTabview() {
        return ts_tabview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "ts_activity_first_login_v2"));
    }

    @Override
    protected void findViewById() {
        // UI
        ts_ll_root = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_root"));
        ts_rl_content = findViewById(ResourcesUtil.getViewID(mCtx, "ts_rl_content"));
        ts_ll_agree = findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_agree"));
        ts_iv_agree = findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_agree"));
        ts_tv_agree = findViewById(ResourcesUtil.getViewID(mCtx, "ts_tv_agree"));
        ts_tv_permission = findViewById(ResourcesUtil.getViewID(mCtx, "ts_tv_permission"));
        ts_tabview = findViewById(ResourcesUtil.getViewID(mCtx, "ts_tabview"));
        // Each fresh build of the views starts with the agreement accepted.
        isAgree = true;

        // Runs after ts_tabview is looked up above, because initTabView fills that view with tabs
        // and selects its first one.
        initTabView();

        // The root gets a fixed width from ScreenUtil.toDip of 345, while its height goes through
        // the same helper with the WRAP_CONTENT constant as input.
        ViewGroup.LayoutParams bg_params = ts_ll_root.getLayoutParams();
        bg_params.width = ScreenUtil.toDip(mCtx, 345f);
        bg_params.height = ScreenUtil.toDip(mCtx, ViewGroup.LayoutParams.WRAP_CONTENT);
        ts_ll_root.setLayoutParams(bg_params);
    }

    /**
     * Builds one TextView tab per entry in contentItemTitles, all sharing one LayoutParams object
     * and one unselected Drawable, then attaches the selection listener and selects tab 0. If
     * ts_tabview was not found, nothing is built.
     */
    private void initTabView() {
        if (null != ts_tabview) {

            TabIndicatorView.OnSelectedListener selectedListener = new TabIndicatorView.OnSelectedListener() {

                @Override
                public void OnSelected(View tabView, int position) {
                    // Inflates a new copy of the tab's layout on every selection, so text typed in
                    // a tab is lost when the user switches away and back.
                    WwtFirstLoginActivity.this.changeContentUI(View.inflate(mCtx, contentItemLayoutIds[position],
                            null));
                    // 未选择的样式
                    if (null != ts_tabview && null != ts_tabview.getTabsView()
                            && !ts_tabview.getTabsView().isEmpty()) {
                        // Every tab, including the one just picked, is first reset to the
                        // unselected background, so only the tab styled below keeps a selected
                        // look.
                        for (View view : ts_tabview.getTabsView()) {
                            if (view instanceof TextView) {
                                int unselectedBgId = ResourcesUtil.getDrawableId(mCtx, "xb_unchoose_background");
                                Drawable unselectedBg = mCtx.getResources().getDrawable(unselectedBgId);
                                ((TextView) view).setBackground(unselectedBg);
                                ((TextView) view).setTextColor(0xa1a1a1a1);
                            }
                        }
                    }

                    // 选择的样式
                    if (tabView instanceof TextView) {
                        int selectedBgId = ResourcesUtil.getDrawableId(mCtx, "xb_choose_background_right");
                        // The selected background defaults to the right-hand drawable; only the
                        // first tab, the login one, gets the left-hand drawable, which fits a row
                        // of two tabs.
                        if (ts_tabview.getTabsView().get(0).equals(tabView)) {
                            // Going to the login tab removes any pending countdown message, so the
                            // handler stops ticking. resendVerCodeTime keeps the value it had
                            // until the next successful send resets it to 60.
                            if (resendVerCodeTime < 60) {
                                // 如果不为空，清除重新获取验证码的倒计时
                                if (null != timeHandler) {
                                    timeHandler.removeMessages(0);// 表示清除的意思
                                }
                            }

                            selectedBgId = ResourcesUtil.getDrawableId(mCtx, "xb_choose_background_left");
                        }
                        Drawable selectedBg = mCtx.getResources().getDrawable(selectedBgId);
                        ((TextView) tabView).setBackground(selectedBg);
                        ((TextView) tabView).setTextColor(0xa1a1a1a1);
                    }
                }
            };

            // One 80 by 35 dip LayoutParams instance is shared by every tab.
            ViewGroup.LayoutParams tabParams = new ViewGroup.LayoutParams(ScreenUtil.dip2px(mCtx, 80),
                    ScreenUtil.dip2px(mCtx, 35));
            int unselectedBgId = ResourcesUtil.getDrawableId(mCtx, "xb_unchoose_background");
            Drawable unselectedBg = mCtx.getResources().getDrawable(unselectedBgId);
            for (String s : contentItemTitles) {

                TextView tabView = new TextView(mCtx);
                tabView.setText(s);
                tabView.setTextSize(18);
                tabView.setTextColor(0xa1a1a1a1);
                tabView.setLayoutParams(tabParams);
                tabView.setGravity(Gravity.CENTER);
                tabView.setBackground(unselectedBg);

                ts_tabview.addTab(tabView);
            }

            // setCurrentTab(0) is the last call in the chain, made after the selection listener is
            // attached.
            ts_tabview.setBarNoSelectedColor(0xffffff).setBarSelectedColor(0xffffff)
                    .setBarWidth(ScreenUtil.dip2px(mCtx, 80)).setOnSelectedListener(selectedListener)
                    .setCurrentTab(0);

        }

    }

    /**
     * Replaces whatever was in ts_rl_content with the given layout and wires it by the tab view's
     * current index. It therefore relies on getSelectedIndex already naming the new tab when
     * OnSelected runs; any index other than 0 or 1 leaves the new layout unwired.
     */
    private void changeContentUI(View layout) {
        if (null != ts_rl_content) {
            ts_rl_content.removeAllViews();
            ts_rl_content.addView(layout);

            // 监听每个ContentItem点击事件
            if (ts_tabview.getSelectedIndex() == 0) {// 登录
                // The container is passed rather than the inflated layout. View.findViewById also
                // searches descendants, so the lookups in initLoginView still reach the new views.
                initLoginView(ts_rl_content);
            } else if (ts_tabview.getSelectedIndex() == 1) {// 注册
                initRegisterView(ts_rl_content);
            }

        }
    }

    /**
     * Looks up the login fields, sets the visibility of the third-party row from config, then
     * hooks text watchers and click handlers. It must run after the login layout has been added to
     * ts_rl_content.
     */
    private void initLoginView(View layout) {
        if (null != layout) {
            ts_et_login_account = layout.findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_login_account"));
            ts_et_login_password = layout.findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_login_password"));
            ts_iv_login_account_delete = layout.findViewById(ResourcesUtil.getViewID(mCtx,
                    "ts_iv_login_account_delete"));
            ts_iv_login_password_hide = layout.findViewById(ResourcesUtil.getViewID(mCtx,
                    "ts_iv_login_password_hide"));

            LinearLayout ts_ll_bottom_facebook = layout.findViewById(ResourcesUtil.getViewID(mCtx,
                    "ts_ll_bottom_facebook"));
            // The key defaults to "false" when unset. "false" or null hides the row, "true" shows
            // it, and any other string leaves the visibility the layout declares.
            String isOpenFacebook = PlatformConfig.getInstance().getData("IS_OPEN_FACEBOOK", "false");
            if (null == isOpenFacebook || isOpenFacebook.equals("false")) {
                ts_ll_bottom_facebook.setVisibility(View.GONE);
            } else {
                if (isOpenFacebook.equals("true")) {
                    ts_ll_bottom_facebook.setVisibility(View.VISIBLE);
                }
            }

            setEditTextWithDelete(ts_et_login_account, ts_iv_login_account_delete);

            ts_et_login_password.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any typed character shows the show/hide icon. Clearing the field hides the
                    // icon and puts the field back to masked with the hide image, so the next
                    // password starts hidden and the icon matches its state.
                    if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                        ts_iv_login_password_hide.setVisibility(View.VISIBLE);
                    } else {
                        ts_iv_login_password_hide.setVisibility(View.GONE);
                        ts_iv_login_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                        ts_et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            SafeSetListener("ts_iv_login_account_delete", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ts_et_login_account.setText("");
                    ts_iv_login_account_delete.setVisibility(View.GONE);
                }
            });

            SafeSetListener("ts_iv_login_password_hide", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the two known transformation methods are toggled. If the field has
                    // neither, a tap changes nothing but the cursor position.
                    if (ts_et_login_password.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                        ts_et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        ts_iv_login_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                    } else if (ts_et_login_password.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        ts_et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        ts_iv_login_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_show_v2"));
                    }
                    ts_et_login_password.setSelection(ts_et_login_password.getText().length());// 将光标移至文字末尾
                }

            });

            // Unlike the guest and third-party buttons, this one has no fast-click guard, so every
            // tap that passes the checks sends its own login request.
            SafeSetListener("ts_login_account_btn", new View.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {

                    // 账号登录
                    if (isAgree == false) {
                        ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                    } else {
                        // Both fields are trimmed before the check and before sending, so a
                        // whitespace-only entry counts as empty and "  abc " is sent as "abc".
                        String userName = ts_et_login_account.getText().toString().trim();
                        if (TextUtils.isEmpty(userName)) {
                            String tips = ResourcesUtil.getStringFormResouse(mCtx, "ts_inputaccout");
                            WWTHttpUtil.showTipsforString(tips);
                            showLoginMessage(tips);
                            return;
                        }

                        String password = ts_et_login_password.getText().toString().trim();
                        if (TextUtils.isEmpty(password)) {
                            String tips = ResourcesUtil.getStringFormResouse(mCtx, "ts_inputpw");
                            WWTHttpUtil.showTipsforString(tips);
                            showLoginMessage(tips);
                            return;
                        }

                        // The click event is logged only after both fields have passed their
                        // checks.
                        WWTLogUtil.d("wd click first login log");
                        WWTHttpUtil.getEventLog("click_WDlogin_event", null, null);
                        // mCtx must be a FragmentActivity here or the cast throws
                        // ClassCastException; the same holds for every cast of mCtx in this class.
                        WWTHttpUtil.login((FragmentActivity) mCtx, userName, password, false);
                    }
                }
            });

            SafeSetListener("ts_tv_account_cancel", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WWTBaseDialog.dismiss(0);
                    WWTBaseDialog.show(8);
                }
            });

            // Uses the same agreement check as the login button but reads no input; it only
            // switches dialogs through WWTBaseDialog.
            SafeSetListener("ts_tv_login_password_find", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAgree == false) {
                        ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                    } else {
                        WWTBaseDialog.dismiss(0);
                        WWTBaseDialog.show(3);
                    }
                }
            });

            // Guest sign-in reuses a stored visitor account when the record is complete and
            // otherwise asks the server for a new one. A tap for which FastClickUtils.isFastClick
            // returns true is dropped.
            SafeSetListener("ts_ll_bottom_login_guest", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!FastClickUtils.isFastClick()) {

                        // 快速注册
                        if (isAgree == false) {
                            ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                        } else {

                            WWTLogUtil.d("wd quick register log");
                            WWTHttpUtil.getEventLog("quick_register_event", null, null);

                            // 读取本地保存的游客账号信息
                            String visitor_user_info = AppUtil
                                    .getInstance(WDSdk.getInstance().getActivity())
                                    .getDataFromFile("VisitorUserData.cfg", "visitor_info", "");

                            String visitorUserName = null;// 游客用户名
                            String visitorUserId = null;
                            String visitorPassword = null;

                            // An empty or missing record skips parsing and leaves all three values
                            // null.
                            if (null != visitor_user_info && !visitor_user_info.equals("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(visitor_user_info);

                                    visitorUserName = jsonObject.getString("visitor_name");
                                    visitorUserId = jsonObject.getString("visitor_user_id");
                                    visitorPassword = jsonObject.getString("visitor_password");
                                } catch (JSONException e) {
                                    // A stored record that is not valid JSON, or lacks any of the
                                    // three keys (getString throws on a missing key), leaves a
                                    // value null, so a new account is requested below.
                                    e.printStackTrace();
                                }
                            }

                            WWTLogUtil.d("wd quick register log. visitorUserName: " + visitorUserName
                                    + ", visitorUserId: " + visitorUserId);

                            // All three values must be present and non-empty for the stored
                            // account to be reused. For example, a record with an empty
                            // visitor_password falls through to a new-account request.
                            if (null != visitorUserName && null != visitorUserId && null != visitorPassword
                                    && !visitorUserName.equals("") && !visitorUserId.equals("")
                                    && !visitorPassword.equals("")) {
                                WWTHttpUtil.login((FragmentActivity) mCtx, visitorUserName, visitorPassword, false);
                            } else {
                                // The request is sent first and its reply listener is registered
                                // right after, so the reply is handled by the onFinished below.
                                WWTHttpUtil.getOfficialAccount((FragmentActivity) mCtx);

                                WWTProxyConfig.setTsAccountListener(new WWTListener.onTsAccountListener() {
                                    @Override
                                    public void onFinished(int ret, JSONObject jsonObject) {
                                        try {
                                            // optJSONObject gives null when "data" is absent, and
                                            // the has() call then throws. The catch below shows a
                                            // tip for a success without data (a failure's tip is
                                            // already shown). isLimitReg is read from the
                                            // top-level object, not from "data".
                                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                            String userName = "";
                                            // A reply without user, pass or email leaves that
                                            // value as an empty string; userNameRegister then
                                            // rejects an empty name or password.
                                            if (dataJsonObject.has("user")) {
                                                userName = dataJsonObject.optString("user");
                                            }
                                            String password = "";
                                            if (dataJsonObject.has("pass")) {
                                                password = dataJsonObject.optString("pass");
                                            }
                                            String email = "";
                                            if (dataJsonObject.has("email")) {
                                                email = dataJsonObject.optString("email");
                                            }
                                            boolean isLimitReg = false;
                                            if (jsonObject.has("isLimitReg")) {
                                                isLimitReg = jsonObject.optBoolean("isLimitReg");
                                            }
                                            // When the reply sets isLimitReg, only the tip for ret
                                            // is shown, and nothing is stored or registered.
                                            if (isLimitReg) {
                                                WWTHttpUtil.showTips(ret);
                                            } else {
                                                WWTLogUtil.d("测试====================== wd quick register log");
                                                // The new name and password are handed to
                                                // WwtCatchUserInfoActivity before registration is
                                                // tried, so they are kept there even if
                                                // userNameRegister rejects them.
                                                WwtCatchUserInfoActivity.getInstance().setAccountInfo(userName,
                                                        password);

                                                WWTBaseDialog.show(5);
                                                WWTBaseDialog.dismiss(5);

                                                ToastUtil.showMessage(mCtx,
                                                        ResourcesUtil.getStringId(mCtx, "ts_quick_reg_toast"));
                                                // The length rules in userNameRegister apply to the
                                                // account name and password returned by the server.
                                                userNameRegister(userName, password, email);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (ret == 1) {
                                                WWTHttpUtil.showTips(WWTHttpApi.ERRORFORMAT);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });

            // Facebook 登录
            SafeSetListener("ts_ll_bottom_facebook", new View.OnClickListener() {

                // Each third-party button follows the same steps: a fast-click guard, the
                // agreement check, then a base-class sign-in helper with mCtx cast to
                // FragmentActivity. Only this one also logs an event.
                @Override
                public void onClick(View v) {
                    if (!FastClickUtils.isFastClick()) {
                        // facebook登录
                        if (isAgree == false) {
                            ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                        } else {
                            WWTLogUtil.d("FB login click log");
                            WWTHttpUtil.getEventLog("click_FBlogin_event", null, null);
                            WwtFirstLoginActivity.this.facebookLogin((FragmentActivity) mCtx);
                        }
                    }

                }
            });

            // Google 登录
            SafeSetListener("ts_ll_bottom_google", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!FastClickUtils.isFastClick()) {
                        // google登录
                        if (isAgree == false) {
                            ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                        } else {
                            WWTLogUtil.d("Google login click log");
                            // googleLogin, appleLogin, naverGameLogin and kakaoLogin all get null
                            // as their second argument.
                            WwtFirstLoginActivity.this.googleLogin((FragmentActivity) mCtx, null);
                        }
                    }
                }
            });

            // Apple 登录
            SafeSetListener("ts_ll_bottom_apple", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!FastClickUtils.isFastClick()) {
                        // apple登录
                        if (isAgree == false) {
                            ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                        } else {
                            WWTLogUtil.d("Apple login click log");
                            WwtFirstLoginActivity.this.appleLogin((FragmentActivity) mCtx, null);
                        }
                    }
                }
            });

            // Naver Game 登录
            SafeSetListener("ts_ll_bottom_ng", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtils.isFastClick()) {
                        if (isAgree == false) {
                            ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                        } else {
                            WWTLogUtil.d("NaverGame login click log");
                            WwtFirstLoginActivity.this.naverGameLogin((FragmentActivity) mCtx, null);
                        }
                    }
                }
            });

            // KakaoTalk游戏
            SafeSetListener("ts_ll_bottom_kk", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtils.isFastClick()) {
                        if (isAgree == false) {
                            ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                        } else {
                            WWTLogUtil.d("WwtFirstLoginActivity:kakao login click log");
                            WwtFirstLoginActivity.this.kakaoLogin((FragmentActivity) mCtx, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a fixed share payload and hands it to XBShare.share with two listeners. Only the
     * first listener does anything: it logs the result code and info.
     */
    private void share() {
        new XBShare();

        // 分享到Facebook
        JSONObject shareInfo = new JSONObject();
        try {
            shareInfo.put("SDKHostUrl", "http://share-host.example/ldy/");
            // org.json's put with a null value removes the key, so the payload sent has no
            // ImageUrl entry.
            shareInfo.put("ImageUrl", null);
            shareInfo.put("Type", "share_type_link");
            shareInfo.put("quote", "测试quote。");
            shareInfo.put("message", "测试内容信息!!!");

        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, so share fails outright instead of
            // sending a partial payload.
            throw new RuntimeException(e);
        }

        XBShare.share(mCtx,
                0,
                shareInfo.toString(),
                new FacebookInterface.OnFacebookGameShareListener() {
                    @Override
                    public void onFacebookGameShareFinished(int resultCode, String info) {
                        WWTLogUtil.d("分享回调结果：resultCode: " + resultCode + ", info: " + info);
                    }
                },
                new XBShareListener() {
                    @Override
                    public void onGameShareFinished(int resultCode, int declareCode, String info) {

                    }
                });
    }

    /**
     * Looks up the registration fields, then wires the send-code button, the two password
     * show/hide toggles and the register button. Like initLoginView, it runs on each freshly
     * inflated register layout.
     */
    private void initRegisterView(View layout) {
        if (null != layout) {
            xb_edt_register_email = layout.findViewById(ResourcesUtil.getViewID(mCtx, "xb_edt_register_email"));
            xb_edt_verification_code = layout.findViewById(ResourcesUtil.getViewID(mCtx,
                    "xb_edt_verification_code"));
            xb_tv_send_verification_code = layout.findViewById(ResourcesUtil.getViewID(mCtx,
                    "xb_tv_send_verification_code"));
            xb_et_newpassword = layout.findViewById(ResourcesUtil.getViewID(mCtx, "xb_et_newpassword"));
            xb_et_again_newpassword = layout.findViewById(ResourcesUtil.getViewID(mCtx,
                    "xb_et_again_newpassword"));

            xb_iv_email_delete = layout.findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_email_delete"));
            xb_iv_register_email_password_hide = layout.findViewById(ResourcesUtil.getViewID(
                    mCtx, "xb_iv_register_email_password_hide"));
            xb_iv_register_again_email_password_hide = layout.findViewById(ResourcesUtil.getViewID(
                    mCtx, "xb_iv_register_again_email_password_hide"));

            if (getChangeTexthint()) {
                setEditTextHint(xb_edt_register_email, 11);
                setEditTextHint(xb_et_newpassword, 11);
                setEditTextHint(xb_et_again_newpassword, 11);
            }
            setEditTextWithDelete(xb_edt_register_email, xb_iv_email_delete);

            // 获取邮箱验证码
            xb_tv_send_verification_code.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Validation reads the untrimmed text, while the request below sends the
                    // trimmed text. An empty field gets the enter-email tip, and a value that
                    // VerifyUtil.isEmail rejects gets the format tip.
                    if (!TextUtils.isEmpty(xb_edt_register_email.getText().toString())) {
                        if (!VerifyUtil.isEmail(xb_edt_register_email.getText().toString())) {
                            WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx,
                                    "ts_emailformaterror"));
                            return;
                        }
                    } else {
                        WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx,
                                "xb_input_account_email"));
                        return;
                    }

                    // Email and button are locked before the request, so the address cannot change
                    // and no second request goes out while waiting. The callback in setListener
                    // unlocks them on failure; on success the countdown unlocks them once it
                    // reaches 0.
                    xb_edt_register_email.setEnabled(false);
                    xb_tv_send_verification_code.setClickable(false);
                    // The progress bar is shown only if it is not already up; the callback in
                    // setListener hides it whatever the result.
                    if (!ProgressBarUtil.isShow()) {
                        ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
                    }
                    WWTHttpUtil.getBindEmailCode(xb_edt_register_email.getText().toString().trim(),
                            "email_reg");
                }
            });

            xb_et_newpassword.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same rule as the login password watcher: typing shows the toggle, and
                    // clearing hides it and restores masking with the hide image.
                    if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                        xb_iv_register_email_password_hide.setVisibility(View.VISIBLE);
                    } else {
                        xb_iv_register_email_password_hide.setVisibility(View.GONE);
                        xb_iv_register_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,
                                "ts_ico_hide_v2"));
                        xb_et_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            xb_et_again_newpassword.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                        xb_iv_register_again_email_password_hide.setVisibility(View.VISIBLE);
                    } else {
                        xb_iv_register_again_email_password_hide.setVisibility(View.GONE);
                        xb_iv_register_again_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,
                                "ts_ico_hide_v2"));
                        xb_et_again_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The send-code button's clickable state and background are recomputed here
                    // from the email field each time the confirm-password text changes; editing
                    // only the email does not run this.
                    if (TextUtils.isEmpty(xb_edt_register_email.getText().toString().trim())) {
                        xb_tv_send_verification_code.setClickable(false);
                        xb_tv_send_verification_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,
                                "ts_canclick_no_bg_v2"));
                    } else {
                        xb_tv_send_verification_code.setClickable(true);
                        xb_tv_send_verification_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,
                                "ts_canclick_yes_bg_v2"));
                    }
                }
            });

            SafeSetListener("xb_iv_email_delete", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    xb_edt_register_email.setText("");
                    xb_iv_email_delete.setVisibility(View.GONE);
                }
            });

            SafeSetListener("xb_iv_register_email_password_hide", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Same toggle as the login password: only the two known transformation methods
                    // are switched, then the cursor moves to the end.
                    if (xb_et_newpassword.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                        xb_et_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        xb_iv_register_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,
                                "ts_ico_hide_v2"));
                    } else if (xb_et_newpassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        xb_et_newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        xb_iv_register_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,
                                "ts_ico_show_v2"));
                    }
                    xb_et_newpassword.setSelection(xb_et_newpassword.getText().length());// 将光标移至文字末尾

                }
            });

            SafeSetListener("xb_iv_register_again_email_password_hide", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (xb_et_again_newpassword.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                        xb_et_again_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        xb_iv_register_again_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(
                                mCtx, "ts_ico_hide_v2"));
                    } else if (xb_et_again_newpassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        xb_et_again_newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        xb_iv_register_again_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(
                                mCtx, "ts_ico_show_v2"));
                    }
                    xb_et_again_newpassword.setSelection(xb_et_again_newpassword.getText().length());// 将光标移至文字末尾

                }
            });

            // Reads all four fields trimmed and leaves every check to emailRegister. A tap inside
            // FastClickUtils' fast-click window is dropped.
            SafeSetListener("xb_btn_login", new View.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    if (!FastClickUtils.isFastClick()) {
                        // 注册
                        if (isAgree == false) {
                            ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                        } else {
                            WWTLogUtil.d("wd click first register log");
                            WWTHttpUtil.getEventLog("click_WDregister_event", null, null);

                            String email = xb_edt_register_email.getText().toString().trim();
                            String vcode = xb_edt_verification_code.getText().toString().trim();
                            String password = xb_et_newpassword.getText().toString().trim();
                            String confirmPassword = xb_et_again_newpassword.getText().toString().trim();

                            emailRegister(email, vcode, password, confirmPassword);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void setListener() {
        // On each reply the progress bar is hidden first. Then ret 1 starts the countdown, and any
        // other value unlocks the inputs so the user can retry.
        WWTProxyConfig.setGetBindEmailCodeListener(new WWTListener.onGetBindEmailCodeListener() {
            @Override
            public void onFinished(int ret, JSONObject jsonObject) {
                ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());

                if (ret == 1) {
                    // 发送成功后，重新计算60秒后才做下一次请求
                    resendVerCodeTime = 60;

                    xb_edt_register_email.setEnabled(false);
                    xb_tv_send_verification_code.setClickable(false);
                    xb_tv_send_verification_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,
                            "ts_canclick_no_bg_v2"));
                    WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx,
                            "ts_send_verification_code_success"));
                    // Starts the countdown at once. The handler decrements before reading, so the
                    // label shows 59 first, then 58 a second later, down to 1, and the tick that
                    // reaches 0 about 59 seconds after the send restores the button. timeHandler
                    // is assigned further down in this same method, and this callback uses it only
                    // when a reply comes in.
                    timeHandler.sendEmptyMessage(0);
                } else {
                    xb_edt_register_email.setEnabled(true);
                    xb_tv_send_verification_code.setClickable(true);
                }
            }

        });

        // The no-argument Handler constructor binds to the calling thread's Looper. setListener
        // must therefore run on a thread that has one, normally the main thread, and the countdown
        // then runs there.
        timeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Decrementing before the check means a value of 1 on entry ends the countdown
                // rather than showing 0.
                resendVerCodeTime--;

                // If the send-code view is null, the counter still drops but no next tick is
                // scheduled, so the countdown stops there.
                if (null != xb_tv_send_verification_code) {
                    if (resendVerCodeTime > 0) {
                        // 还剩多少秒才能发送验证码
                        xb_tv_send_verification_code.setText(String.format(
                                "%s(%s)",
                                ResourcesUtil.getStringFormResouse(mCtx, "ts_resend_verification_code"),
                                resendVerCodeTime));

                        // Schedules exactly one follow-up message per tick, keeping at most one
                        // pending message at a time.
                        timeHandler.sendEmptyMessageDelayed(0, 1 * 1000);// 每隔1s且在1000ms后执行
                    } else {
                        // 结束后这初始化
                        xb_edt_register_email.setEnabled(true);
                        xb_tv_send_verification_code.setClickable(true);
                        xb_tv_send_verification_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,
                                "ts_canclick_yes_bg_v2"));
                        xb_tv_send_verification_code.setText(ResourcesUtil.getStringFormResouse(mCtx,
                                "xb_send_verification_code"));

                        // 让其等待队列中原有的消息全部清空，以后再重新获取
                        timeHandler.removeMessages(0);
                    }
                }
            }
        };

        // The agreement and permission links open the same content dialog; they differ only in the
        // type passed to setType before it is shown.
        SafeSetListener("ts_tv_agree", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WwtServiceContentActivity.getInstance().setType(1);
                WWTBaseDialog.show(6);
            }
        });

        SafeSetListener("ts_tv_permission", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WwtServiceContentActivity.getInstance().setType(2);
                WWTBaseDialog.show(6);
            }
        });

        // Flips the agreement flag and swaps its icon in step, so after a tap the icon matches the
        // current value.
        SafeSetListener("ts_iv_agree", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree == false) {
                    isAgree = true;
                    ts_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_agree_yes"));
                } else {
                    isAgree = false;
                    ts_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_agree_no"));
                }
            }
        });

        // xb_tv_send_verification_code is only assigned once the register tab has been built, so
        // this step is skipped when setListener runs before that.
        if (null != xb_tv_send_verification_code) {
            xb_tv_send_verification_code.setClickable(false);
        }
    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();
    }

    /**
     * Checks run in order and stop at the first failure: email non-empty, code non-empty, both
     * passwords non-empty, then the two passwords equal. For example, "abc123" against "abc124"
     * gives the xb_df_password toast and sends nothing. No length or email-format check is made
     * here, and the email is passed as both of the first two strings to RegisterEmail.
     */
    private void emailRegister(String cEmail, String cVcode, String cPassword, String confirmPassword) {
        String tips;
        if (TextUtils.isEmpty(cEmail)) {
            tips = ResourcesUtil.getStringFormResouse(mCtx, "xb_input_account_email");
            WWTHttpUtil.showTipsforString(tips);
            showLoginMessage(tips);
            return;
        }

        if (TextUtils.isEmpty(cVcode)) {
            tips = ResourcesUtil.getStringFormResouse(mCtx, "xb_email_code_null");
            WWTHttpUtil.showTipsforString(tips);
            showLoginMessage(tips);
            return;
        }

        if (TextUtils.isEmpty(cPassword) || TextUtils.isEmpty(confirmPassword)) {
            tips = ResourcesUtil.getStringFormResouse(mCtx, "xb_enter_password");
            WWTHttpUtil.showTipsforString(tips);
            showLoginMessage(tips);
            return;
        } else {
            // A mismatch only shows a toast; it skips the showTipsforString and showLoginMessage
            // calls that the other checks use.
            if (!cPassword.equals(confirmPassword)) {
                ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "xb_df_password"));
                return;
            }
        }

        WWTHttpUtil.RegisterEmail((FragmentActivity) mCtx, cEmail, cEmail, cVcode, cPassword);
    }

    /**
     * Checks run in order: userName non-empty, password non-empty, userName 6–18 chars, then
     * password 6–16 chars. email is not checked. For example, a 5-char userName is rejected with
     * ts_accferror.
     */
    private void userNameRegister(String userName, String password, String email) {
        String tips;
        if (TextUtils.isEmpty(userName)) {
            tips = ResourcesUtil.getStringFormResouse(mCtx, "ts_inputaccout");
            WWTHttpUtil.showTipsforString(tips);
            showLoginMessage(tips);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            tips = ResourcesUtil.getStringFormResouse(mCtx, "ts_inputpw");
            WWTHttpUtil.showTipsforString(tips);
            showLoginMessage(tips);
            return;
        }

        // The values are not trimmed here, so spaces count toward the lengths; a 19-char name
        // fails just as a 5-char one does.
        if (userName.length() < 6 || userName.length() > 18) {
            tips = ResourcesUtil.getStringFormResouse(mCtx, "ts_accferror");
            WWTHttpUtil.showTipsforString(tips);
            showLoginMessage(tips);
            return;
        }

        if (password.length() < 6 || password.length() > 16) {
            tips = ResourcesUtil.getStringFormResouse(mCtx, "ts_pwferror");
            WWTHttpUtil.showTipsforString(tips);
            showLoginMessage(tips);
            return;
        }
        // Reached only when all four checks pass. email is passed as given, which is "" when the
        // server reply had none.
        WWTHttpUtil.Register((FragmentActivity) mCtx, userName, password, email);
    }

    /**
     * Back returns false without calling super.onKeyDown, so the base handling never sees the back
     * key; every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void processLogic() {

    }

    /**
     * Clearing instance makes the next getInstance build a new dialog, with new views, listeners
     * and handler, instead of reusing this one.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (null != instance) {
            instance = null;
        }

    }
}
