/*
 * Wraps the Facebook SDK behind one lazily created instance. initSdk stores the activity, creates
 * a single CallbackManager and registers the login callback. The calls that need the activity or
 * the callbacks check both through ready and report failure otherwise. Each public call turns its
 * listener, or a no-op when it is null, into the private Result, so the login, Graph and dialog
 * paths all end in one report call. Login and dialog results arrive only when the host activity
 * forwards onActivityResult. onDestroy clears this state, so initSdk must run again before further
 * calls.
 */
package com.quasarel.proxy.framework.global;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.AppEventsLogger;
import com.facebook.AppLinks;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GameRequestDialog;
import com.facebook.GraphRequest;
import com.facebook.LoginManager;
import com.facebook.ShareDialog;
import com.quasarel.xb.utils.DcLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's Facebook calls, made through the Facebook SDK. Listeners get 1 for success (message: JSON), 0 for cancel
 * and -1 for failure. Login, share and game requests open Facebook's UI for an activity result, so the host activity
 * passes its results to onActivityResult. Everything but the lifecycle calls needs initSdk first.
 */
public class FacebookSdkManager {
    /**
     * CANCEL is produced only by the login callback and the dialog callback; the other paths
     * report only SUCCESS or FAIL.
     */
    private static final int SUCCESS = 1, CANCEL = 0, FAIL = -1;
    /**
     * Created on the first getInstance and never replaced, so all callers share mActivity,
     * callbackManager and loginListener.
     */
    private static FacebookSdkManager sInstance;
    /**
     * The activity from the latest initSdk; onDestroy sets it to null, which makes ready fail
     * until initSdk runs again.
     */
    private FragmentActivity mActivity;
    /**
     * Non-null only between initSdk and onDestroy; it also marks that the login callback is
     * registered, which is why initSdk returns early when it exists.
     */
    private CallbackManager callbackManager;
    /**
     * Exists only after initSdk; onStart and onStop start and stop it, and onDestroy stops it and
     * drops it.
     */
    private AccessTokenTracker tokenTracker;
    /**
     * Listener of the login in flight; a second login before the first finishes replaces it, so
     * only the latest caller hears the result.
     */
    private FacebookInterface.OnFacebookLoginListener loginListener;

    /**
     * Common shape of every listener method, so each public call can pass listener::on...Finished
     * and the shared helpers report without knowing the listener type.
     */
    private interface Result {
        void report(int code, String message);
    }

    /**
     * Used in place of a null listener so helpers can call report without null checks; those
     * results are dropped.
     */
    private static final Result NONE = (code, message) -> { };

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized FacebookSdkManager getInstance() {
        if (sInstance == null) sInstance = new FacebookSdkManager();
        return sInstance;
    }

    /** Initialises the Facebook SDK once and keeps the latest activity for the Facebook UIs. */
    public void initSdk(FragmentActivity activity) {
        // A null activity changes nothing and leaves any earlier state in place.
        if (activity == null) return;
        mActivity = activity;
        // The SDK is initialised only once per process with the application context; later calls
        // only swap the kept activity.
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // Registration happens only on the first call after construction or onDestroy; later calls
        // only update mActivity.
        if (callbackManager != null) return;
        callbackManager = new CallbackManager();
        // Login results come through here once the activity forwards onActivityResult; every
        // branch ends in reportLogin, which consumes loginListener.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                try {
                    reportLogin(SUCCESS, new JSONObject().put("appID", token.getApplicationId()).put("userID", token.getUserId())
                            .put("tokenString", token.getToken()).toString());
                } catch (JSONException e) {
                    // Still reported so the waiting caller hears back even when the JSON cannot be
                    // built.
                    reportLogin(FAIL, e.getMessage());
                }
            }

            @Override
            public void onCancel() { reportLogin(CANCEL, "Facebook login cancelled."); }

            @Override
            public void onError(FacebookException error) { reportLogin(FAIL, error.getMessage()); }
        });
        // Only logs the new user id; no listener is told about token changes.
        tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken) {
                DcLogUtil.d("Facebook access token changed, user: " + (currentToken == null ? "none" : currentToken.getUserId()));
            }
        };
    }

    /**
     * Clears loginListener before calling it, so each result reaches its listener at most once,
     * and a listener that starts a new login from inside the callback keeps its new registration.
     */
    private void reportLogin(int code, String message) {
        FacebookInterface.OnFacebookLoginListener listener = loginListener;
        loginListener = null;
        if (listener != null) listener.onFacebookLoginFinished(code, message);
    }

    /** permissions: comma-separated read permissions, e.g. "public_profile,user_friends,email". */
    public void login(String permissions, FacebookInterface.OnFacebookLoginListener listener) {
        // Without initSdk the listener gets FAIL at once, and no login is started or stored.
        if (!ready(listener == null ? NONE : listener::onFacebookLoginFinished)) return;
        loginListener = listener;
        List<String> list = new ArrayList<>();
        // Splits on commas, trims and drops blanks: " email, ,user_friends" gives [email,
        // user_friends].
        for (String p : (permissions == null ? "" : permissions).split(",")) if (!p.trim().isEmpty()) list.add(p.trim());
        // Null, empty or all-blank input falls back to public_profile, so the request never has an
        // empty permission list.
        if (list.isEmpty()) list.add("public_profile");
        try {
            // Returns before the outcome is known; the outcome reaches loginListener through the
            // callback registered in initSdk.
            LoginManager.getInstance().logInWithReadPermissions(mActivity, list);
        } catch (FacebookException e) {
            // A failure thrown here is reported and clears loginListener, so a later callback
            // finds no listener to report to.
            reportLogin(FAIL, e.getMessage());
        }
    }

    /** The current token as {"appID", "userID", "tokenString", "expires", "permissions"}; the argument is not used. */
    public void FBcurrentAccessToken(String unused, FacebookInterface.OnFacebookAccessTokenListener listener) {
        // The token is read from the SDK's cache, so the listener is called before this method
        // returns.
        Result r = listener == null ? NONE : listener::onFacebookAccessTokenFinished;
        if (!ready(r)) return;
        AccessToken token = AccessToken.getCurrentAccessToken();
        // An expired token counts as missing, and no refresh is tried.
        if (token == null || token.isExpired()) {
            r.report(FAIL, "No valid Facebook access token.");
            return;
        }
        try {
            // Adds expires and the token's permission set, as a JSON array, to the three keys the
            // login result also uses.
            r.report(SUCCESS, new JSONObject().put("appID", token.getApplicationId()).put("userID", token.getUserId())
                    .put("tokenString", token.getToken()).put("expires", token.getExpires())
                    .put("permissions", new JSONArray(token.getPermissions())).toString());
        } catch (JSONException e) {
            r.report(FAIL, e.getMessage());
        }
    }

    /** Logs out of Facebook; the argument is not used and the listener may be null. */
    public void logout(String unused, FacebookInterface.OnFacebookLogoutListener listener) {
        // Needs no initSdk and reports success without checking whether anyone was logged in.
        LoginManager.getInstance().logOut();
        if (listener != null) listener.onFacebookLogoutFinished(SUCCESS, "Facebook logout success.");
    }

    /** fields: comma-separated profile fields (default "id,name,email"). */
    public void getUserInfo(String fields, FacebookInterface.OnFacebookUserInfoListener listener) {
        Bundle params = new Bundle();
        // A null or empty fields string asks for id, name and email; any other string is sent
        // unchanged, without trimming.
        params.putString("fields", fields == null || fields.isEmpty() ? "id,name,email" : fields);
        // Goes through graph, which does the initSdk check and reports the raw Graph response.
        graph("me", params, listener == null ? NONE : listener::onFacebookUserInfoFinished);
    }

    /** Opens an http(s) link: in the Facebook app when it is installed, otherwise in the browser. */
    public void FBcallHttpLink(String link, FacebookInterface.OnFacebookCallHttpLinkListener listener) {
        Result r = listener == null ? NONE : listener::onFacebookCallHttpLinkFinished;
        if (!ready(r)) return;
        if (link == null || !link.matches("(?i)https?://.+")) {
            r.report(FAIL, "Not an http(s) link: " + link);
            return;
        }
        Uri uri = Uri.parse(link);
        try {
            // Used only as an is-the-app-installed test; when the lookup throws, uri stays the
            // original link.
            mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + Uri.encode(link));
        } catch (PackageManager.NameNotFoundException e) {
            // no Facebook app: the browser opens the link
        }
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            r.report(SUCCESS, uri.toString());
        } catch (ActivityNotFoundException e) {
            // No installed app can handle the uri.
            r.report(FAIL, e.getMessage());
        }
    }

    /** The permissions of the current token; permissions (comma-separated, optional) limits the answer to those. */
    public void FBpermissions(String permissions, FacebookInterface.OnFacebookPermissionsListener listener) {
        Result r = listener == null ? NONE : listener::onFacebookPermissionsFinished;
        if (!ready(r)) return;
        // Runs asynchronously with the current token; the listener is called from this callback,
        // not before the method returns.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/permissions", null, (response, error) -> {
            if (error != null) {
                r.report(FAIL, error.getMessage());
                return;
            }
            List<String> wanted = new ArrayList<>();
            // Parsed inside the callback from the string captured at call time, with the same
            // comma, trim and blank rules as login.
            for (String p : (permissions == null ? "" : permissions).split(",")) if (!p.trim().isEmpty()) wanted.add(p.trim());
            JSONArray all = response.optJSONArray("data"), data = new JSONArray();
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject p = all.optJSONObject(i);
                // An empty filter keeps every entry; otherwise an entry is kept only when its
                // "permission" value equals a requested name exactly. For example, filter "email"
                // keeps {"permission":"email",...} and drops public_profile.
                if (wanted.isEmpty() || wanted.contains(p.optString("permission"))) data.put(p);
            }
            try {
                // The reply is rebuilt with only the filtered "data" array, so any other keys of
                // the Graph response are not passed on.
                r.report(SUCCESS, new JSONObject().put("data", data).toString());
            } catch (JSONException e) {
                r.report(FAIL, e.getMessage());
            }
        }).executeAsync();
    }

    /** request: JSON {"message", "title", "to" (array or comma-separated ids), "data"}. */
    public void FBGameRequest(String request, FacebookInterface.OnFacebookGameRequestListener listener) {
        // The default data is "", so a request without "data" sends an empty string.
        gameRequest(request, "", listener == null ? NONE : listener::onFacebookGameRequestFinished);
    }

    /** An invite is a game request whose data defaults to "invite". */
    public void FBGameInvite(String request, FacebookInterface.OnFacebookGameInviteListener listener) {
        gameRequest(request, "invite", listener == null ? NONE : listener::onFacebookGameInviteFinished);
    }

    /**
     * Shared by request and invite: it parses the JSON, builds the recipient list and shows the
     * dialog. The outcome reaches r only when the activity result is forwarded to callbackManager.
     */
    private void gameRequest(String request, String defaultData, Result r) {
        if (!ready(r)) return;
        try {
            // Null becomes an empty object, so every field takes its default; malformed JSON
            // throws and is reported as FAIL.
            JSONObject json = new JSONObject(request == null ? "{}" : request);
            List<String> to = new ArrayList<>();
            JSONArray array = json.optJSONArray("to");
            // A JSON array for "to" is taken element by element. Otherwise "to" is split on
            // commas, so "1, 2,,3" gives [1, 2, 3] and a missing key gives an empty list.
            if (array != null) for (int i = 0; i < array.length(); i++) to.add(array.getString(i));
            else for (String id : json.optString("to").split(",")) if (!id.trim().isEmpty()) to.add(id.trim());
            GameRequestDialog dialog = new GameRequestDialog(mActivity);
            // Registered on the shared callbackManager, so the result arrives only through
            // onActivityResult.
            dialog.registerCallback(callbackManager, callback(r));
            // defaultData is used only when "data" is absent; an explicit "data" value, even "",
            // wins.
            dialog.show(json.optString("message"), json.optString("title"), to, json.optString("data", defaultData));
        } catch (JSONException | FacebookException e) {
            r.report(FAIL, e.getMessage());
        }
    }

    /** share: JSON {"SDKHostUrl", "ImageUrl", "quote", "message"}; the link is SDKHostUrl, else ImageUrl. */
    public void FBGameShare(String share, FacebookInterface.OnFacebookGameShareListener listener) {
        Result r = listener == null ? NONE : listener::onFacebookGameShareFinished;
        if (!ready(r)) return;
        try {
            // Null is treated as an empty object; malformed JSON is reported as FAIL.
            JSONObject json = new JSONObject(share == null ? "{}" : share);
            String link = json.optString("SDKHostUrl");
            // A non-empty SDKHostUrl wins; when both keys are absent the link is "" and is passed
            // to showLink as it is.
            if (link.isEmpty()) link = json.optString("ImageUrl");
            // message is used only when "quote" is absent.
            String quote = json.optString("quote", json.optString("message"));
            ShareDialog dialog = new ShareDialog(mActivity);
            dialog.registerCallback(callbackManager, callback(r));
            dialog.showLink(link, quote);
        } catch (JSONException | FacebookException e) {
            r.report(FAIL, e.getMessage());
        }
    }

    /**
     * Same dialog and callback path as FBGameShare, but shares the bitmap as a photo; it reports
     * to the same share listener type.
     */
    public void FBBitmapShare(Bitmap bitmap, FacebookInterface.OnFacebookGameShareListener listener) {
        Result r = listener == null ? NONE : listener::onFacebookGameShareFinished;
        if (!ready(r)) return;
        try {
            ShareDialog dialog = new ShareDialog(mActivity);
            dialog.registerCallback(callbackManager, callback(r));
            dialog.showPhoto(bitmap);
        } catch (FacebookException e) {
            r.report(FAIL, e.getMessage());
        }
    }

    /** The target URL of the app link that opened the activity, or "". */
    public String AppLinksCallback(FragmentActivity activity) {
        // Needs no initSdk; it reads the given activity's current intent, not the kept one.
        if (activity == null) return "";
        Uri target = AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
        return target == null ? "" : target.toString();
    }

    /** The user's ids across the apps of the same business, as {"data": [{"id", "app": {"id"}}]}. */
    public void FBAccountBusinessId(FacebookInterface.OnFacebookBusinessIdListener listener) {
        // No parameters are sent; the raw Graph response is reported on success.
        graph("me/ids_for_business", null, listener == null ? NONE : listener::onFacebookBusinessIdFinished);
    }

    public void onPause() {
        // App event activation follows the activity kept by initSdk; before initSdk or after
        // onDestroy these calls do nothing.
        if (mActivity != null) AppEventsLogger.deactivateApp(mActivity);
    }

    public void onResume() {
        if (mActivity != null) AppEventsLogger.activateApp(mActivity);
    }

    public void onStart() {
        // Does nothing until initSdk has created the tracker.
        if (tokenTracker != null) tokenTracker.startTracking();
    }

    public void onStop() {
        if (tokenTracker != null) tokenTracker.stopTracking();
    }

    /** Logs the key hash Facebook asks for: Base64 of the SHA-1 of each signing certificate of the app. */
    public void getKeyHash(Context context) {
        // Diagnostic only: nothing is returned, and each result goes to the log.
        if (context == null) return;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) return;
            for (Signature signature : info.signatures) {
                // A new digest for each certificate, so each logged hash covers one certificate
                // and an app with two signatures logs two lines.
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                DcLogUtil.d("Facebook key hash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            // Any failure, such as a missing package or digest algorithm, is logged and swallowed.
            DcLogUtil.e("Facebook key hash failed: " + e);
        }
    }

    /** Stops token tracking and drops the Facebook UI callbacks with the activity. */
    public void onDestroy() {
        // Unregisters the login callback before dropping callbackManager, so the next initSdk
        // registers a new one. A pending login listener is discarded without being called.
        if (tokenTracker != null) tokenTracker.stopTracking();
        if (callbackManager != null) LoginManager.getInstance().unregisterCallback(callbackManager);
        callbackManager = null;
        tokenTracker = null;
        loginListener = null;
        mActivity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every login and dialog result depends on this forward; before initSdk or after onDestroy
        // such results are dropped.
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private boolean ready(Result r) {
        // Both fields are set together in initSdk and cleared together in onDestroy, so this tests
        // that initSdk ran since the last onDestroy.
        if (mActivity != null && callbackManager != null) return true;
        r.report(FAIL, "Facebook SDK is not initialised: call initSdk first.");
        return false;
    }

    /**
     * Shared Graph path: a failed ready check reports at once; otherwise the listener later gets
     * FAIL with the error text or SUCCESS with response.toString().
     */
    private void graph(String path, Bundle params, Result r) {
        if (!ready(r)) return;
        new GraphRequest(AccessToken.getCurrentAccessToken(), path, params, (response, error) -> {
            if (error != null) r.report(FAIL, error.getMessage());
            else r.report(SUCCESS, response.toString());
        }).executeAsync();
    }

    private static <T> FacebookCallback<T> callback(Result r) {
        return new FacebookCallback<T>() {
            @Override
            public void onSuccess(T result) {
                    // A JSONObject result is reported as is; anything else is wrapped, so a result
                    // whose text is 123_456 gives {"postId":"123_456"} and a null result gives
                    // {"postId":"null"}.
                    if (result instanceof JSONObject) r.report(SUCCESS, result.toString());
                else r.report(SUCCESS, "{\"postId\":" + JSONObject.quote(String.valueOf(result)) + "}");
            }

            @Override
            public void onCancel() {
                r.report(CANCEL, "Cancelled.");
            }

            @Override
            public void onError(FacebookException error) {
                r.report(FAIL, error.getMessage());
            }
        };
    }
}
