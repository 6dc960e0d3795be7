// Stand-in for the Naver login SDK (com.navercorp.nid.NaverIdLoginSDK): login with a stand-in Naver account of its
// own, issuing bearer access and refresh tokens for the client id it was initialised with. Callbacks run on the main
// looper. A test makes logins fail with setLoginFailure.
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();
    private static final String ACCOUNT = "standin.player@naver.example";
    private static volatile NidOAuthErrorCode failure = NidOAuthErrorCode.NONE;
    private boolean developersLog;
    private String clientId, clientSecret, accessToken, refreshToken;
    private NidOAuthErrorCode lastError = NidOAuthErrorCode.NONE;

    private NaverIdLoginSDK() {
    }

    /** Tests only: logins started from now on fail with this error; NONE lets them succeed. */
    public static void setLoginFailure(NidOAuthErrorCode error) { failure = error; }

    public void showDevelopersLog(boolean show) { developersLog = show; }

    public synchronized void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        log("initialize " + clientName);
    }

    public synchronized NidOAuthErrorCode getLastErrorCode() { return lastError; }

    public synchronized String getLastErrorDescription() { return lastError.getDescription(); }

    public synchronized String getTokenType() { return accessToken == null ? null : "bearer"; }

    public synchronized String getAccessToken() { return accessToken; }

    public synchronized String getRefreshToken() { return refreshToken; }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        synchronized (this) {
            if (clientId == null || clientId.isEmpty() || clientSecret == null || clientSecret.isEmpty()) {
                post(() -> callback.onError(-1, "NaverIdLoginSDK is not initialized with a client id and secret"));
                return;
            }
            NidOAuthErrorCode fail = failure;
            lastError = fail;
            if (fail != NidOAuthErrorCode.NONE) {
                post(() -> callback.onFailure(-1, fail.getDescription()));
                return;
            }
            byte[] nonce = new byte[16];
            new SecureRandom().nextBytes(nonce);
            String seed = clientId + "/" + ACCOUNT + "/" + Base64.encodeToString(nonce, Base64.NO_WRAP);
            accessToken = named(ACCOUNT) + b64(digest("access/" + seed));
            refreshToken = b64(digest("refresh/" + seed));
        }
        log("authenticate ok");
        post(callback::onSuccess);
    }

    public synchronized void logout() {
        accessToken = null;
        refreshToken = null;
    }

    /** Revokes the current token (NidOAuthLogin.callDeleteTokenApi); without one it fails with NO_TOKEN. */
    public void deleteToken(OAuthLoginCallback callback) {
        synchronized (this) {
            if (accessToken == null) {
                lastError = NidOAuthErrorCode.NO_TOKEN;
                post(() -> callback.onFailure(-1, NidOAuthErrorCode.NO_TOKEN.getDescription()));
                return;
            }
            logout();
            lastError = NidOAuthErrorCode.NONE;
        }
        post(callback::onSuccess);
    }

    private void log(String message) {
        if (developersLog) Log.d("NaverIdLoginSDK", message);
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
