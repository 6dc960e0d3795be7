/*
 * Wraps Kakao login in a singleton. init starts the Kakao SDK once with the app key and keeps the
 * context the login calls need. kakaoLogin uses the KakaoTalk app when it is available and falls
 * back to account login when the app is missing or returns no token. Success gives the listener
 * code 0 with a JSON of login type and access token; account-login failure gives code 1.
 * kakaoLogout only logs its outcome.
 */
package com.quasarel.xb.platform;

import android.content.Context;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.user.UserApiClient;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.DcLogUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoLoginPlatform {

    private boolean isLogout = true;
    private KKLoginListener kkLoginListener;
    private static KakaoLoginPlatform instance;
    Context mContext;
    private boolean isInit = false;

    public static KakaoLoginPlatform getInstance() {
        if (instance == null) {
            synchronized (KakaoLoginPlatform.class) {
                instance = new KakaoLoginPlatform();
            }
        }
        return instance;
    }

    /**
     * Only the first call has effect; later calls, even with another context or appId, return
     * after logging.
     */
    public void init(Context context, String appId) {
        DcLogUtil.w("Kakao init start.");
        if (isInit) {
            DcLogUtil.w("Kakao was init.");
            return;
        }
        mContext = context;
        KakaoSdk.init(context, appId);
        isInit = true;
    }

    /**
     * Needs init first, since mContext is passed to the availability check and both login calls.
     */
    public void kakaoLogin(KKLoginListener listener) {
        long timestamp = System.currentTimeMillis();
        if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(mContext)) {
            // kakaoTalk로 로그인해야하는 부분
            UserApiClient.getInstance().loginWithKakaoTalk(mContext, new Function2<OAuthToken, Throwable, Unit>() {
                @Override
                public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                    DcLogUtil.d("loginWithKakaoTalk:invoke. oAuthToken: " + oAuthToken + ", throwable: " + throwable);
                    if (oAuthToken != null) {
                        // When a token arrives but no listener is set, the callback returns
                        // without falling back to account login.
                        if (listener == null) {
                            return null;
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("login_type", XBProxyConfig.LOGIN_TYPE_KAKAO);
                            jsonObject.put("access_token", oAuthToken.getAccessToken());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        listener.loginResult(0, jsonObject.toString());

                    } else {
                        // Any callback without a token, whatever the throwable, falls back to
                        // account login.
                        webLogin(listener);
                    }
                    return Unit.INSTANCE;
                }
            });
        } else {
            webLogin(listener);
        }
    }

    /**
     * When no token comes back, the listener receives code 1 with the error.
     */
    private void webLogin(KKLoginListener listener) {
        UserApiClient.getInstance().loginWithKakaoAccount(mContext, new Function2<OAuthToken, Throwable, Unit>() {
            @Override
            public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                DcLogUtil.d("loginWithKakaoAccount:invoke. oAuthToken: " + oAuthToken + ", throwable: " + throwable);
                if (oAuthToken != null) {
                    DcLogUtil.d("loginWithKakaoTalk:invoke. oAuthToken: " + oAuthToken);
                    if (listener != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("login_type", XBProxyConfig.LOGIN_TYPE_KAKAO);
                            jsonObject.put("access_token", oAuthToken.getAccessToken());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        listener.loginResult(0, jsonObject.toString());
                    }

                } else if (listener != null) {
                    // With a null throwable, String.valueOf gives the text "null" as the message.
                    listener.loginResult(1, String.valueOf(throwable));
                }
                return null;
            }
        });
    }


    /**
     * No listener is told of the outcome; the throwable, null on success, is only logged.
     */
    public void kakaoLogout() {
        // 로그아웃 공통 callback 구성
        UserApiClient.getInstance().logout(new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                DcLogUtil.d("logout:invoke. throwable: " + throwable);
                return null;
            }
        });
    }

    /**
     * loginResult carries code 0 with the JSON on success or 1 with the error text; logoutResult
     * is never called here.
     */
    public interface KKLoginListener {
        void loginResult(int code, String msg);
        void logoutResult(int code, String msg);
    }
}
