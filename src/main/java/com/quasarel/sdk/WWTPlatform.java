/*
 * Exposes a lazily created singleton that starts the SDK, delegates login, and handles logout,
 * payment callback storage and exit on top of WWTProxyConfig and WWTConfigManager. initSDK comes
 * first: the activation listener it registers records init success in WWTConfigManager and reports
 * code 1 or 2 through WDSdk, and logout does nothing but report failure while WWTConfigManager
 * says the SDK is not initialized. Logout clears the proxy's user data, signs out of the provider
 * selected by XBProxyConfig.SING_TYPE and blanks two stored Facebook ids. The instance also keeps
 * its own UserData, persisted through AppUtil when set.
 */
package com.quasarel.sdk;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.global.FacebookSdkManager;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.SharedPreferencesHelper;
import com.quasarel.proxy.framework.util.StringUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.sdkStatistics;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.BasicLoginLogic;
import com.quasarel.sdk.exception.WwtException;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtBaseResult;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.platform.AppleLoginPlatform;
import com.quasarel.xb.platform.GoogleLoginPlatform;
import com.quasarel.xb.platform.KakaoLoginPlatform;
import com.quasarel.xb.platform.NaverGameLoginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class WWTPlatform {

    private UserData mUserData;

    private static WWTPlatform sPlatform;

    /**
     * Zero-length array used only as the monitor guarding singleton creation.
     */
    private static byte[] lock = new byte[0];

    /**
     * The unsynchronized check skips locking once the instance exists; the second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static WWTPlatform getInstance() {
        if (sPlatform == null) {
            synchronized (lock) {
                if (sPlatform == null) {
                    sPlatform = new WWTPlatform();
                }
            }
        }
        return sPlatform;
    }

    /**
     * Any status other than SUCCESS sends that status with null message and data; SUCCESS requires
     * usrData to be non-null and sends uid, account, token, review and fb_info, and a
     * JSONException leaves only the keys put so far. With no stored callback nothing happens.
     */
    private void onCallBallWithMessage(Context context, int status, UserData usrData, String msg) {
        final WwtCallBack callBack = WWTConfigManager.getCallBack();
        if (status != WWTResultCode.SUCCESS) {
            if (callBack != null) {
                callBack.onCallback(new WwtLoginResult(status, null, null));
            }
        } else {
            if (callBack != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", usrData.getUid());
                    jsonObject.put("account", usrData.getPassport());
                    jsonObject.put("token", usrData.getSessionid());
                    jsonObject.put("review", usrData.getReview());
                    jsonObject.put("fb_info",usrData.getFb_private());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack.onCallback(new WwtLoginResult(WWTResultCode.SUCCESS, msg, jsonObject));
            }
        }
    }

    public void initSDK(FragmentActivity activity) throws WwtException {
        //初始化登陆页面允许进入用户中心
        UserDateCacheUtil.setUserCenterCanWord(activity,true);
        sdkStatistics.initWithKeyAndChannelId(activity,"");

        WWTProxyConfig.setActivieListener(new WWTListener.onActiveListener() {
            @Override
            public void onFinished(int statusCode, JSONObject result) {
                // Only status 1 counts as success; any other value, including 0, marks init failed
                // and reports code 2.
                if (statusCode == 1) {
                    WWTLogUtil.d("初始化成功");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("game_id", WWTProxyConfig.getGameId());
                        jsonObject.put("partner_id", WWTProxyConfig.getPartnerId());
                        jsonObject.put("channel_id", WWTProxyConfig.getAdChannel());
                        jsonObject.put("game_pkg", WWTProxyConfig.getPkgChannel());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The init flag is set before the host callback runs, so code reacting to
                    // result 1 already sees the SDK as initialized.
                    WWTConfigManager.setSDKInitSuccess(true);
                    WDSdk.getInstance().getResultCallback().onResult(1, jsonObject);

                } else {
                    WWTLogUtil.e("初始化失败");
                    WWTConfigManager.setSDKInitSuccess(false);
                    WDSdk.getInstance().getResultCallback().onResult(2, StringUtil.toJSON("{msg:'初始化失败'}"));
                }
            }
        });
    }

    public void login(Context context, WwtCallBack<WwtLoginResult> callBack) {
        BasicLoginLogic.CheckAndLogin(context, callBack);
    }

    public void logout(Context context, final WwtCallBack<WwtBaseResult> callBack) {
        if (!WWTConfigManager.isSDKInit()) {
            if (callBack != null) {
                callBack.onCallback(new WwtBaseResult(WWTResultCode.FAILURE, "未初始化"));
            }
        } else {
            // User data is cleared before provider sign-out; SING_TYPE values with no branch, such
            // as 1 or 4, only clear user data and the preferences below.
            WWTProxyConfig.getInstance().setUserData(null);
            if (XBProxyConfig.SING_TYPE == 3){
                UserDateCacheUtil.setCanAutoLogin(context, false);
            }else if (XBProxyConfig.SING_TYPE == 6) {
                GoogleLoginPlatform.getInstance().signOut();
            } else if (XBProxyConfig.SING_TYPE == 2) {
                // The Facebook logout outcome is ignored; success is reported below without
                // waiting for it.
                FacebookSdkManager.getInstance().logout(null, new FacebookInterface.OnFacebookLogoutListener() {
                    @Override
                    public void onFacebookLogoutFinished(int statusCode, String msg) {
                    }
                });
            } else if (XBProxyConfig.SING_TYPE == 7) {
                NaverGameLoginPlatform.getInstance().logout();
            } else if (XBProxyConfig.SING_TYPE == 8) {
                KakaoLoginPlatform.getInstance().kakaoLogout();
            }else if (XBProxyConfig.SING_TYPE == 9) {
                AppleLoginPlatform.getInstance().logout();
            }

            // Both Facebook ids in the "data" preferences are overwritten with an empty string
            // whatever SING_TYPE is.
            SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE,"data", "fb_partner_uid", "");
            SharedPreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE,"data", "fb_uid", "");
            if (callBack != null) {
                callBack.onCallback(new WwtBaseResult(WWTResultCode.SUCCESS, "注销成功"));
            }
        }
    }

    public void pay(Activity activity, String partnerOrderId, String productid, String productname, String money, String currency, String roleid, String rolename, String serverid, String servername, String extra, String callbackUrl, final WwtCallBack<WwtBaseResult> callBack) {
        // Without proxy user data only a toast is shown and the callback is never invoked; with a
        // user, the callback is only stored in WWTConfigManager and none of the order parameters
        // are read here.
        if (WWTProxyConfig.getInstance().getUserData() == null) {
            ToastUtil.showToast(activity, "用户未登录");
        } else {
            WWTConfigManager.setCallBack(callBack);
        }
    }

    public void exitGame(Context context) {
        // Clears the proxy's user data but not the mUserData field of this class.
        WWTProxyConfig.getInstance().setUserData(null);
        sdkStatistics.exitSdk();
    }

    public UserData getUserData() {
        return mUserData;
    }

    /**
     * Stores the field and persists the same object through AppUtil for WDSdk's current activity;
     * neither logout nor exitGame resets this field.
     */
    public void setUserData(UserData mUserData) {
        this.mUserData = mUserData;
        //设置当前userdate
        AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveAllUserData(mUserData);
    }

    public void onStop() {

    }

    public void onResume(Activity activity) {

    }
}
