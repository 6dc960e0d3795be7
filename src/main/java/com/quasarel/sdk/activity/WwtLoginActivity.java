/*
 * A returning-user login dialog. It shows the last cached account, either a third-party nickname
 * with its provider icon or a stored passport account, and offers a drop-down of stored accounts.
 * A "continue" tap, allowed only while the consent box is ticked, runs BasicLoginLogic.AutoLogin.
 * The outcome comes back through the listener from GetLoginListener, which logs an event and
 * forwards a WwtLoginResult to the static callback from WWTConfigManager. The listener and logic
 * hooks use the views that findViewById binds, so that hook must run first. State shared across
 * calls is the static singleton, which dismiss clears, the cached user list and the consent flag.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTConfigManager;
import com.quasarel.sdk.adapter.WwtLoginAdapter;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog-based screen built on WWTBaseDialogAct; a single live instance is reached through
 * getInstance.
 */
public class WwtLoginActivity extends WWTBaseDialogAct{
    /**
     * Set from outside through setAccount and setPassword; the guest branch of processLogic shows
     * account only when both are non-empty.
     */
    private String account = null;
    private String password = null;
    /**
     * Stored accounts read from AppUtil's user file; loaded in processLogic (guest branch) and
     * again when the drop-down is first built.
     */
    private ArrayList<UserData> mAllUsers;
    private WwtLoginAdapter dropDownAdapter;
    private ImageView iv_more;
    private PopupWindow popView;
    /**
     * Throttle for the first drop-down build: a build within mTimeOut (2000 ms) of the previous
     * one is ignored. Starting at 0 lets the first attempt pass.
     */
    private long mLastivmoreTime=0;
    private long mTimeOut=2000;
    private TextView mAccountText;
    /**
     * Lazily created singleton; dismiss resets it to null so the next getInstance builds a fresh
     * dialog with reset fields.
     */
    private static WwtLoginActivity instance=null;
    /**
     * Static so the login listener can reach it; filled in findViewById and refetched lazily in
     * the listener if still null.
     */
    private static WwtCallBack<WwtLoginResult> mCallBack;
    /**
     * Consent state; the continue button refuses to log in while false.
     */
    private boolean isAgree = true;
    private LinearLayout m_ll_userName;
    private ImageView mAccountTypeIv;
    private RelativeLayout rl_account_switch ;
    private TextView ts_tv_agree;
    private TextView ts_tv_permission;
    private ImageView ts_iv_agree;

    /**
     * Double-checked lazy creation using the base class's static mCtx, so that context must be set
     * before the first call.
     */
    public static WwtLoginActivity getInstance(){
        if (instance == null) {
            synchronized (WwtLoginActivity.class) {
                if (instance == null) {
                    instance = new WwtLoginActivity(mCtx);
                }
            }
        }
        return instance;
    }
    public WwtLoginActivity(Context context) {
        super(context);
    }

    public WwtLoginActivity(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only affects the display if a non-empty password is also set before processLogic runs.
     */
    public void setAccount(String userName){
        this.account = userName;
    }

    public void setPassword(String password){
        this.password = password;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        // Layout and title are resolved by resource name at runtime, so renaming those resources
        // breaks lookup here.
        setContentView(ResourcesUtil.getLayoutId(mCtx, "ts_activity_account_login_v2"));
        setTitleMessage(ResourcesUtil.getStringId(mCtx, "ts_login_wellcome"));
        showBackBtn(true);
    }

    @Override
    protected void findViewById() {
        m_ll_userName = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_account"));
        mAccountText = (TextView)findViewById(ResourcesUtil.getViewID(mCtx,"ts_tv_account"));
        mAccountTypeIv = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "ts_login_account_type_iv"));
        rl_account_switch = (RelativeLayout) findViewById(ResourcesUtil.getViewID(mCtx, "ts_rl_account_switch"));
        iv_more = (ImageView)findViewById(ResourcesUtil.getViewID(mCtx,"ts_iv_account_switch"));
        ts_iv_agree = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_agree"));
        ts_tv_agree =  (TextView)findViewById(ResourcesUtil.getViewID(mCtx,"ts_tv_agree"));
        ts_tv_permission =  (TextView)findViewById(ResourcesUtil.getViewID(mCtx,"ts_tv_permission"));
        // Consent is reset to agreed whenever views are bound, and the icon is set to match so
        // state and image agree.
        isAgree = true;
        ts_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_agree_yes"));
        mCallBack = WWTConfigManager.getCallBack();
    }


    /**
     * Maps the login result code to an event log and a callback. Code 1 logs success with the uid
     * and reports result 1 with user JSON. WWTHttpApi.ACCOUNTORPWERROR logs failure only. Any
     * other code logs failure and reports -1002 with the network-error text.
     */
    private WWTListener.onLoginListener GetLoginListener(final Context context){
        return new WWTListener.onLoginListener() {
            @Override
            public void onFinished(int code, UserData userData) {
                // Covers a result arriving while the static callback is still unset.
                if(mCallBack == null){
                    mCallBack = WWTConfigManager.getCallBack();
                }
                if (code == 1){
                    WWTLogUtil.d("wd continue success login2 log");
                    String uid = null;
                    if(userData!=null){
                        uid = userData.getUid();
                    }
                    WWTHttpUtil.getEventLog("succ_loginview2_event", uid, null);
                }else {
                    WWTLogUtil.d("wd continue fail login2 log");
                    WWTHttpUtil.getEventLog("fail_loginview2_event", null, null);
                }
                if (code==1){
                    // Both "userid" and "uid" carry the same uid; "account" is the passport and
                    // "token" the session id. With null userData the object stays empty and the
                    // log line prints an empty uid.
                    JSONObject data = new JSONObject();
                    try {
                        if (userData != null) {
                            data.put("userid",userData.getUid());
                            data.put("uid",userData.getUid());
                            data.put("account",userData.getPassport());
                            data.put("token",userData.getSessionid());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WWTLogUtil.d("登录成功后："+data.optString("uid"));
                    mCallBack.onCallback(new WwtLoginResult(1, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"ts_loginsuccess"),data));
                }else if (code==WWTHttpApi.ACCOUNTORPWERROR){
                    // 503 is not reported to the callback
                }else{
                    mCallBack.onCallback(new WwtLoginResult(-1002, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"ts_errornet"),null));
                }
            }
        };
    }

    @Override
    public void setListener() {
        // 继续进行游戏
        SafeSetListener("ts_login_continuebtn", new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                if (!isAgree) {
                    ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                } else {
                    WWTLogUtil.d("wd continue click log");
                    WWTHttpUtil.getEventLog("click_continue_event", null, null);
                    BasicLoginLogic.AutoLogin(mCtx, GetLoginListener(mCtx));
                }
            }
        });
        // The account text and the switch area both toggle the same drop-down.
        mAccountText.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                openPopView();
            }
        });

        rl_account_switch.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                openPopView();
            }
        });

        ts_tv_agree.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                // Type 1 is set for the agreement link and type 2 for the permission link before
                // dialog 6 is shown, so the content screen must read its type on show.
                WwtServiceContentActivity.getInstance().setType(1);
                WWTBaseDialog.show(6);

            }
        });

        ts_tv_permission.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                WwtServiceContentActivity.getInstance().setType(2);
                WWTBaseDialog.show(6);
            }
        });

        // Flips consent and swaps the tick image so the icon always mirrors isAgree.
        ts_iv_agree.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                if (!isAgree) {
                    isAgree = true;
                    ts_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_agree_yes"));
                } else {
                    isAgree = false;
                    ts_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_agree_no"));
                }
            }
        });
    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        // Back logs an event, closes dialog 1 and opens dialog 0, the same switch as
        // gotoFirstLoginActivity.
        SafeSetListener("ts_iv_back", new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                if (FastClickUtils.isFastClick())
                    return;
                WWTLogUtil.d("click back log");
                WWTHttpUtil.getEventLog("click_return_event", null, null);
                WWTBaseDialog.dismiss(1);
                WWTBaseDialog.show(0);
            }
        });
    }

    @Override
    public void processLogic() {
        // Third-party branch: the cached login type is compared with five provider constants; a
        // match shows the cached nickname with that provider's icon, and an unmatched type leaves
        // the views as laid out.
        if(UserDateCacheUtil.isThirdLogin(mCtx)){//三方用户
            if(UserDateCacheUtil.getLoginType(mCtx).equals(XBProxyConfig.LOGIN_TYPE_FACEBOOK)){
                String lastFacebookName = UserDateCacheUtil.getNickName(mCtx);
                WWTLogUtil.d("second success : facebookName = "+lastFacebookName);
                mAccountText.setText(lastFacebookName);
                mAccountTypeIv.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_account_fb_v2"));
            }
            if(UserDateCacheUtil.getLoginType(mCtx).equals(XBProxyConfig.LOGIN_TYPE_GOOGLE)){
                String lastGoogleName = UserDateCacheUtil.getNickName(mCtx);
                WWTLogUtil.d("second success : googleName = "+lastGoogleName);
                mAccountText.setText(lastGoogleName);
                mAccountTypeIv.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_account_google_v2"));
            }
            if(UserDateCacheUtil.getLoginType(mCtx).equals(XBProxyConfig.LOGIN_TYPE_NAVERGAME)){
                String lastNaverGameName = UserDateCacheUtil.getNickName(mCtx);
                WWTLogUtil.d("second success : naverGameName = "+lastNaverGameName);
                mAccountText.setText(lastNaverGameName);
                mAccountTypeIv.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_icon_ng_v2"));
            }
            if(UserDateCacheUtil.getLoginType(mCtx).equals(XBProxyConfig.LOGIN_TYPE_KAKAO)){
                String lastKakaoName = UserDateCacheUtil.getNickName(mCtx);
                WWTLogUtil.d("second success : kakaoName = "+lastKakaoName);
                mAccountText.setText(lastKakaoName);
                mAccountTypeIv.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_icon_kakao_v2"));
            }
            if(UserDateCacheUtil.getLoginType(mCtx).equals(XBProxyConfig.LOGIN_TYPE_APPLE)){
                String lastAppleName = UserDateCacheUtil.getNickName(mCtx);
                WWTLogUtil.d("second success : appleName = "+lastAppleName);
                mAccountText.setText(lastAppleName);
                mAccountTypeIv.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_icon_apple_v2"));
            }
        }else {//游客用户
            // Guest branch: loads the stored accounts for the drop-down and shows the last user.
            // Then account and password from the setters override the display when both are
            // non-empty; e.g. account "abc" with password "" keeps the last user's name shown.
            mAllUsers = AppUtil.getInstance(mCtx).getUserInfoFromFile();
            UserData userData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();
            if(userData!=null && userData.getPassport()!=null){
                setTextByUserData(userData);
            }
            if (account!=null && account.equals("")==false){
                if(password!=null && password.equals("")==false){
                    mAccountText.setText(account);
                    mAccountTypeIv.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_ico_account"));
                }
            }
            WWTLogUtil.d("second success : userName = "+account);
        }
    }

    /**
     * Returns the first stored user, or null for an empty list; mAllUsers must already be loaded
     * or the loop throws.
     */
    private UserData getFirstUserData(){
        ArrayList<UserData> userList=new ArrayList<UserData>();
        UserData first = null;
        for(UserData userData : mAllUsers){
            if(first == null){
                first = userData;
            }
            userList.add(userData);
        }
        return first;
    }

    /**
     * Copies every stored user into a new list with no filtering, so the adapter gets its own list
     * rather than mAllUsers.
     */
    private ArrayList<UserData> getFilterUserData(){
        ArrayList<UserData> users = new ArrayList<UserData>();
        for(UserData userData : mAllUsers){
            users.add(userData);
        }
        return users;
    }

    /**
     * Re-reads the last user from AppUtil rather than using the argument. Without one it clears
     * the text and empties the password. With a non-empty passport it shows it, copies a non-empty
     * stored password, and updates the third-party flag. It also records the passport as the last
     * login user; an empty passport changes nothing.
     */
    private void setTextByUserData(UserData userData){
        UserData lastUserData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();
        if(lastUserData == null || lastUserData.equals("")){
            mAccountText.setText(null);
            mAccountTypeIv.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_ico_account"));
            this.password = "";
        }else {
            String lastLoginType = lastUserData.getAccountType();
            String lastLoginUserName = lastUserData.getPassport();
            String lastLoginPassWord = lastUserData.getPassword();
            WWTLogUtil.d("lastLoginType = " + lastLoginType + ", lastLoginUserName = " + lastLoginUserName + ", uid: " + lastUserData.getUid());
            if (!TextUtils.isEmpty(lastLoginUserName)) {
                mAccountText.setText(lastLoginUserName);
                mAccountTypeIv.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_ico_account"));
                if (!TextUtils.isEmpty(lastLoginPassWord)) {
                    this.password = lastLoginPassWord;
                }
                // An empty account type leaves the cached third-party flag as it was.
                if (!lastLoginType.isEmpty()) {
                    // third-party account types
                    if (lastLoginType.equals(XBProxyConfig.LOGIN_TYPE_FACEBOOK)
                            || lastLoginType.equals(XBProxyConfig.LOGIN_TYPE_GOOGLE)
                            || lastLoginType.equals(XBProxyConfig.LOGIN_TYPE_NAVERGAME)
                            || lastLoginType.equals(XBProxyConfig.LOGIN_TYPE_KAKAO)
                            || lastLoginType.equals(XBProxyConfig.LOGIN_TYPE_APPLE)) {
                        UserDateCacheUtil.setIsThirdLogin(mCtx, true);
                    } else {
                        UserDateCacheUtil.setIsThirdLogin(mCtx, false);
                    }
                }
                UserDateCacheUtil.setLastLoginUser(mCtx, lastLoginUserName);
            }
        }
    }
    private void initPopView() {
        // The adapter is handed the views it updates when a row is picked; popView is still null
        // on the first build, so setPopView below must follow window creation.
        ArrayList<UserData> userDataArrayList=getFilterUserData();
        dropDownAdapter = new WwtLoginAdapter(this,mCtx, userDataArrayList,mAccountText,mAccountTypeIv,iv_more,popView);
        final ListView listView = new ListView(mCtx);
        listView.setCacheColorHint(Color.WHITE);
        listView.setFocusable(false);
        listView.setAdapter(dropDownAdapter);
        // Width matches the account row so the list lines up under it; focusable plus
        // outside-touchable lets a tap outside close the window.
        popView = new PopupWindow(listView,m_ll_userName.getWidth(), LayoutParams.WRAP_CONTENT,true);
        popView.setFocusable(true);
        popView.setOutsideTouchable(true);
        int id = ResourcesUtil.getDrawableId(mCtx, "ts_login_dropdown_item_bg");
        Drawable background = mCtx.getResources().getDrawable(id);
        popView.setBackgroundDrawable(background);
        dropDownAdapter.setPopView(popView);
        dropDownAdapter.notifyDataSetChanged();
        // Restores the down arrow however the window closes, whether by row pick, outside tap or
        // toggle.
        popView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if(iv_more!=null){
                    iv_more.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_icon_pull_down"));
                }
            }
        });
    }

    /**
     * Same dialog switch as the back button: close 1, show 0.
     */
    public void gotoFirstLoginActivity() {
        dismiss(1);
        show(0);
    }

    /**
     * Builds the drop-down on first use, then only toggles it. The first build is throttled and
     * reloads stored users; e.g. attempts at t=1000 and t=2500 ms differ by 1500 < 2000, so the
     * second is ignored. With no stored users nothing opens and a later attempt tries again. Once
     * built, the list is not reloaded and toggling is not throttled.
     */
    private void openPopView() {
        if (popView == null) {
            long currentTime=System.currentTimeMillis();
            if((currentTime-mLastivmoreTime)<mTimeOut){
                WWTLogUtil.d((mTimeOut /1000)+"秒钟之内调用过该接口，无法继续调用");
                return;
            }
            mLastivmoreTime=System.currentTimeMillis();
            mAllUsers= AppUtil.getInstance(mCtx).getUserInfoFromFile();
            if(mAllUsers!=null&&mAllUsers.size()>0){
                initPopView();
                // Showing flips the arrow to up and logs the "other account" event; the dismiss
                // listener flips it back.
                if (popView.isShowing() == false) {
                    popView.showAsDropDown(m_ll_userName);
                    iv_more.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_icon_pull_up"));
                    WWTLogUtil.d("click other account log");
                    WWTHttpUtil.getEventLog("click_other_event", null, null);
                } else {
                    popView.dismiss();
                }
            }
        } else {
            if (popView.isShowing() == false) {
                popView.showAsDropDown(m_ll_userName);
                iv_more.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_icon_pull_up"));
                WWTLogUtil.d("click other account log");
                WWTHttpUtil.getEventLog("click_other_event", null, null);
            } else {
                popView.dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(instance!=null){
            instance=null;
        }
    }
}
