/*
 * Signs a user in with Apple through Firebase Authentication and reports the outcome to a
 * LoginListener as a code plus a string. init sets up Firebase and an apple.com OAuth provider
 * once, localized to the device language. login runs init if needed, then either attaches to a
 * sign-in Firebase still has pending or starts a new sign-in activity. On success loginCallback
 * sends code 0 with JSON holding the login type, ID token and user id; failures send 1 or 2 with
 * the exception text. logout signs out of the FirebaseAuth that login last fetched.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.OAuthProvider;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.AppUtil;
import com.quasarel.xb.utils.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleLoginPlatform {

    public interface LoginListener {
        void loginResult(int code, String data);
    }

    /**
     * Created on the first getInstance call; the one object holds the provider and auth state for
     * all callers.
     */
    public static AppleLoginPlatform sInstance;

    public static AppleLoginPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new AppleLoginPlatform();
        }

        return sInstance;
    }

    /**
     * Non-null once init has run; init checks it so the provider is built only once.
     */
    private OAuthProvider.Builder provider = null;

    /**
     * Assigned only by login, so it stays null until the first login call.
     */
    private FirebaseAuth mAuth;

    public void init(Activity activity) {
        if (provider != null) {
            return;
        }

        FirebaseApp.getInstance();
        FirebaseApp.initializeApp(activity);

        provider = OAuthProvider.newBuilder("apple.com");

        // Localize the UI to the device language
        String localLanguage = AppUtil.getLanguage(activity);
        DcLogUtil.d("AppleLoginPlatform:init,localLanguage: " + localLanguage);
        // Passes the device language as Apple's locale parameter so the sign-in page uses that
        // language.
        provider.addCustomParameter("locale", localLanguage);

    }

    public void login(Activity activity, final LoginListener loginListener) {
        if (provider == null) {
            init(activity);
        }

        // A pending result exists when an earlier provider sign-in is still in progress, for
        // example after the Activity was recreated; attaching to it avoids starting a second flow.
        mAuth = FirebaseAuth.getInstance();
        Task<AuthResult> pending =
                mAuth.getPendingAuthResult();


        DcLogUtil.d("login:start:mAuth.getUid: " + mAuth.getUid());
        if (pending != null) {
            pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    DcLogUtil.d("checkPending:onSuccess");
                    loginCallback(authResult, loginListener);
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            DcLogUtil.w(String.format("checkPending:onFailure, msg: %s", e));
                            // Code 1 marks a failure of the sign-in that was already pending.
                            loginListener.loginResult(1, String.format("checkPending:onFailure, msg: %s", e));
                        }
                    });
        } else {

            mAuth
                    .startActivityForSignInWithProvider(/* activity= */ activity, provider.build())
                    .addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    // Sign-in successful!
                                    DcLogUtil.d("startActivityForSignInWithProvider:onSuccess");
                                    loginCallback(authResult, loginListener);
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    DcLogUtil.w(String.format("activitySignIn:onFailure, msg: %s", e));

                                    // Code 2 marks a failure of the newly started sign-in.
                                    loginListener.loginResult(2, String.format("activitySignIn:onFailure, msg: %s", e));
                                }
                            });

        }

    }

    void loginCallback(AuthResult authResult, LoginListener loginListener) {

        AdditionalUserInfo userInfo = authResult.getAdditionalUserInfo();

        // getIdToken(false) reuses the cached token unless it has expired; its result is read when
        // the JSON is built below.
        Task<GetTokenResult> token = authResult.getUser().getIdToken(false);

        // the ID token is kept out of the log
        DcLogUtil.d(String.format("activitySignIn:onSuccess: " +
                        "user.getUid: %s, userInfo.getProfile: %s, credential: %s"
                , authResult.getUser().getUid(),
                userInfo.getProfile(), authResult.getCredential().getSignInMethod()));

        //获取用户基本信息
        FirebaseUser user = authResult.getUser();
        // With no listener the result is only logged. Otherwise code 0 carries JSON with
        // login_type, identityToken and userID, and a JSONException is rethrown unchecked.
        if (loginListener != null) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("login_type", XBProxyConfig.LOGIN_TYPE_APPLE);
                jsonObject.put("identityToken", token.getResult().getToken());
                jsonObject.put("userID", user.getUid());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            loginListener.loginResult(0, jsonObject.toString());
        }

    }

    public void logout() {
        // mAuth is set only in login, so calling logout before any login only logs an error.
        if (mAuth == null) {
            DcLogUtil.e("logout:onFailure, msg: auth is null.");

        } else {

            mAuth.signOut();
        }

    }

}
