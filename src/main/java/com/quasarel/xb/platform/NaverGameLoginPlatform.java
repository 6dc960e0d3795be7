/*
 * Drives login and logout through the Naver ID login SDK and reports results through
 * NGLoginListener. init stores the context and listener, enables SDK developer logs, requests
 * deletion of any existing token and then initializes the SDK. NGLogin authenticates with the
 * stored context and returns the access and refresh tokens as JSON. init must run before NGLogin,
 * because NGLogin reads mContext and ngLoginListener. logout calls the SDK without notifying the
 * listener.
 */
package com.quasarel.xb.platform;

import android.content.Context;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverGameLoginPlatform {
    private Context mContext;
    private static NaverGameLoginPlatform instance;
    private NGLoginListener ngLoginListener;
    /**
     * When false, init returns at once and keeps the earlier context, listener and SDK setup.
     */
    private boolean isLogout = true;

    /**
     * Code 0 means success in both methods. On failure, loginResult receives the HTTP status or
     * the SDK error code as its code.
     */
    public interface NGLoginListener {
        void loginResult(int code, String data);

        void logoutResult(int code, String data);
    }

    public static NaverGameLoginPlatform getInstance() {
        if (instance == null) {
            synchronized (NaverGameLoginPlatform.class) {
                instance = new NaverGameLoginPlatform();
            }
        }
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName, NGLoginListener loginListener) {
        if(!isLogout) {
            return;
        }
        DcLogUtil.d(String.format("NaverGameLoginPlatform:init, clientId: %s, clientName: %s", clientId, clientName));
        ngLoginListener = loginListener;
        mContext = context;

        NaverIdLoginSDK.INSTANCE.showDevelopersLog(true);

        // Revoke any previously issued token before initializing
        NidOAuthLogin nidOAuthLogin = new NidOAuthLogin();
        // Only a successful deletion reaches the listener, through logoutResult(0, ...). Failure
        // and error are logged only.
        OAuthLoginCallback mOAuthLoginCallback = new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                DcLogUtil.d("NaverGameLoginPlatform:callDeleteTokenApi onSuccess.");
                if(ngLoginListener != null) {
                    ngLoginListener.logoutResult(0, "NG logout success.");
                }
            }

            @Override
            public void onFailure(int httpStatus, String message) {
                String errorCode = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
                String errorDesc = NaverIdLoginSDK.INSTANCE.getLastErrorDescription();
                DcLogUtil.e("NaverGameLoginPlatform:callDeleteTokenApi onFailure. code: " + errorCode + ", msg: " + errorDesc);
            }

            @Override
            public void onError(int errorCode, String message) {
                DcLogUtil.e("NaverGameLoginPlatform:callDeleteTokenApi onError. code: " + errorCode + ", msg: " + message);
            }
        };
        // The result arrives later through the callback, so the call returns before the deletion
        // is known to have finished.
        nidOAuthLogin.callDeleteTokenApi(mOAuthLoginCallback);

        NaverIdLoginSDK.INSTANCE.initialize(context, clientId, clientSecret, clientName);
    }

    /**
     * Uses the context and listener stored by init; calling this before init passes a null context
     * to authenticate.
     */
    public void NGLogin() {
        OAuthLoginCallback mOAuthLoginCallback = new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                DcLogUtil.d("NaverGameLoginPlatform:NGLogin onSuccess.");
                DcLogUtil.d(String.format("NaverGameLoginPlatform:NGLogin, tokenType: %s", NaverIdLoginSDK.INSTANCE.getTokenType()));
                // Produces {"login_type": LOGIN_TYPE_NAVERGAME, "access_token": ...,
                // "refresh_token": ...}, read from the SDK after authentication succeeds.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("login_type", XBProxyConfig.LOGIN_TYPE_NAVERGAME);
                    obj.put("access_token", NaverIdLoginSDK.INSTANCE.getAccessToken());
                    obj.put("refresh_token", NaverIdLoginSDK.INSTANCE.getRefreshToken());
                } catch (JSONException e) {
                    // Rethrows as unchecked because the callback signature cannot declare
                    // JSONException.
                    throw new RuntimeException(e);
                }
                if (ngLoginListener != null) {
                    ngLoginListener.loginResult(0, obj.toString());
                }
            }

            @Override
            public void onFailure(int httpStatus, String message) {
                String errorCode = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
                String errorDesc = NaverIdLoginSDK.INSTANCE.getLastErrorDescription();
                DcLogUtil.e("NaverGameLoginPlatform:NGLogin onFailure. code: " + errorCode + ", msg: " + errorDesc);
                // The SDK's last error code is text, so the callback's own status is the result code.
                if (ngLoginListener != null) {
                    ngLoginListener.loginResult(httpStatus, NaverIdLoginSDK.INSTANCE.getLastErrorDescription());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Passes the SDK's numeric error code and message through unchanged.
                DcLogUtil.e("NaverGameLoginPlatform:NGLogin onError. code: " + errorCode + ", msg: " + message);
                if (ngLoginListener != null) {
                    ngLoginListener.loginResult(errorCode, message);
                }
            }
        };
        NaverIdLoginSDK.INSTANCE.authenticate(mContext, mOAuthLoginCallback);
    }
    /**
     * Ends the SDK session locally; no listener callback is made.
     */
    public void logout() {
        NaverIdLoginSDK.INSTANCE.logout();
    }
}
