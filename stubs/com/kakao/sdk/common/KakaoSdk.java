// Stand-in for the Kakao SDK core (com.kakao.sdk.common.KakaoSdk): holds the app key that the other Kakao
// stand-ins need, and tells whether KakaoTalk is installed (its package is known to the PackageManager).
package com.kakao.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class KakaoSdk {
    private static volatile String appKey;

    private KakaoSdk() {
    }

    public static void init(Context context, String appKey) {
        if (context == null || appKey == null || appKey.isEmpty()) throw new IllegalArgumentException("Kakao app key is required");
        KakaoSdk.appKey = appKey;
    }

    /** The app key given to init; throws like the real SDK when init has not run. */
    public static String getAppKey() {
        if (appKey == null) throw new IllegalStateException("KakaoSdk is not initialized. Call KakaoSdk.init first.");
        return appKey;
    }

    public static boolean isKakaoTalkInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
