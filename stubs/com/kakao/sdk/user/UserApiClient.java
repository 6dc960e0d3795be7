// Stand-in for the Kakao login SDK (com.kakao.sdk.user.UserApiClient): login through KakaoTalk (when its package is
// installed) or through a Kakao account, with a stand-in account of its own; logout. Callbacks run on the main
// looper. A test makes logins fail with setLoginError.
package com.kakao.sdk.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final String ACCOUNT = "standin.player@kakao.example";
    private static UserApiClient instance;
    private static volatile Throwable loginError;
    private OAuthToken token;

    private UserApiClient() {
    }

    public static synchronized UserApiClient getInstance() {
        if (instance == null) instance = new UserApiClient();
        return instance;
    }

    /** Tests only: logins started from now on fail with this error; null lets them succeed. */
    public static void setLoginError(Throwable error) { loginError = error; }

    public boolean isKakaoTalkLoginAvailable(Context context) { return KakaoSdk.isKakaoTalkInstalled(context); }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        // A missing KakaoTalk gives an IllegalStateException here, where the Kakao SDK reports a
        // ClientError.
        login(KakaoSdk.isKakaoTalkInstalled(context) ? null : new IllegalStateException("KakaoTalk is not installed"), "talk", callback);
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(null, "account", callback);
    }

    private void login(Throwable error, String via, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        Throwable fail = error != null ? error : loginError;
        String appKey = null;
        try {
            appKey = KakaoSdk.getAppKey();
        } catch (IllegalStateException e) {
            fail = e;
        }
        if (fail != null) {
            Throwable f = fail;
            post(() -> callback.invoke(null, f));
            return;
        }
        // Neither KakaoTalk nor a browser opens and no Kakao server is called: the token comes
        // from a random nonce and is kept only in memory, unlike the SDK, which stores tokens
        // across restarts.
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        String seed = appKey + "/" + ACCOUNT + "/" + via + "/" + Base64.encodeToString(nonce, Base64.NO_WRAP);
        OAuthToken t = new OAuthToken(named(ACCOUNT) + b64(digest("access/" + seed)), b64(digest("refresh/" + seed)),
                System.currentTimeMillis() + 12 * 3600 * 1000L);
        synchronized (this) {
            token = t;
        }
        post(() -> callback.invoke(t, null));
    }

    public void logout(Function1<? super Throwable, Unit> callback) {
        boolean had;
        synchronized (this) {
            had = token != null;
            token = null;
        }
        Throwable error = had ? null : new IllegalStateException("No access token: not logged in");
        post(() -> callback.invoke(error));
    }

    private static byte[] digest(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The header and claims of a token that names the signed-in account, as the server reads it. */
    private static String named(String account) {
        return b64("{\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(("{\"sub\":\"" + account + "\"}").getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static String b64(byte[] b) { return Base64.encodeToString(b, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
