package com.quasarel.proxy.framework.util;

import android.content.Context;

public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp to px for a layout size; negative specials (MATCH_PARENT, WRAP_CONTENT) pass through unchanged. */
    public static int toDip(Context context, float value) {
        return value < 0 ? (int) value : dip2px(context, value);
    }
}
