package com.quasarel.proxy.framework.global;

/**
 * Listeners of the Facebook calls (FBOpenApi, FacebookSdkManager). Every result code is 1 for success, 0 for cancel
 * and -1 for failure; on success the message is JSON, otherwise a description.
 */
public interface FacebookInterface {
    interface OnFacebookLoginListener {
        /** On success: {"appID", "userID", "tokenString"}. */
        void onFacebookLoginFinished(int resultCode, String message);
    }

    interface OnFacebookLogoutListener {
        void onFacebookLogoutFinished(int statusCode, String msg);
    }

    interface OnFacebookAccessTokenListener {
        void onFacebookAccessTokenFinished(int resultCode, String message);
    }

    interface OnFacebookUserInfoListener {
        void onFacebookUserInfoFinished(int resultCode, String message);
    }

    interface OnFacebookCallHttpLinkListener {
        void onFacebookCallHttpLinkFinished(int resultCode, String message);
    }

    interface OnFacebookPermissionsListener {
        void onFacebookPermissionsFinished(int resultCode, String message);
    }

    interface OnFacebookGameRequestListener {
        void onFacebookGameRequestFinished(int resultCode, String message);
    }

    interface OnFacebookGameInviteListener {
        void onFacebookGameInviteFinished(int resultCode, String message);
    }

    interface OnFacebookGameShareListener {
        void onFacebookGameShareFinished(int resultCode, String info);
    }

    interface OnFacebookBusinessIdListener {
        void onFacebookBusinessIdFinished(int resultCode, String message);
    }
}
