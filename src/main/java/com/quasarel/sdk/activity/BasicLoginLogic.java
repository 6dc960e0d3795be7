/*
 * Runs the SDK's login flows. It chooses between a cached quick login and a login dialog, runs the
 * third-party sign-ins (Facebook, Google, Naver Game, Kakao, Apple), and turns each platform's
 * JSON result into a sorted parameter map for WWTHttpUtil.ThirdLogin. State is shared through
 * statics: the caller's callback stored in WWTConfigManager, the facebookLogging guard, and
 * XBProxyConfig.SING_TYPE, which each path sets to its own number before its server request.
 * CheckAndLogin and FBGameLogin store the callback first, so onFinishedLogin can report to it
 * later. AutoLogin uses cached user data to replay either the matching platform login or a
 * password login.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.SharedPreferencesHelper;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTConfigManager;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.platform.AppleLoginPlatform;
import com.quasarel.xb.platform.GoogleLoginPlatform;
import com.quasarel.xb.platform.KakaoLoginPlatform;
import com.quasarel.xb.platform.NaverGameLoginPlatform;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicLoginLogic {
    private static String TAG = BasicLoginLogic.class.getSimpleName();
    /**
     * Re-entry guard for facebookLogin. It is set on entry, and cleared either just before the
     * cached-id server request or in the fbLogin result callback. accountBindFacebookLogin neither
     * checks nor sets it, although the fbLogin callback still clears it.
     */
    public static boolean facebookLogging = false;

    /**
     * Holds the list read by the most recent getFilterUserData call and is overwritten on every
     * call. The returned list is a separate copy.
     */
    private static ArrayList<UserData> mAllUsers;

    /**
     * Reads the callback from WWTConfigManager, so one of the entry points must have stored it
     * first. Only resultCode 1 reaches the callback, with uid, account (passport), token (session
     * id), review and fb_info. Any other code only shows a toast built from
     * WWTHttpApi.ErroCodeMsg, and the callback is not called.
     */
    private static void onFinishedLogin(int resultCode, UserData userData) {
        WwtCallBack callBack = WWTConfigManager.getCallBack();

        if (resultCode == 1) {
            JSONObject json = new JSONObject();
            try {
                json.put("uid",userData.getUid());
                json.put("account",userData.getPassport());
                json.put("token",userData.getSessionid());
                json.put("review",userData.getReview());
                json.put("fb_info",userData.getFb_private());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            WWTLogUtil.d("onFinishedLogin 登录成功并回调");
            callBack.onCallback(new WwtLoginResult(1, ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_loginsuccess"), json));

        } else{
            ToastUtil.showToast(WDSdk.getInstance().getActivity(), "login failed:" + WWTHttpApi.ErroCodeMsg(resultCode));
        }

    }


    /**
     * Stores the callback, then loads the saved accounts and the last user. With no last user, no
     * uid, or the switch-account flag set, it shows a dialog straight away. Otherwise it
     * quick-logs in with the cached token, type, uid, passport and password. Dialog choice, for
     * example: two saved users and logout mode off gives show(1), while an empty or null list
     * gives show(0).
     */
    public static void CheckAndLogin(Context context, WwtCallBack<WwtLoginResult> back) {
        WWTLogUtil.d("启动登录");
        WWTConfigManager.setCallBack(back);
        ArrayList<UserData> alluserlist = getFilterUserData(context);
        UserData userData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();
        if (userData == null || userData.getUid() == null || XBProxyConfig.IS_SWITCH_ACCOUNT) {
            if (alluserlist != null && !alluserlist.isEmpty() && !WWTProxyConfig.isLogoutMode()) {
                WWTLogUtil.d("gotoLogin");
                WWTBaseDialog.show(1);
            } else {
                WWTLogUtil.d("gotoFirstLogin");
                WWTBaseDialog.show(0);
            }
        } else {
            // The listener is registered before quickLogin starts, and it forwards the result to
            // onFinishedLogin.
            WWTProxyConfig.setLoginListener(new WWTListener.onLoginListener() {
                @Override
                public void onFinished(int resultCode, UserData userData) {
                    WWTLogUtil.d("WWTHttpsUtil:quickLogin. ================4 result: " + userData);
                    onFinishedLogin(resultCode, userData);

                }
            });
            // context is cast to FragmentActivity, so a plain Context throws ClassCastException
            // here. On failure, the same dialog choice as above is used as a fallback.
            WWTHttpUtil.quickLogin((FragmentActivity) context, userData.getSdkToken(), userData.getAccountType(), userData.getUid(), userData.getPassport(), userData.getPassword(), new WWTHttpUtil.QuickLoginListener() {
                @Override
                public void failed() {
                    if (alluserlist != null && !alluserlist.isEmpty() && !WWTProxyConfig.isLogoutMode()) {
                        WWTLogUtil.d("gotoLogin");
                        WWTBaseDialog.show(1);
                    } else {
                        WWTLogUtil.d("gotoFirstLogin");
                        WWTBaseDialog.show(0);
                    }
                }

                // Nothing is done in success here.
                @Override
                public void success() {

                }
            });


        }
    }

    /**
     * Copies every saved user into a new list. It returns null, not an empty list, when the file
     * read yields null, which is why callers check for both null and empty.
     */
    private static ArrayList<UserData> getFilterUserData(Context mContext) {
        mAllUsers = AppUtil.getInstance(mContext).getUserInfoFromFile();
        ArrayList<UserData> userDatas = new ArrayList<>();
        if (mAllUsers != null && !mAllUsers.equals("")) {
            for (UserData user : mAllUsers) {
                userDatas.add(user);
            }
            return userDatas;
        } else {
            return null;
        }
    }

    /**
     * Stores the callback, then starts facebookLogin with a null optype, so no optype key is sent.
     */
    public static void FBGameLogin(Context mContext, WwtCallBack<WwtLoginResult> back) {
        WWTConfigManager.setCallBack(back);
        facebookLogin((FragmentActivity) mContext, null);
    }

    /**
     * Performs the same two steps as FBGameLogin: it stores the callback and calls facebookLogin
     * with a null optype.
     */
    public static void FBGameBind(Context mContext, WwtCallBack<WwtLoginResult> back) {
        WWTConfigManager.setCallBack(back);
        facebookLogin((FragmentActivity) mContext, null);
    }


    /**
     * Shows the progress bar and goes straight to the SDK login with the given optype. It skips
     * both the facebookLogging guard and the cached-id shortcut.
     */
    public static void accountBindFacebookLogin(FragmentActivity mContext, String optype) {
        ProgressBarUtil.showProgressBar(mContext);
        BasicLoginLogic.fbLogin(mContext, optype);
    }

    /**
     * Returns at once while a login is already in progress. Otherwise it reads fb_partner_uid and
     * fb_uid from the "data" preferences, both defaulting to "". The progress bar shown here is
     * hidden by the fbLogin callback; the cached-id path below does not hide it in this method.
     */
    public static void facebookLogin(FragmentActivity mContext, String optype) {
        if (facebookLogging) {
            return;
        }
        facebookLogging = true;
        ProgressBarUtil.showProgressBar(mContext);

        String fb_partner_uid = SharedPreferencesHelper.getInstance().getCommonPreferences(mContext, Context.MODE_PRIVATE, "data", "fb_partner_uid", "");
        String fb_uid = SharedPreferencesHelper.getInstance().getCommonPreferences(mContext, Context.MODE_PRIVATE, "data", "fb_uid", "");


        // For example, with bind mode off, fb_partner_uid "p" and fb_uid "u", the server login is
        // sent without opening the Facebook SDK. If either value is empty, or bind mode is on,
        // fbLogin runs instead.
        if (!WWTProxyConfig.isBindMode() && !TextUtils.isEmpty(fb_partner_uid) && !TextUtils.isEmpty(fb_uid)) {
            WWTLogUtil.d("request FB login2 log");
            WWTHttpUtil.getEventLog("request_FBlogin2_event",null,null);

            // Uses the same SING_TYPE value 2 as a successful fbLogin, so both Facebook paths set
            // the same type.
            XBProxyConfig.SING_TYPE = 2;
            TreeMap<String, Object> pMap = new TreeMap<>();
            pMap.put("login_type", XBProxyConfig.LOGIN_TYPE_FACEBOOK);
            pMap.put("partner_uid", fb_partner_uid);
            pMap.put("partner_name", "");
            pMap.put("business_uid", "");
            pMap.put("uid", fb_uid);
            pMap.put("fb_private", "");
            // Cleared here because this path never reaches the fbLogin callback that would
            // otherwise reset the guard.
            facebookLogging = false;
            WWTHttpUtil.FBLoginByServer(mContext, pMap);

        }else{
            fbLogin(mContext, optype);
        }
    }


    /**
     * Sends SendFBLoginInfo, initialises the Facebook SDK, then asks for the listed permissions.
     * The callback always clears the guard and hides the progress bar first. Result 1 parses the
     * JSON message and, outside bind mode, sends ThirdLogin. In bind mode, nothing is sent after
     * parsing.
     */
    private static void fbLogin(FragmentActivity mContext, String optype) {
        WWTHttpUtil.SendFBLoginInfo("1", "1");

        FBOpenApi.getInstance().initSdk(mContext);
        // The permission scopes are passed as a single comma-separated string.
        FBOpenApi.getInstance().FBlogin("public_profile,user_friends,email", new FacebookInterface.OnFacebookLoginListener() {

            @Override
            public void onFacebookLoginFinished(int resultCode, String message) {
                facebookLogging = false;
                ProgressBarUtil.hideProgressBar(mContext);

                if (resultCode == 1) {
                    XBProxyConfig.SING_TYPE = 2;
                    WWTLogUtil.d("FB login success log");
                    WWTHttpUtil.getEventLog("FB_succ_event", null, null);

                    // The SDK is initialised again, this time with the SDK's own activity instead
                    // of mContext.
                    FBOpenApi.getInstance().initSdk(WDSdk.getInstance().getActivity());
                    try {
                        JSONObject result = new JSONObject(message);
                        String appID = "";
                        String userID = "";
                        String tokenString = "";
                        String fb_info = "";
                        // Each optional key that is missing leaves its value as "", and the empty
                        // string is still put into the map.
                        if (result.has("appID")) {
                            appID = result.getString("appID");
                        }
                        if (result.has("userID")) {
                            userID = result.getString("userID");
                        }

                        if (result.has("tokenString")) {
                            tokenString = result.getString("tokenString");
                        }

                        if (result.has("ErrorCode")) {
                            String ErrorCode = result.getString("ErrorCode");
                        }

                        if (result.has("fb_private")) {
                            fb_info = result.getString("fb_private");
                        }

                        // TreeMap keeps the parameters ordered by key name, whatever order they
                        // are put in.
                        TreeMap<String, Object> pMap = new TreeMap<>();

                        if (!WWTProxyConfig.isBindMode()) {
                            WWTLogUtil.d("request FB login log");
                            WWTHttpUtil.getEventLog("request_FBlogin_event", null, null);

                            pMap.put("login_type", XBProxyConfig.LOGIN_TYPE_FACEBOOK);
                            pMap.put("partner_uid", userID);
                            pMap.put("partner_name", "");
                            pMap.put("business_uid", "");
                            pMap.put("partner_token", tokenString);
                            pMap.put("fb_private", fb_info);
                            // optype is added only when non-null. The FBGameLogin, FBGameBind and
                            // AutoLogin paths pass null.
                            if (optype != null) {
                                pMap.put("optype", optype);
                            }
                            WWTHttpUtil.ThirdLogin(mContext, pMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Result 0 logs a cancel event and -1 logs a fail event. Every result other
                    // than 1 shows the failure toast, including codes that log no event.
                    if (resultCode == 0) {
                        WWTLogUtil.d("FB login cancel log");
                        WWTHttpUtil.getEventLog("FB_cancel_event",null,null);
                    }
                    if(resultCode == -1){
                        WWTLogUtil.d("FB login fail log");
                        WWTHttpUtil.getEventLog("FB_fail_event",null,null);

                    }
                    String login_fail = ResourcesUtil.getStringFormResouse(mContext, "ts_fbloginfail");
                    ToastUtil.showToast(mContext, login_fail);
                }
            }
        });
    }

    /**
     * Initialises Google sign-in with the SDK activity, registers the listener, then starts the
     * login. Here, code 0 means success, unlike Facebook's 1. A nonzero code is only logged, with
     * no toast or callback. On success, it sends login_type, client_id, IdToken and an optional
     * optype with SING_TYPE 6.
     */
    public static void googleLogin(FragmentActivity mContext, String optype) {
        GoogleLoginPlatform.getInstance().init(WDSdk.getInstance().getActivity());
        GoogleLoginPlatform.getInstance().setGoogleLoginListener(new GoogleInterface.GoogleLoginListener() {
            @Override
            public void loginResult(int code, String msg) {
                if (code != 0) {
                    DcLogUtil.e("BasicLoginLogic:GoogleLogin failed. code: " + code + ", msg: " + msg);
                    return;
                }
                try {
                    XBProxyConfig.SING_TYPE = 6;
                    JSONObject result = new JSONObject(msg);
                    TreeMap<String, Object> pMap = new TreeMap<>();
                    pMap.put("login_type", XBProxyConfig.LOGIN_TYPE_GOOGLE);
                    // getString throws when a key is absent, so client_id and IdToken are both
                    // required. Their absence becomes the RuntimeException below.
                    pMap.put("client_id", result.getString("client_id"));
                    pMap.put("IdToken", result.getString("IdToken"));
                    if (optype != null) {
                        pMap.put("optype", optype);
                    }
                    WWTHttpUtil.ThirdLogin(mContext, pMap);
                    WWTHttpUtil.getEventLog("request_GGlogin_event", null, null);
                } catch (JSONException e) {
                    // The JSONException is rethrown unchecked, so malformed msg text throws out of
                    // the listener callback.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void logoutResult(int code, String msg) {

            }
        });

        // Runs after setGoogleLoginListener, so the result goes to the listener registered just
        // above.
        GoogleLoginPlatform.getInstance().googleLogin();

    }

    /**
     * Client id and secret come from PlatformConfig with "" defaults, and the app name comes from
     * the main activity's resources. The listener is handed to init, and NGLogin then starts the
     * flow. On code 0, both tokens are optional: absent ones are simply left out of the map, and
     * SING_TYPE is set to 7.
     */
    public static void naverGameLogin(FragmentActivity mContext, String optype) {

        String client_id = PlatformConfig.getInstance().getData("NGLOGIN_CLIENT_ID", "");
        String secret = PlatformConfig.getInstance().getData("NGLOGIN_SECRET", "");
        String app_name = ResourcesUtil.getStringFormResouse(ResourcesUtil.getMainActivity(), "app_name");
        NaverGameLoginPlatform.getInstance().init(mContext, client_id, secret, app_name, new NaverGameLoginPlatform.NGLoginListener() {
            @Override
            public void loginResult(int code, String msg) {
                if (code != 0) {
                    DcLogUtil.d("BasicLoginLogic:naverGameLogin failed.");
                    return;
                }
                try {
                    XBProxyConfig.SING_TYPE = 7;
                    JSONObject result = new JSONObject(msg);
                    TreeMap<String, Object> pMap = new TreeMap<>();
                    pMap.put("login_type", XBProxyConfig.LOGIN_TYPE_NAVERGAME);
                    if (result.has("access_token")) {
                        pMap.put("access_token", result.getString("access_token"));
                    }
                    if (result.has("refresh_token")) {
                        pMap.put("refresh_token", result.getString("refresh_token"));
                    }
                    if (optype != null) {
                        pMap.put("optype", optype);
                    }
                    // Only the keys are logged so that tokens stay out of the log
                    DcLogUtil.d("BasicLoginLogic:naverGameLogin pMap: " + pMap.keySet());
                    WWTHttpUtil.ThirdLogin(mContext, pMap);
                    WWTHttpUtil.getEventLog("request_NGLogin_event", null, null);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void logoutResult(int code, String msg) {

            }
        });
        // Called after init, which is where the listener above was registered.
        NaverGameLoginPlatform.getInstance().NGLogin();

    }

    /**
     * A missing KAKAO_APP_KEY falls back to "" and ends at the check below with only a debug log,
     * so the user sees nothing. On success, only access_token (when present) and optype are added,
     * with SING_TYPE 8.
     */
    public static void kakaoLogin(FragmentActivity mContext, String optype) {
        String app_key = PlatformConfig.getInstance().getData("KAKAO_APP_KEY", "");

        if (app_key.equals("")) {
            DcLogUtil.d("BasicLoginLogic:kakaoLogin failed. msg: AppKey is null.");
            return;
        }

        KakaoLoginPlatform.getInstance().init(mContext, app_key);
        KakaoLoginPlatform.getInstance().kakaoLogin(new KakaoLoginPlatform.KKLoginListener() {
            @Override
            public void loginResult(int code, String msg) {
                if (code != 0) {
                    DcLogUtil.d("BasicLoginLogic:kakaoLogin failed.");
                    return;
                }
                try {
                    XBProxyConfig.SING_TYPE = 8;
                    JSONObject result = new JSONObject(msg);
                    TreeMap<String, Object> pMap = new TreeMap<>();
                    pMap.put("login_type", XBProxyConfig.LOGIN_TYPE_KAKAO);
                    if (result.has("access_token")) {
                        pMap.put("access_token", result.getString("access_token"));
                    }
                    if (optype != null) {
                        pMap.put("optype", optype);
                    }
                    // Only the keys are logged so that tokens stay out of the log
                    DcLogUtil.d("BasicLoginLogic:kakaoLogin pMap: " + pMap.keySet());
                    WWTHttpUtil.ThirdLogin(mContext, pMap);
                    WWTHttpUtil.getEventLog("request_KKLogin_event", null, null);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void logoutResult(int code, String msg) {

            }
        });
    }

    /**
     * Init uses mContext, while login uses the SDK's activity. identityToken and userID are read
     * with getString, so both are required, and a missing one throws a RuntimeException. optype is
     * added after parsing, and SING_TYPE is 9.
     */
    public static void appleLogin(FragmentActivity mContext, String optype) {
        AppleLoginPlatform.getInstance().init(mContext);
        AppleLoginPlatform.getInstance().login(WDSdk.getInstance().getActivity(), new AppleLoginPlatform.LoginListener() {
            @Override
            public void loginResult(int code, String msg) {

                if (code != 0) {
                    DcLogUtil.d("BasicLoginLogic:appleLogin failed.");
                    return;
                }
                XBProxyConfig.SING_TYPE = 9;
                TreeMap<String, Object> pMap = new TreeMap<>();
                pMap.put("login_type", XBProxyConfig.LOGIN_TYPE_APPLE);

                try {
                    JSONObject object = new JSONObject(msg);
                    pMap.put("identityToken", object.getString("identityToken"));
                    pMap.put("userID", object.getString("userID"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if (optype != null) {
                    pMap.put("optype", optype);
                }

                WWTHttpUtil.ThirdLogin(mContext, pMap);
                WWTHttpUtil.getEventLog("request_Alogin_event", null, null);

            }
        });

    }

    /**
     * 自动登陆
     *
     * @param mContext
     */
    public static void AutoLogin(Context mContext, WWTListener.onLoginListener onLoginListener) {

        // Both branches install the given listener and replace any earlier one; only the log line
        // differs.
        if (WWTProxyConfig.getLoginListener() == null) {
            WWTLogUtil.d("WWTHttpsUtil:quickLogin. ================2 result");
            WWTProxyConfig.setLoginListener(onLoginListener);
        } else {
            WWTLogUtil.d("WWTHttpsUtil:quickLogin. ================3 result");
            WWTProxyConfig.setLoginListener(onLoginListener);

        }

        // Third-party branch: it looks up the saved account whose passport equals the last login
        // user, then replays that account type's platform login with a null optype. An empty
        // lastUid never matches, so loginType stays null and the toast is shown. A type matching
        // none of the five constants starts nothing.
        if (UserDateCacheUtil.isThirdLogin(mContext)) {
            String lastUid = UserDateCacheUtil.getLastLoginUser(mContext);
            String loginType = null;
            ArrayList<UserData> userDatas = AppUtil.getInstance(mContext).getUserInfoFromFile();

            if (userDatas == null) {
                ToastUtil.showToast(mContext, ResourcesUtil.getStringFormResouse(mContext, "xb_user_data_null"));
                return;
            } else {
                // The first matching passport wins, because the loop breaks on it.
                for (UserData usr : userDatas) {
                    if (!TextUtils.isEmpty(lastUid) && lastUid.equals(usr.getPassport())) {
                        loginType = usr.getAccountType();
                        break;
                    }
                }
            }
            if (loginType == null) {
                ToastUtil.showToast(mContext, ResourcesUtil.getStringFormResouse(mContext, "xb_user_data_null"));
                return;
            }
            if (loginType != null && loginType.equals(XBProxyConfig.LOGIN_TYPE_FACEBOOK)) {
                DcLogUtil.d("BasicLoginLogic: FacebookLogin start.");
                BasicLoginLogic.facebookLogin((FragmentActivity) mContext, null);
            }
            if (loginType != null && loginType.equals(XBProxyConfig.LOGIN_TYPE_GOOGLE)) {
                DcLogUtil.d("BasicLoginLogic: GoogleLogin start.");
                BasicLoginLogic.googleLogin((FragmentActivity) mContext, null);
            }
            if (loginType != null && loginType.equals(XBProxyConfig.LOGIN_TYPE_APPLE)) {
                DcLogUtil.d("BasicLoginLogic: AppleLogin start.");
                BasicLoginLogic.appleLogin((FragmentActivity) mContext, null);
            }
            if (loginType != null && loginType.equals(XBProxyConfig.LOGIN_TYPE_NAVERGAME)) {
                DcLogUtil.d("BasicLoginLogic: NAVERGAMELogin start.");
                BasicLoginLogic.naverGameLogin((FragmentActivity) mContext, null);
            }
            if (loginType != null && loginType.equals(XBProxyConfig.LOGIN_TYPE_KAKAO)) {
                DcLogUtil.d("BasicLoginLogic: KakaoLogin start.");
                BasicLoginLogic.kakaoLogin((FragmentActivity) mContext, null);
            }
        } else {
            // Password branch: it takes the password of the first saved account whose passport
            // equals the last login user. lastpw starts as "", so no match leads to the dialog
            // path below.
            String lastUid = UserDateCacheUtil.getLastLoginUser(mContext);
            String lastpw = "";
            ArrayList<UserData> userDatas = AppUtil.getInstance(mContext).getUserInfoFromFile();
            if (userDatas == null) {
                ToastUtil.showToast(mContext, ResourcesUtil.getStringFormResouse(mContext, "xb_user_data_null"));
                return;
            } else {
                for (UserData usr : userDatas) {
                    if (!TextUtils.isEmpty(lastUid) && lastUid.equals(usr.getPassport())) {
                        lastpw = usr.getPassword();
                        break;
                    }
                }
            }
            // For example, lastUid "abc" with a matched password "pw123456" sets SING_TYPE 3 and
            // calls login with false. The same uid with an empty stored password closes dialog 1
            // and opens dialog 0 instead.
            if (!TextUtils.isEmpty(lastUid) && !TextUtils.isEmpty(lastpw)) {
                XBProxyConfig.SING_TYPE = 3;
                WWTHttpUtil.login((FragmentActivity) mContext, lastUid, lastpw, false);
            } else {
                WWTBaseDialog.dismiss(1);
                WWTBaseDialog.show(0);
            }
        }

    }

    /**
     * Checks run in this order: empty name, empty password, name length, password length. Only the
     * first failure is shown. email is not checked here and is passed to Register as is.
     */
    private static void userNameRegister(Context mContext, String name, String pw, String email) {
        if (TextUtils.isEmpty(name)) {
            WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mContext, "ts_inputaccout"));
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mContext, "ts_inputpw"));
            return;
        }
        // Lengths from 6 to 18 inclusive pass. For example, "abcde" (5) is rejected and "abcdef"
        // (6) is accepted.
        if (name.length() < 6 || name.length() > 18) {
            WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mContext, "ts_accferror"));
            return;
        }
        // The password range is narrower than the name range: from 6 to 16 inclusive, so a
        // 17-character password is rejected.
        if (pw.length() < 6 || pw.length() > 16) {
            WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mContext, "ts_pwferror"));
            return;
        }

        // mContext is cast to FragmentActivity here, so a plain Context throws ClassCastException.
        WWTHttpUtil.Register((FragmentActivity) mContext, name, pw, email);
    }

}
