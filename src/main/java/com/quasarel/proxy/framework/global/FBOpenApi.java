/*
 * Fronts a FacebookSdkManager singleton with a process-wide FBOpenApi singleton. getInstance
 * creates both on its first call and keeps the manager in a static field; every other method
 * returns without doing anything while that field is null. initSdk keeps the activity it is given.
 * The login, token, logout, user-info, permissions, game request, invite and share calls hop onto
 * that activity's UI thread before forwarding, so they are dropped silently until initSdk has run.
 * The remaining calls, including the lifecycle and activity-result hooks, forward straight away on
 * the caller's thread.
 */
package com.quasarel.proxy.framework.global;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

public class FBOpenApi {
    private static String TAG = FBOpenApi.class.getSimpleName();

    /**
     * Static, so it is shared by the one instance, and stays null until getInstance runs.
     */
    private static FBOpenApi sInstance = null;

    private static FacebookSdkManager FBSdkManager = null;

    /**
     * Set only by initSdk; the UI-thread calls use it both as a readiness check and as the way to
     * reach the main thread.
     */
    private FragmentActivity mAct = null;

    /**
     * Creates the instance lazily; the manager is fetched in the same branch, so it is looked up
     * only once, on the first call.
     */
    public static FBOpenApi getInstance() {
        if (null == sInstance) {
            sInstance = new FBOpenApi();
            FBSdkManager = FacebookSdkManager.getInstance();
        }
        return sInstance;
    }

    /**
     * Must run before any of the UI-thread calls below, because they do nothing while mAct is
     * null; calling it again replaces the stored activity.
     */
    public void initSdk(FragmentActivity act) {
        if(FBSdkManager == null){
            return;
        }
        mAct = act;
        FBSdkManager.initSdk(act);
    }

    public void FBlogin(String permissions, FacebookInterface.OnFacebookLoginListener listener) {
        if(FBSdkManager == null){
            return;
        }
        if (null != FBSdkManager && null != mAct) {
            // runOnUiThread runs the task at once when already on the main thread and otherwise
            // posts it, so the manager call may happen after FBlogin has returned.
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBSdkManager.login(permissions, listener);
                }
            });
        }
    }

    /**
     * The unused argument is passed on to the manager as is.
     */
    public void FBcurrentAccessToken(String unused, FacebookInterface.OnFacebookAccessTokenListener listener){
        if(FBSdkManager == null){
            return;
        }
        if (null != FBSdkManager && null != mAct) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBSdkManager.FBcurrentAccessToken(unused, listener);
                }
            });
        }
    }

    public void FBlogout(String unused, FacebookInterface.OnFacebookLogoutListener listener) {
        if(FBSdkManager == null){
            return;
        }
        if (null != FBSdkManager && null != mAct) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBSdkManager.logout(unused, listener);
                }
            });
        }
    }

    public void FBgetUserInfo(String fields, FacebookInterface.OnFacebookUserInfoListener listener) {
        if(FBSdkManager == null){
            return;
        }
        if (null != FBSdkManager && null != mAct) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBSdkManager.getUserInfo(fields, listener);
                }
            });
        }
    }

    /**
     * Unlike its neighbours, this call needs no activity and runs on the caller's thread.
     */
    public void FBcallHttpLink(String link, FacebookInterface.OnFacebookCallHttpLinkListener listener) {
        if(FBSdkManager == null){
            return;
        }
        FBSdkManager.FBcallHttpLink(link, listener);
    }

    public void FBpermissions(String permissions, FacebookInterface.OnFacebookPermissionsListener listener){
        if(FBSdkManager == null){
            return;
        }
        if (null != FBSdkManager && null != mAct) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBSdkManager.FBpermissions(permissions, listener);
                }
            });
        }
    }

    public void FBGameRequest(String request, FacebookInterface.OnFacebookGameRequestListener listener) {
        if(FBSdkManager == null){
            return;
        }
        if (null != FBSdkManager && null != mAct) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBSdkManager.FBGameRequest(request, listener);
                }
            });
        }
    }

    public void FBGameInvite(String request, FacebookInterface.OnFacebookGameInviteListener listener) {
        if(FBSdkManager == null){
            return;
        }
        if (null != FBSdkManager && null != mAct) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBSdkManager.FBGameInvite(request, listener);
                }
            });
        }
    }

    public void FBGameShare(String share, FacebookInterface.OnFacebookGameShareListener listener) {
        if(FBSdkManager == null){
            return;
        }
        if (null != FBSdkManager && null != mAct) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBSdkManager.FBGameShare(share, listener);
                }
            });
        }
    }

    /**
     * Shares a Bitmap instead of a String, but reuses the game-share listener type.
     */
    public void FBBitmapShare(Bitmap bmp, FacebookInterface.OnFacebookGameShareListener listener) {
        if(FBSdkManager == null){
            return;
        }
        if (null != FBSdkManager && null != mAct) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FBSdkManager.FBBitmapShare(bmp, listener);
                }
            });
        }
    }

    /**
     * Runs synchronously and returns the manager's result, or an empty string rather than null
     * when no manager is set.
     */
    public String AppLinksCallback(FragmentActivity act){
        if(FBSdkManager == null){
            return "";
        }
        return FBSdkManager.AppLinksCallback(act);
    }

    public void FBAccountBusinessId(FacebookInterface.OnFacebookBusinessIdListener listener){
        if(FBSdkManager == null){
            return;
        }
        FBSdkManager.FBAccountBusinessId(listener);
    }

    /**
     * The lifecycle hooks forward one-to-one to the manager and do not need initSdk to have run.
     */
    public void onPause() {
        if(FBSdkManager == null){
            return;
        }
        FBSdkManager.onPause();
    }

    public void onResume() {
        if(FBSdkManager == null){
            return;
        }
        FBSdkManager.onResume();
    }

    public void onStart() {
        if(FBSdkManager == null){
            return;
        }
        FBSdkManager.onStart();
    }

    public void onStop() {
        if(FBSdkManager == null){
            return;
        }
        FBSdkManager.onStop();
    }

    /**
     * Forwards the given context, not the stored activity, to the manager.
     */
    public void getKeyHash(Context context) {
        if(FBSdkManager == null){
            return;
        }
        FBSdkManager.getKeyHash(context);
    }

    public void onDestroy() {
        if(FBSdkManager == null){
            return;
        }
        FBSdkManager.onDestroy();
    }

    /**
     * Passes the activity result through unchanged; like the lifecycle hooks, it works even if
     * initSdk was never called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(FBSdkManager == null){
            return;
        }
        FBSdkManager.onActivityResult(requestCode, resultCode, data);
    }
}
