/*
 * Bridges the game host held by WDSdk to the login, payment and social platform libraries, as a
 * lazily created singleton that implements IUserPlugin. initChannelSDK must run first, since it
 * captures the activity that later calls use and sets up the Google, OneStore and Samsung billing
 * listeners, Facebook, Naver and Kakao. Login, logout, order and store results are reported back
 * to the game through WDSdk's result callback as numeric codes: 3 and 4 for login, 7 and 8 for
 * logout, 9 and 11 for payment, 12 for exit. Login success fills mUid and mAccount, which logout
 * later reports, and pay keeps its parameter in mParam until the order response arrives. The
 * remaining methods forward activity lifecycle, intent, activity-result and back-key events to
 * those libraries.
 */
package com.quasarel.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galdevia.sdk.plugin.ui.WapPayProgressDialog;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.IUserPlugin;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.recharge.GarreNexDialogHelper;
import com.quasarel.proxy.framework.recharge.wap.WwtOrderId;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.StringUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTPlatform;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.sdk.activity.WwtLoginActivity;
import com.quasarel.sdk.activity.WwtRegisterActivity;
import com.quasarel.sdk.activity.XBBindPlatformActivity;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtBaseResult;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.CancelDialog;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;
import com.quasarel.xb.dialog.XBSdkPayWebViewDialog;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.xb.platform.FirebaseAnalyzePlatform;
import com.quasarel.xb.platform.GoogleLoginPlatform;
import com.quasarel.xb.platform.KakaoSharePlatform;
import com.quasarel.xb.platform.NaverGamePlatform;
import com.quasarel.xb.platform.SamsungPayPlatform;
import com.quasarel.xb.sdk.XBPay;
import com.quasarel.xb.utils.AccountManagementUtil;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WWTSDK implements IUserPlugin {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WWTSDK instance;
    /**
     * Stays null until initChannelSDK copies it from WDSdk, so login, pay, logout, dialogs and
     * exitGame depend on that call having run.
     */
    private FragmentActivity mActivity;
    /**
     * mUid and mAccount are set only on a successful login that has user data, and logout sends
     * them to the game; if a later login has no user data they keep their earlier values.
     */
    private String mUid = "";
    private String mAccount = "";
    private String mToken = "";

    private String TAG = WWTSDK.class.getSimpleName();

    private WWTSDK() {
    }

    public static WWTSDK getInstance() {
        if (instance == null) {
            instance = new WWTSDK();
        }
        return instance;
    }

    public void init() {

    }

    /**
     * On Android 13 (API 33, TIRAMISU) and above, posting notifications needs a runtime grant;
     * older versions skip the check entirely.
     */
    private void askNotificationPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {

                // The request is made only when the system reports no rationale is needed; when a
                // rationale should be shown, nothing is requested and nothing is shown.
                if (!mActivity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            1000001);
                }
            }
        }
    }

    /**
     * Written by pay and then changed by the order listener once the order id arrives, so it must
     * hold the current purchase for the whole round trip.
     */
    private WDPayParam mParam = null;
    public void initChannelSDK() {
        // Every later use of mActivity in this class reads the activity captured here.
        mActivity = WDSdk.getInstance().getActivity();
        //判断第一次启动初始化sdk
        String is_first_open = AppUtil.getInstance(mActivity).getDataFromFile("accountFirstOpenFile.cfg","is_first_open","false");
        Log.d("WWTSDK", "initChannelSDK, isFirstOpen :" + is_first_open);
        // A missing, empty or "false" flag counts as a first launch; the flag is then saved as
        // "true", so the first_open event fires once per install, for example stored "false" sends
        // the event and the next launch reads "true" and skips it.
        if(is_first_open ==null || is_first_open.equals("") || is_first_open.equals("false"))
        {
            Log.d("WWTSDK", "initChannelSDK, first open.");
            AppUtil.getInstance(mActivity).saveDataToFile("accountFirstOpenFile.cfg", "is_first_open", "true", Context.MODE_PRIVATE);
            WwtStatistics.getInstance().setEvent("first_open");
        }

        // Any exception thrown by one setup step is only printed, and every step after it is
        // skipped, while the notification request below still runs.
        try {
            WWTLogUtil.d("isDebug :" + WWTProxyConfig.isDebugMode());
            WWTPlatform.getInstance().initSDK(mActivity);

            //初始化Google支付
            String is_googlepay = PlatformConfig.getInstance().getData("IS_GOOGLE_PAY", "false");
            // Only the exact string "true" enables Google billing; the null and empty checks add
            // nothing beyond equals("true"), and the same holds for the other flags below.
            if(is_googlepay !=null && !is_googlepay.equals("") && is_googlepay.equals("true"))
            {
                DcLogUtil.d("WWTSDK:Pay: Initialize Google Pay.");
                // Store listeners route success through paySuccess, which also turns a null param
                // into a failure report.
                XBPay.getInstance().googleInit(mActivity, new GoogleInterface.GooglePayListener() {
                    @Override
                    public void success(int code, WDPayParam param) {
                        paySuccess(param);
                    }

                    @Override
                    public void failed(int code, String message) {
                        // Result code 11 tells the game a payment failed, the same code paySuccess
                        // uses for a null param.
                        String status  = "{msg:'支付失败'}";
                        WDSdk.getInstance().getResultCallback().onResult(11, StringUtil.toJSON(status));
                    }
                });
            }

            //初始化OneStore支付
            String is_onestore = PlatformConfig.getInstance().getData("IS_ONES_PAY", "false");
            if(is_onestore !=null && !is_onestore.equals("") && is_onestore.equals("true"))
            {
                DcLogUtil.d("WWTSDK:Pay: Initialize OneStore Pay.");
                // An empty public key is passed through as is when ONES_PUBLIC_KEY is not
                // configured.
                String oneStorePublicKey = PlatformConfig.getInstance().getData("ONES_PUBLIC_KEY","");
                XBPay.getInstance().oneStoreInit(mActivity, oneStorePublicKey, new OneStoreInterface.OneStorePayListener() {
                    @Override
                    public void success(WDPayParam param) {
                        paySuccess(param);
                    }

                    @Override
                    public void failed(int code, String message) {
                        String status  = "{msg:'支付失败'}";
                        WDSdk.getInstance().getResultCallback().onResult(11, StringUtil.toJSON(status));
                    }
                });
            }

            //初始化三星支付
            String is_samsungpay = PlatformConfig.getInstance().getData("IS_SAMSUNG_PAY", "false");
            if(is_samsungpay !=null && !is_samsungpay.equals("") && is_samsungpay.equals("true")) {
                DcLogUtil.d("WWTSDK:Pay: Initialize Samsung Pay.");
                XBPay.getInstance().samsungInit(mActivity, new SamsungPayPlatform.SamsungPayListener() {
                    @Override
                    public void result(int code, String message, WDPayParam param) {
                        // Only code 0 counts as success; any other Samsung result is logged and no
                        // failure result is sent to the game.
                        if (code == 0) {
                            paySuccess(param);
                        }
                        DcLogUtil.d("Samsung， result：code: " + code + ", message: " + message);
                    }
                });
            }

            //初始化facebook
            String is_fb = PlatformConfig.getInstance().getData("IS_FACEBOOK_LOGIN", "false");
            if(is_fb !=null && !is_fb.equals("") && is_fb.equals("true"))
            {
                FBOpenApi.getInstance().initSdk(mActivity);
            }

            //初始化NaverGame SDK
            String naver_client = PlatformConfig.getInstance().getData("NAVERGANE_CLIENT_ID", "");
            String naver_secret = PlatformConfig.getInstance().getData("NAVERGAME_SECRET", "");
            String naver_lounge = PlatformConfig.getInstance().getData("NAVERGAME_LOUNGE_ID", "");
            NaverGamePlatform.init(mActivity, naver_lounge, naver_client, naver_secret);
            KakaoSharePlatform.getInstance().init(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        askNotificationPermission();
    }

    /**
     * Delegates the query of existing Google purchases to XBPay.
     */
    public void googleQueryPurchase() {
        XBPay.getInstance().googleQueryPurchase();
    }

    /**
     * Builds the success payload the game receives with code 9: uid, orderid, server_id and roleid
     * taken from the store's param, with the pay report sent to WDSdk before the callback.
     */
    private void paySuccess(WDPayParam param)
    {
        // A null param from a store listener is reported as a failure with code 11 instead of a
        // success.
        if(param == null) {
            String status  = "{msg:'支付失败'}";
            WDSdk.getInstance().getResultCallback().onResult(11, StringUtil.toJSON(status));
            return;
        }
        String uid = param.getUid();
        String orderId = param.getOrderID();
        String serverID = param.getServerId();
        String roleID = param.getRoleId();
        JSONObject dataToCp = new JSONObject();
        try {
            dataToCp.put("uid", uid);
            dataToCp.put("orderid", orderId);
            dataToCp.put("server_id", serverID);
            dataToCp.put("roleid", roleID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDSdk.getInstance().reportPaySuc();
        WDSdk.getInstance().getResultCallback().onResult(9, dataToCp);
    }

    /**
     * Handles the platform login result: code 1 is success, -1 is failure, and any other code only
     * hides the progress bar and clears logout mode.
     */
    private void handleLoginLogic(WwtLoginResult result) {
        // The type is read before any other step; it must not be null, because switching on a null
        // String throws NullPointerException.
        String logintype = UserDateCacheUtil.getLoginType(WDSdk.getInstance().getActivity());
        ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
        // Clearing logout mode here undoes the flag that a successful logout set.
        WWTProxyConfig.setLogoutMode(false);
        switch (result.getCode()) {
            case 1:
                // Closes any open SDK dialogs before the binding screen or floating window is
                // shown.
                WWTBaseDialog.closeAllActivity();
                if (result.getUserInfo() != null) {
                    WWTProxyConfig.setLoginState(true);
                }
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DATE);
                String extra = String.valueOf(year) + String.valueOf(month) + String.valueOf(day);

                // The email-binding screen takes priority: it shows when binding is required and
                // neither an email nor a third-party account is bound, and in that case the
                // floating window is not created; otherwise the window is shown only when review
                // is 0.
                if (WWTProxyConfig.IsopenBindEmail && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform){
                    XBBindPlatformActivity.getInstance().show();
                } else if (WWTProxyConfig.review == 0){
                    XBFloatWindow.getInstance().onCreate(mActivity);
                    XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                }
                // The login report to WDSdk is sent before code 3 hands the user info to the game.
                WDSdk.getInstance().reportLoginSuc();
                WDSdk.getInstance().getResultCallback().onResult(3, result.getUserInfo());
                // The uid sent with the success event comes from WWTProxyConfig's user data, and
                // stays empty when that is null.
                UserData userData = WWTProxyConfig.getInstance().getUserData();
                String uid = "";
                if (userData != null) {
                    uid = userData.getUid();
                    mUid = uid;
                    mAccount = userData.getNickname();
                }
                //打印日志
                switch (logintype) {
                    // Stored login types map to events: "2" Facebook, "6" Google, "9" Apple, "8"
                    // Kakao, "7" Naver; success events carry the uid.
                    case "2":
                        WWTLogUtil.d("success FBLogin log");
                        WWTHttpUtil.getEventLog("succ_FBlogin_event", uid,null);
                        break;

                    case "6":
                        WWTLogUtil.d("success GoogleLogin log");
                        WWTHttpUtil.getEventLog("succ_GGlogin_event", uid,null);
                        break;

                    case "9":
                        WWTLogUtil.d("success AppleLogin log");
                        WWTHttpUtil.getEventLog("succ_Alogin_event", uid,null);
                        break;

                    case "8":
                        WWTLogUtil.d("success KakaoLogin log");
                        WWTHttpUtil.getEventLog("succ_KKLogin_event", uid,null);
                        break;

                    case "7":
                        WWTLogUtil.d("success NaverGameLogin log");
                        WWTHttpUtil.getEventLog("succ_NGLogin_event", uid, null);
                        break;

                    default:
                        // Other types log the own-account event only when the current dialog
                        // exists and is neither the login nor the register dialog, so a login
                        // finished from those two screens sends no event here.
                        if (WWTBaseDialog.getCurrentDialog() != null &&
                                !WWTBaseDialog.getCurrentDialog().getClass().getSimpleName().equals(WwtLoginActivity.class.getSimpleName()) &&
                                !WWTBaseDialog.getCurrentDialog().getClass().getSimpleName().equals(WwtRegisterActivity.class.getSimpleName())) {
                            WWTLogUtil.d("success wdlogin log");
                            WWTHttpUtil.getEventLog("succ_WDlogin_event", uid, null);
                        }
                        break;
                }
                break;
            case -1:
                // Code 4 tells the game the login failed; the events below use the same type
                // mapping but send no uid.
                WDSdk.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                //打印日志
                switch (logintype) {
                    case "2":
                        WWTLogUtil.d("fail FBlogin log");
                        WWTHttpUtil.getEventLog("fail_FBlogin_event", null, null);
                        break;

                    case "6":
                        WWTLogUtil.d("fail Googlelogin log");
                        WWTHttpUtil.getEventLog("fail_GGlogin_event", null, null);
                        break;

                    case "9":
                        WWTLogUtil.d("fail AppleLogin log");
                        WWTHttpUtil.getEventLog("fail_Alogin_event", null, null);
                        break;

                    case "8":
                        WWTLogUtil.d("fail KakaoLogin log");
                        WWTHttpUtil.getEventLog("fail_KKLogin_event", null, null);
                        break;

                    case "7":
                        WWTLogUtil.d("fail NaverGameLogin log");
                        WWTHttpUtil.getEventLog("fail_NGLogin_event", null, null);
                        break;

                    default:
                        if (WWTBaseDialog.getCurrentDialog() != null &&
                                !WWTBaseDialog.getCurrentDialog().getClass().getSimpleName().equals(WwtLoginActivity.class.getSimpleName()) &&
                                !WWTBaseDialog.getCurrentDialog().getClass().getSimpleName().equals(WwtRegisterActivity.class.getSimpleName())) {
                            WWTLogUtil.d("fail wdlogin log");
                            WWTHttpUtil.getEventLog("fail_WDlogin_event", null, null);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Starts the platform login on the captured activity; its result is processed by
     * handleLoginLogic.
     */
    public void login() {
        WWTPlatform.getInstance().login(mActivity, new WwtCallBack<WwtLoginResult>() {
            @Override
            public void onCallback(WwtLoginResult result) {
                WWTLogUtil
                        .d("WWTHttpsUtil:quickLogin. ================0 result: " + result);
                handleLoginLogic(result);
            }
        });
    }

    /**
     * Requires a logged-in user, since the gift request is keyed by the uid from WDSdk's user
     * data; without one it only logs and returns.
     */
    public void sendGift()
    {
        if (WDSdk.getInstance().getUserData() == null) {
            WWTLogUtil.d("sendGift failed. user is null");
            return;
        }
        String uid = WDSdk.getInstance().getUserData().getUid();
        WWTHttpUtil.sendGift(mActivity, uid);
    }

    public void logout() {
        // The switch-account flag is set before the logout request, whatever its outcome.
        XBProxyConfig.IS_SWITCH_ACCOUNT = true;
        WWTPlatform.getInstance().logout(mActivity, new WwtCallBack<WwtBaseResult>() {
            @Override
            public void onCallback(WwtBaseResult result) {
                // Code -1 reports failure with code 8; code 1 is success; any other code sends
                // nothing to the game.
                switch (result.getCode()) {
                    case -1:
                        WDSdk.getInstance().getResultCallback().onResult(
                                8, StringUtil.toJSON("{msg:'注销失败'}"));
                        break;
                    case 1:
                        // Login state is cleared and logout mode set before the game is told, so
                        // handleLoginLogic can later turn logout mode off again.
                        WWTProxyConfig.setLoginState(false);
                        WWTProxyConfig.setLogoutMode(true);
                        // Reports the uid and account cached at the last successful login with
                        // code 7.
                        JSONObject dataToCp = new JSONObject();
                        try {
                            dataToCp.put("uid", mUid);
                            dataToCp.put("account", mAccount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WDSdk.getInstance().getResultCallback().onResult(7, dataToCp);

                        // In h5 games a new login starts right after logout, before the floating
                        // window is destroyed.
                        if (WWTProxyConfig.getGametype() .equals("h5")){
                            login();
                        }
                        XBFloatWindow.getInstance().onDestroy();
                        break;
                }
            }
        });
    }

    /**
     * Reads a wallet result from the intent extras: walletcode 9 reports a payment and forwards
     * walletmsg with code 9, 11 forwards it as a failure, and any other value, including a missing
     * code that defaults to 0, is ignored.
     */
    public void reciveWalllet(Intent intent) {
        if (intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if (intent != null && bundle != null) {
            int code = bundle.getInt("walletcode", 0);
            String msg = bundle.getString("walletmsg", "");
            switch (code) {
                case 9:
                    WDSdk.getInstance().reportPaySuc();
                    WDSdk.getInstance().getResultCallback().onResult(
                            9, StringUtil.toJSON(msg));
                    break;
                case 11:
                    WDSdk.getInstance().getResultCallback().onResult(
                            11, StringUtil.toJSON(msg));
                    break;
            }
        }
    }

    /**
     * Requests an order from the server and, on success, starts a purchase with the store the
     * server names.
     */
    public void pay(final Activity activity, final WDPayParam param) {
        // Without a logged-in user, login is started and this payment is dropped, so the game has
        // to call pay again afterwards.
        if (WDSdk.getInstance().getUserData() == null) {
            login();
            return;
        }
        // Stored before the listener is set because the listener changes mParam when the order
        // returns; the setters act on mParam while the store call gets the captured param, and
        // these are the same object unless pay runs again before the order returns.
        mParam = param;
        // The listener must be registered before getOrder below, since that request reports its
        // result through it.
        WWTProxyConfig.setOrderListener(new WWTListener.onOrderListener() {
            @Override
            public void onFinished(int code, JSONObject msg) {
                // Closes the progress dialog opened after getOrder, on success and failure alike.
                WapPayProgressDialog.closeSecDialog();
                // Code 1 means the order was created; any other code is reported to the game as a
                // failed payment with code 11.
                if (code == 1) {
                    DcLogUtil.d("获取订单成功---message: " + msg);
                    String orderid = msg.optString("orderid", "");
                    mParam.setOrderID(orderid);
                    String productId = msg.optString("product_id", "");
                    // The product id is taken from app_product_id when present, otherwise left
                    // empty and replaced below; for example a response with app_product_id "p1"
                    // uses "p1", while one without it falls back to param.getApplePrdId().
                    if(msg.has("app_product_id") ) {
                        productId = msg.optString("app_product_id", "");
                    } else {
                        productId = "";
                    }

                    if(productId == null || productId.equals("")) {
                        productId = param.getApplePrdId();
                    }
                    // Game id, secret key and orientation are copied from WWTProxyConfig onto the
                    // param before it is handed to the store.
                    mParam.setGameId(WWTProxyConfig.getGameId());
                    mParam.setGameKey(WWTProxyConfig.getSecretKey());
                    mParam.setOrientation(WWTProxyConfig.getOrientation());

                    // The server's partner value picks the store, defaulting to 1 (Google) when
                    // absent.
                    int platformId = msg.optInt("partner", 1);
                    //发送渠道支付事件
                    FirebaseAnalyzePlatform.getInstance(mActivity).checkIsRoleFirstPay(param.getRoleId());
                    switch (platformId){
                        case 1:
                            //google
                            XBPay.getInstance().googlePay(productId, param);
                            break;

                        // Partner 133 routes to Samsung.
                        case 133:
                            //samsung
                            XBPay.getInstance().samsungPay(productId, param);
                            break;

                        // Partner 134 routes to OneStore, passing XBPay's
                        // IMMEDIATE_WITH_TIME_PRORATION mode.
                        case 134:
                            //oneStore
                            XBPay.getInstance().oneStorePay(productId, param, XBPay.IMMEDIATE_WITH_TIME_PRORATION);
                            break;

                        // An unknown partner still starts a Google purchase and also shows an
                        // unsupported-method toast.
                        default:
                            //google
                            XBPay.getInstance().googlePay(productId, param);
                            ToastUtil.showMessage(mActivity, "This version does not support the current payment method.");
                            break;
                    }
                } else {
                    // Builds the failure payload by parsing a fixed JSON string; a parse error is
                    // only printed and no result is sent.
                    try {
                        WWTLogUtil.d("获取订单失败---code: " + code);
                        JSONObject status = new JSONObject("{\"msg\":\"获取订单失败\"}");
                        WDSdk.getInstance().getResultCallback().onResult(11, status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Pay way "2" and the channel from the Ts_Partner config are set on every order; the
        // channel is empty when that config is missing.
        mParam.setPayWay("2");
        String payChannel = PlatformConfig.getInstance().getData("Ts_Partner", "");
        mParam.setPayChannel(payChannel);
        //先要登陆
        if (WDSdk.getInstance().getUserData() != null) {
            mParam.setUid(WDSdk.getInstance().getUserData().getUid());
            WWTHttpUtil.getOrder(mActivity, mParam.getUid(), WDSdk.getInstance().getOnEnterRoleInfo(), mParam);
            // The progress dialog is shown after the request is sent and is closed by the order
            // listener.
            WapPayProgressDialog.showSecDialog(WDSdk.getInstance().getActivity());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onResume() {
        FBOpenApi.getInstance().onResume();
        // Each resume also checks pending order ids through WwtOrderId.
        WwtOrderId.checkOderIdStatus();
    }

    public void onRestart() {

    }

    public void onStart() {
        FBOpenApi.getInstance().onStart();
    }

    public void onStop() {
        FBOpenApi.getInstance().onStop();
    }

    /**
     * Intents that arrive later carry wallet results, handled by reciveWalllet.
     */
    public void onNewIntent(Intent intent) {
        reciveWalllet(intent);
    }

    public void onPause() {
        FBOpenApi.getInstance().onPause();
    }

    /**
     * Naver is finished before Facebook is destroyed.
     */
    public void onDestroy() {
        NaverGamePlatform.onFinish();
        FBOpenApi.getInstance().onDestroy();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WWTLogUtil.i("requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
        // Request codes 10001 and 10002 go to Google sign-in; every other result, including
        // unrelated ones, goes to Facebook.
        if (requestCode == 10002 || requestCode == 10001) {
            GoogleLoginPlatform.getInstance().handleSignInResult(requestCode,resultCode,data);
        } else {
            FBOpenApi.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void applicationOnCreate(Context context) {

    }

    public void attachBaseContext(Context base) {

    }

    public void goCustomerService() {
        // Without a logged-in user this shows a toast asking the player to enter the game first;
        // with a user it does nothing.
        if (WDSdk.getInstance().getUserData() == null) {
            ToastUtil.showToast(WDSdk.getInstance().getActivity(), ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_pleaseentergameuse"));
            return;
        }
    }

    /**
     * Only the back key is consumed (returns true); any other key returns false so the activity
     * handles it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the game does not handle exit itself, a confirm dialog offers exitGame or
            // dismissal.
            if (!WDSdk.getInstance().isCpExitGame()) {
                new AlertDialog.Builder(mActivity)
                        .setTitle(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_exitgame"))
                        .setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_exitgametip"))
                        .setPositiveButton(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_sure"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        exitGame();
                                    }
                                })
                        .setNegativeButton(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_cancel"),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            } else {
                // Otherwise code 12 passes the exit request to the game with uid and passport as
                // account, or an empty object when no user is logged in.
                JSONObject dataToCp = new JSONObject();
                try {
                    if (WDSdk.getInstance().getUserData() != null) {
                        dataToCp.put("uid", WDSdk.getInstance().getUserData().getUid());
                        dataToCp.put("account", WDSdk.getInstance().getUserData().getPassport());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDSdk.getInstance().getResultCallback()
                        .onResult(12, dataToCp);
            }
            return true;
        }
        return false;
    }

    /**
     * Finishes the activity if one was captured, then kills the process; System.exit runs only if
     * the process is still alive.
     */
    private void exitGame() {
        if (mActivity != null) {
            mActivity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    /**
     * Asks for confirmation before cancelling the account; a null or empty uid returns without
     * showing anything.
     */
    public void accountCancel(String uid) {
        DcLogUtil.d("WWTSDK:accountCancel start.");
        if (uid == null || uid.equals("")) {
            DcLogUtil.d("WWTSDK:accountCancel. uid is null");
            return;
        }
        String title = ResourcesUtil.getStringFormResouse(ResourcesUtil.getMainActivity(), "xb_cancel_account");
        String msg = ResourcesUtil.getStringFormResouse(ResourcesUtil.getMainActivity(), "xb_cancel_account_msg");
        // Only the confirm action is handled: it shows the progress dialog and starts cancellation
        // for the given uid through AccountManagementUtil.
        GarreNexDialogHelper.createCancelDialog(mActivity, title, msg, new CancelDialog.CancelDialogListener() {
            @Override
            public void sure() {
                WapPayProgressDialog.showSecDialog(mActivity);
                AccountManagementUtil util = new AccountManagementUtil();
                util.accountCancel(uid);
            }
        });
    }

    /**
     * Guards toPay so only one web payment dialog opens at a time; only the dialog's close
     * listener clears it.
     */
    boolean isOpening = false;

    /**
     * WEB充值webview弹窗
     */
    public void toPay(String wapUrl) {
        // A call while the dialog is open is ignored, and the new wapUrl is not applied.
        if (isOpening) {
            return;
        }
        WWTLogUtil.d("XBSdkWebViewDialog show. isOpening==: " + isOpening);
        // Set before the dialog is shown so a second call made meanwhile is rejected.
        isOpening = true;
        XBSdkPayWebViewDialog.getInstance(mActivity).setWapurl(wapUrl);
        // If the dialog never reports close, isOpening stays true and every later toPay call
        // returns at once.
        XBSdkPayWebViewDialog.getInstance(mActivity).setCloseListener(new XBSdkPayWebViewDialog.CloseListener() {
            @Override
            public void onClose() {
                // 弹窗关闭时会回调此方法
                WWTLogUtil.d("XBSdkWebViewDialog show. isOpening: "+isOpening);
                isOpening = false;
            }
        });
        XBSdkPayWebViewDialog.getInstance(mActivity).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Role reports: 1 create role, 2 enter game, 3 level up, with the role WDSdk keeps. */
    @Override
    public void createRole() {
        WWTHttpUtil.SendPlayerInfo(1, WDSdk.getInstance().getOnCreateRoleInfo());
    }

    @Override
    public void enterGame() {
        WWTHttpUtil.SendPlayerInfo(2, WDSdk.getInstance().getOnEnterRoleInfo());
    }

    @Override
    public void roleUpLevel() {
        WWTHttpUtil.SendPlayerInfo(3, WDSdk.getInstance().getOnLevelUpRoleInfo());
    }

    /**
     * Left empty; Google purchases here start from pay through XBPay.googlePay.
     */
    @Override
    public void googlePay(FragmentActivity activity, String orderId) {
    }

    @Override
    public void goodsIdGetSkuDetail(String goodslist) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void requestOpenPermissions(int requestCode) {
    }

    @Override
    public void gameServicesLog() {
    }

    @Override
    public void splashLog() {
    }

    @Override
    public void loadGameResLog() {
    }

    @Override
    public void getPermissonLog() {
    }

    @Override
    public void checkGameUpdateLog() {
    }
}
