package com.quasarel.sdk.util;

import android.os.SystemClock;

/**
 * Double-tap guard shared by every SDK button: a tap within MIN_INTERVAL of the last accepted tap
 * is "fast" and the caller ignores it.
 */
public final class FastClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -1;

    private FastClickUtils() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
