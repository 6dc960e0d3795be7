package com.quasarel.sdk;

import com.quasarel.sdk.listener.WwtCallBack;

/**
 * Holds the callback of the running login/logout flow and whether SDK activation succeeded.
 */
@SuppressWarnings("rawtypes")
public class WWTConfigManager {
    private static WwtCallBack callBack;
    private static boolean sdkInit;

    public static WwtCallBack getCallBack() {
        return callBack;
    }

    public static void setCallBack(WwtCallBack cb) {
        callBack = cb;
    }

    public static boolean isSDKInit() {
        return sdkInit;
    }

    public static void setSDKInitSuccess(boolean success) {
        sdkInit = success;
    }
}
