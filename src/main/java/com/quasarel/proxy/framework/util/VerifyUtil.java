/*
 * Checks email text: null or empty fails, and anything else must match Android's EMAIL_ADDRESS
 * pattern.
 */
package com.quasarel.proxy.framework.util;

import android.text.TextUtils;
import android.util.Patterns;

public class VerifyUtil {

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
