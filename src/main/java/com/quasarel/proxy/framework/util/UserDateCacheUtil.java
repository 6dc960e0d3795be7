/*
 * Persists login hints and pending store purchases in private SharedPreferences files. Login
 * values go to TSLoginCache through put and get, booleans as booleans and everything else as text.
 * Wallet records go to one file per store, named TSWalletRecord_ plus the store number, mapping
 * order id to JSON text; failure counts go to TSPayRecord. Each access first resolves a context
 * through prefs, so with neither a context nor a main activity, reads yield "" or false and writes
 * are dropped.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of the last login (type, name, third-party or not) and of unfinished store purchases:
 * wallet records per store (0 Google, 1 Samsung) keyed by the store's order/purchase id, and a
 * failure count per order.
 */
public class UserDateCacheUtil {
    private static final String LOGIN_FILE = "TSLoginCache";
    private static final String WALLET_FILE = "TSWalletRecord_";
    private static final String PAY_RECORD_FILE = "TSPayRecord";
    /**
     * Store numbers form the wallet file suffix, so Google records live in TSWalletRecord_0 and
     * Samsung ones in TSWalletRecord_1.
     */
    private static final int GOOGLE_WALLET = 0;
    private static final int SAMSUNG_WALLET = 1;

    private static SharedPreferences prefs(Context context, String file) {
        // Falls back to the SDK's main activity when no context is passed; null means neither
        // exists.
        Context ctx = context != null ? context : ResourcesUtil.getMainActivity();
        return ctx == null ? null : ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, Object value) {
        SharedPreferences p = prefs(context, LOGIN_FILE);
        if (p == null) {
            return;
        }
        if (value instanceof Boolean) {
            p.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            // Null is stored as "", so get cannot tell a cleared value from one never set.
            p.edit().putString(key, value == null ? "" : value.toString()).apply();
        }
    }

    private static String get(Context context, String key) {
        SharedPreferences p = prefs(context, LOGIN_FILE);
        return p == null ? "" : p.getString(key, "");
    }

    /** Account login: type "3"; the account name becomes the last login user. */
    public static void saveLoginUser(Context context, String uid, String name, String password, String bindArray,
                                     boolean isThirdLogin) {
        put(context, "login_type", XBProxyConfig.LOGIN_TYPE_WONDER);
        put(context, "nick_name", name);
        put(context, "last_login_user", name);
        put(context, "is_third_login", isThirdLogin);
        put(context, "can_auto_login", true);
    }

    /** Third-party login: its type, and its user name as nick name and last login user. */
    public static void saveThirdLoginUser(Context context, String uid, String loginType, String token, String name,
                                          String bindArray, String status) {
        put(context, "login_type", loginType);
        put(context, "nick_name", name);
        put(context, "last_login_user", name);
        put(context, "is_third_login", true);
        put(context, "can_auto_login", true);
    }

    /** The last login type ("" when none). */
    public static String getLoginType(Context context) {
        return get(context, "login_type");
    }

    public static String getNickName(Context context) {
        return get(context, "nick_name");
    }

    public static String getLastLoginUser(Context context) {
        return get(context, "last_login_user");
    }

    public static void setLastLoginUser(Context context, String name) {
        put(context, "last_login_user", name);
    }

    /**
     * Reads the flag as a boolean, the form put uses for Boolean values; with no context it is
     * false.
     */
    public static boolean isThirdLogin(Context context) {
        SharedPreferences p = prefs(context, LOGIN_FILE);
        return p != null && p.getBoolean("is_third_login", false);
    }

    public static void setIsThirdLogin(Context context, boolean third) {
        put(context, "is_third_login", third);
    }

    public static void setCanAutoLogin(Context context, boolean can) {
        put(context, "can_auto_login", can);
    }

    public static void setUserCenterCanWord(Context context, boolean can) {
        put(context, "user_center_can_work", can);
    }

    private static void addWallet(Context context, int store, String id, String json) {
        SharedPreferences p = prefs(context, WALLET_FILE + store);
        // A null id is ignored since it cannot key a record. The JSON text is stored as given and
        // is only checked when checkWallet runs.
        if (p != null && id != null) {
            p.edit().putString(id, json).apply();
        }
    }

    private static Map<String, String> wallet(Context context, int store) {
        Map<String, String> map = new HashMap<>();
        SharedPreferences p = prefs(context, WALLET_FILE + store);
        if (p != null) {
            for (Map.Entry<String, ?> e : p.getAll().entrySet()) {
                // The map is a fresh copy, so changing it does not touch the file. String.valueOf
                // turns a non-string entry into text, e.g. 5 becomes "5"; checkWallet then finds
                // it is not a JSON object and removes it.
                map.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    private static void clearWallet(Context context, int store, String id) {
        SharedPreferences p = prefs(context, WALLET_FILE + store);
        if (p != null && id != null) {
            p.edit().remove(id).apply();
        }
    }

    /** Drops records that cannot be replayed (not a JSON object) and logs the pending ones. */
    private static void checkWallet(Context context, int store) {
        for (Map.Entry<String, String> e : wallet(context, store).entrySet()) {
            try {
                // Parsed only as a test; a readable record stays in the file.
                new JSONObject(e.getValue());
                WWTLogUtil.d("wallet " + store + " pending: " + e.getKey());
            } catch (Exception ex) {
                WWTLogUtil.e("wallet " + store + " record dropped, unreadable: " + e.getKey());
                clearWallet(context, store, e.getKey());
            }
        }
    }

    /** @param store the store's wallet: GooglePayPlatform.GOOGLEPAY_HASORDERID (0) */
    public static void AddGoogleWalletRecord(Context context, String googleOrderId, String json, int store) {
        // Filed under the store argument, not GOOGLE_WALLET, so getGoogleWalletRecord sees the
        // record only when 0 is passed.
        addWallet(context, store, googleOrderId, json);
    }

    public static Map<String, String> getGoogleWalletRecord(Context context) {
        return wallet(context, GOOGLE_WALLET);
    }

    public static void clearGoogleWallet(Context context, String googleOrderId) {
        clearWallet(context, GOOGLE_WALLET, googleOrderId);
    }

    public static void CheckGoogleWallet(Context context) {
        checkWallet(context, GOOGLE_WALLET);
    }

    /** @param store the store's wallet: SamsungPayPlatform.SAMSUNGPAY_HASORDERID (1) */
    public static void AddSamsungWalletRecord(Context context, String purchaseId, String json, int store) {
        // Likewise filed under store, while getSamsungWalletRecord reads store 1.
        addWallet(context, store, purchaseId, json);
    }

    public static Map<String, String> getSamsungWalletRecord(Context context) {
        return wallet(context, SAMSUNG_WALLET);
    }

    public static void clearSamsungWallet(Context context, String purchaseId) {
        clearWallet(context, SAMSUNG_WALLET, purchaseId);
    }

    public static void CheckSamsungWallet(Context context) {
        checkWallet(context, SAMSUNG_WALLET);
    }

    /** Counts one more failed verification of the order; returns the count. */
    public static synchronized int AddPayRecord(Context context, String orderId) {
        // synchronized makes the read, increment and write one step across threads. apply updates
        // the in-memory values at once, so two quick failures count 1 then 2.
        SharedPreferences p = prefs(context, PAY_RECORD_FILE);
        if (p == null) {
            // Without storage the count cannot grow, so every such call returns 1.
            return 1;
        }
        // A null order id is counted under the key "null".
        String key = String.valueOf(orderId);
        int count = p.getInt(key, 0) + 1;
        p.edit().putInt(key, count).apply();
        return count;
    }
}
