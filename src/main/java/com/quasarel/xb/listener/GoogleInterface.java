package com.quasarel.xb.listener;

import com.quasarel.proxy.framework.bean.WDPayParam;

/**
 * Listeners of Google pay and Google login.
 */
public interface GoogleInterface {
    interface GooglePayListener {
        /** The purchase was verified and consumed (or acknowledged); code is the billing result code. */
        void success(int code, WDPayParam param);

        /** code: a billing response code, or 1 when an update came with no purchase. */
        void failed(int code, String e);
    }

    interface GoogleLoginListener {
        /** code 0: msg is JSON {"login_type", "IdToken", "client_id"}; otherwise the status code and its message. */
        void loginResult(int code, String msg);

        void logoutResult(int code, String msg);
    }
}
