/*
 * Runs Google One Tap sign-in for one host activity through a lazily created singleton. init
 * builds the client and a request limited to accounts already authorized for this app. googleLogin
 * begins that request; if it cannot begin, signUp rebuilds the client with a request open to any
 * account. Either path launches the One Tap UI under its own request code, and the activity must
 * pass the result to handleSignInResult, which sends the listener code 0 with a JSON of login
 * type, ID token and client ID. Failures hide the progress bar, show a tip, log an event and,
 * unless cancelled, send code 4 to the SDK result callback.
 */
package com.quasarel.xb.platform;

import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.utils.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginPlatform {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    public static GoogleLoginPlatform sInstance;
    /**
     * Null until init runs; signUp replaces it with a fresh client, so after a sign-up attempt
     * later calls use that client.
     */
    private SignInClient oneTapClient;
    private BeginSignInRequest signInRequest;
    private BeginSignInRequest signUpRequest;
    /**
     * The two request codes tell handleSignInResult which flow produced a result, so the host must
     * forward them unchanged.
     */
    private static final int REQ_ONE_TAP = 10001;
    private static final int SING_UP_ONE_TAP = 10002;
    /**
     * Static and set only by the first init; it is the lifecycle owner for the task listeners and
     * the activity that starts the One Tap UI.
     */
    private static FragmentActivity mActivity;
    /**
     * Empty until init reads it; used as the server client ID in both requests and returned to the
     * listener as client_id.
     */
    private String serverId = "";
    GoogleInterface.GoogleLoginListener loginListener;
    /**
     * Retry budget for network errors in the sign-in flow: retryLogin lowers it, and reading a
     * credential or a cancel resets it to 3.
     */
    int tryAgainLoginNum = 3;

    public static GoogleLoginPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleLoginPlatform();
        }
        return sInstance;
    }

    /**
     * Only the first call has effect: once the client exists, later calls return at once, so a
     * different activity passed later is ignored.
     */
    public void init(FragmentActivity activity) {
        if (oneTapClient != null) {
            return;
        }
        mActivity = activity;
        serverId = WWTProxyConfig.getGooglePlusId();
        oneTapClient = Identity.getSignInClient(mActivity);
        // Requests both saved passwords and Google ID tokens; the token part offers only accounts
        // already authorized here, which signUp drops.
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(serverId)
                        .setFilterByAuthorizedAccounts(true)
                        .build())
                .setAutoSelectEnabled(true)
                .build();
    }

    /**
     * init must come first, or this only logs. On success the activity result arrives in its
     * onActivityResult under REQ_ONE_TAP.
     */
    public void googleLogin() {
        if (oneTapClient == null || oneTapClient.equals("")) {
            DcLogUtil.e("Login failed, please initialize first.");
            return;
        }
        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            // DONUT is API level 4, so this check holds on any device that runs
                            // AndroidX.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                                mActivity.startIntentSenderForResult(result.getPendingIntent().getIntentSender(), REQ_ONE_TAP, null, 0, 0, 0);
                            }
                        } catch (Exception e) {
                            DcLogUtil.e("Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            // A UI launch failure reaches the listener as code 1 with the message,
                            // then ends through loginFail.
                            if (loginListener != null) {
                                loginListener.loginResult(1, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            }
                            loginFail("GG_fail_event", false);
                        }
                    }
                })
                .addOnFailureListener(mActivity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DcLogUtil.e("Google login failed. error: " + e.getLocalizedMessage());
                        // From here on, a failure to begin sign-up ends the login through loginFail.
                        signUp();
                    }
                });
    }

    /**
     * Must be called from the activity's onActivityResult with its arguments; request codes other
     * than the two One Tap codes are ignored.
     */
    public void handleSignInResult(int p_requestCode, int p_resultCode, Intent p_data) {
        DcLogUtil.d("Google login result, requestCode: " + p_requestCode);
        switch (p_requestCode) {
            case REQ_ONE_TAP:
                try {
                    SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(p_data);
                    // Reset once a credential is read, so a later login's network errors start with
                    // the full retry budget.
                    tryAgainLoginNum = 3;
                    DcLogUtil.d("Google login success.");
                    loginOrSignUpSuccess(credential);
                } catch (ApiException e) {
                    // The listener gets the raw status code and message before the case handling,
                    // so it hears of a cancel or error even when loginFail also runs.
                    if (loginListener != null) {
                        loginListener.loginResult(e.getStatusCode(), e.getLocalizedMessage());
                    }
                    switch (e.getStatusCode()) {
                        case CommonStatusCodes.CANCELED:
                            // A cancel resets the retry budget, and loginFail with isCancel true
                            // skips the code-4 result callback.
                            tryAgainLoginNum = 3;
                            DcLogUtil.d("One-tap dialog was closed.");
                            loginFail("GG_cancel_event", true);
                            break;
                        case CommonStatusCodes.NETWORK_ERROR:
                            DcLogUtil.e("One-tap encountered a network error.");
                            retryLogin();
                            break;
                        default:
                            DcLogUtil.e("Couldn't get credential from result."
                                    + e.getLocalizedMessage());
                            loginFail("GG_fail_event", false);
                            break;
                    }
                }
                break;
            case SING_UP_ONE_TAP:
                try {
                    // In the sign-up flow the retry budget is neither used nor reset, and a
                    // network error ends the login at once.
                    SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(p_data);
                    DcLogUtil.d("Google singUp success.");
                    loginOrSignUpSuccess(credential);
                } catch (ApiException e) {
                    if (loginListener != null) {
                        loginListener.loginResult(e.getStatusCode(), e.getLocalizedMessage());
                    }
                    switch (e.getStatusCode()) {
                        case CommonStatusCodes.CANCELED:
                            DcLogUtil.d("One-tap dialog was closed.");
                            loginFail("GG_cancel_event", true);
                            break;
                        case CommonStatusCodes.NETWORK_ERROR:
                            DcLogUtil.e("One-tap encountered a network error.");
                            loginFail("GG_fail_event", false);
                            break;
                        default:
                            DcLogUtil.e("Couldn't get credential from result."
                                    + e.getLocalizedMessage());
                            loginFail("GG_fail_event", false);
                            break;
                    }
                }
                break;
        }
    }


    /**
     * Each retry lowers the budget, restarts googleLogin and also runs loginFail; from 3, three
     * network errors in a row retry (3→2→1→0), and a fourth only reaches the listener.
     */
    void retryLogin() {
        if (tryAgainLoginNum > 0) {
            tryAgainLoginNum--;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                googleLogin();
            }
            loginFail("GG_fail_event", false);
        }

    }


    /**
     * A null credential counts as a failure. The success event is logged before the token check,
     * so a credential without an ID token (such as a picked saved password) logs success but sends
     * the listener nothing.
     */
    void loginOrSignUpSuccess(SignInCredential credential) {
        if (credential == null) {
            loginFail("GG_fail_event",false);
            return;
        }
        WWTHttpUtil.getEventLog("GG_succ_event", null, null);
        String idToken = credential.getGoogleIdToken();
        String username = credential.getId();
        DcLogUtil.d("Google Login's username: " + username);
        if (idToken != null) {
            if (loginListener != null) {
                JSONObject extras = new JSONObject();
                try {
                    extras.put("login_type", XBProxyConfig.LOGIN_TYPE_GOOGLE);
                    extras.put("IdToken", idToken);
                    extras.put("client_id", serverId);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // The message is a JSON string with login_type, IdToken and client_id, and code 0
                // marks success.
                loginListener.loginResult(0, extras.toString());
            }
        }
    }

    /**
     * isCancel only decides whether the SDK result callback fires; the progress bar, tip and event
     * log run in both cases.
     */
    void loginFail(String event_code,boolean isCancel) {
        ProgressBarUtil.hideProgressBar(mActivity);
        WWTHttpUtil.showTips(-1008);
        if(!isCancel){
            WDSdk.getInstance().getResultCallback().onResult(4, null);
        }
        WWTHttpUtil.getEventLog(event_code, null, null);
    }

    /**
     * The listener gets logoutResult 0 at once, without waiting for the task that signOut returns.
     */
    public void signOut() {
        if (oneTapClient == null || oneTapClient.equals("")) {
            DcLogUtil.e("Google signOut failed. oneTapClient is null.");
            return;
        }
        oneTapClient.signOut();
        if (loginListener != null) {
            loginListener.logoutResult(0, "logout success.");
        }
    }

    /**
     * Uses a new client and a request without the authorized-account filter, so any Google account
     * on the device can be picked; later googleLogin calls go through this client with the
     * original signInRequest.
     */
    private void signUp() {
        oneTapClient = Identity.getSignInClient(mActivity);
        signUpRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(serverId)
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .build();
        bingSignUp();
    }

    /**
     * Failures to start the UI or begin sign-up end the login through loginFail.
     */
    private void bingSignUp(){
        oneTapClient.beginSignIn(signUpRequest)
                .addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                                mActivity.startIntentSenderForResult(result.getPendingIntent().getIntentSender(), SING_UP_ONE_TAP,null,0,0,0);
                            }
                        } catch (Exception e) {
                            DcLogUtil.e("Couldn't start One Tap UI: " +  e.getLocalizedMessage());
                            loginFail("GG_fail_event", false);
                        }
                    }
                })
                .addOnFailureListener(mActivity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DcLogUtil.e("Google signUp failed. error: " + e.getLocalizedMessage());
                        loginFail("GG_fail_event", false);
                    }
                });
    }


    /**
     * Only the first listener is kept; later calls, even with a different listener, are ignored.
     */
    public void setGoogleLoginListener(GoogleInterface.GoogleLoginListener listener) {
        if (loginListener == null) {
            loginListener = listener;
        }
    }
}
