package com.quasarel.proxy.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.utils.DcDeviceUtil;
import com.quasarel.proxy.framework.utils.NetUtils;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so there is no per-request object. jsonParam and the tip helpers read
 * WDSdk.getInstance().getActivity() on each call, so both request building and error display
 * depend on that activity being available. The host index passed to WWTProxyConfig.getHost follows
 * a fixed pattern in this class: 0 for account and login calls, 1 for order and payment calls, 2
 * for player, event and log reports.
 */
public class WWTHttpUtil {

    /**
     * Written by sendGift, quickLogin, login, Register, ForgetPassword, ThirdLogin and
     * FBLoginByServer, and read only by showAlertDialog. That makes the blocked-account dialog
     * open on the activity of the most recent of those calls rather than on the SDK's main
     * activity. The reference is kept after the call finishes, so it always points at the last
     * activity passed in.
     */
    private static FragmentActivity mActivity;
    /**
     * Starts with a built-in default and is overwritten by the failure branches of quickLogin and
     * login with data.contact_email. Because optString returns "" for an absent key, a failed
     * response whose data lacks the key clears it. showAlertDialog appends the value to the
     * blocked message only when it is non-empty, so that failure branch must assign it before
     * calling showTips.
     */
    private static String contact_email = "service@company.example";

    /**
     * Returns the common fields placed at the start of every request body: game config, a stable
     * device id pair ("uuid" and "idfv"), device model, OS, package, SDK and game versions, and
     * network names. Only the key "SDKInit" adds "install"; every other caller passes "". The
     * device id is derived on the first call and cached in TSGlobalUUID.cfg together with a
     * loginType flag, so later calls rebuild the same "uuid" from the cache instead of querying
     * the device again.
     */
    public static JSONObject jsonParam(String key, String type) {
        JSONObject json = new JSONObject();
        try {
            //游戏配置信息
            json.put("gameid", WWTProxyConfig.getGameId());
            json.put("referer", WWTProxyConfig.getAdChannel());
            json.put("partner_type", WWTProxyConfig.getPartnerType());
            //用户设备信息
            String gaid = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile(
                    "TSGlobalUUID.cfg", "uuid", "");
            // gaid is the raw id cached by an earlier call. When it is empty this branch picks a
            // new id, sends it, and caches it for all later calls. When it is present, the else
            // branch rebuilds the prefix from the cached loginType.
            if (TextUtils.isEmpty(gaid)) {
                String adid = DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity());
                // The id from DeviceUtil.getGoogleAdId counts only when it is non-empty and not
                // the literal "0". Otherwise the code falls through to the TSGlobalAFId.cfg value
                // or the DcDeviceUtil.getImei fallback. Each use calls getGoogleAdId again instead
                // of reusing adid.
                if (!TextUtils.isEmpty(adid)
                        && !DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()).equals(
                        "0")) {
                    // For an id "abc" this sends uuid "gaid_abc" and idfv "abc". The cache stores
                    // "abc" without the prefix and loginType "1", which tells later calls to put
                    // the "gaid_" prefix back.
                    json.put("uuid",
                            "gaid_" + DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
                    json.put("idfv",
                            DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
                    AppUtil.getInstance(WDSdk.getInstance().getActivity())
                            .saveDataToFile("TSGlobalUUID.cfg", "uuid",
                                    DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()),
                                    Context.MODE_PRIVATE);
                    AppUtil.getInstance(WDSdk.getInstance().getActivity())
                            .saveDataToFile("TSGlobalUUID.cfg", "loginType", "1",
                                    Context.MODE_PRIVATE);
                } else {
                    // This is the fallback source: the value stored in TSGlobalAFId.cfg if
                    // present, otherwise DcDeviceUtil.getImei. Either way the uuid gets the
                    // "afid_" prefix, e.g. value "x1" gives uuid "afid_x1" and idfv "x1".
                    String afid = AppUtil.getInstance(WDSdk.getInstance().getActivity())
                            .getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID", "");
                    if (!TextUtils.isEmpty(afid)) {
                        json.put("uuid", "afid_" + afid);
                        json.put("idfv", afid);
                    } else {
                        afid = DcDeviceUtil.getImei(WDSdk.getInstance().getActivity());
                        json.put("uuid", "afid_" + afid);
                        json.put("idfv", afid);
                    }
                    // Both fallback sources are cached under loginType "0". Later calls therefore
                    // label the cached id "afid_" whichever source produced it.
                    AppUtil.getInstance(WDSdk.getInstance().getActivity())
                            .saveDataToFile("TSGlobalUUID.cfg", "uuid", afid, Context.MODE_PRIVATE);
                    AppUtil.getInstance(WDSdk.getInstance().getActivity())
                            .saveDataToFile("TSGlobalUUID.cfg", "loginType", "0",
                                    Context.MODE_PRIVATE);
                }

            } else {
                // This is the cached path. loginType "0" restores the "afid_" prefix and any other
                // non-empty value restores "gaid_". For example, cached "abc" with loginType "1"
                // gives uuid "gaid_abc". If loginType is missing even though an id is cached, uuid
                // is sent as "" and idfv as "0".
                String loginType = AppUtil.getInstance(WDSdk.getInstance().getActivity())
                        .getDataFromFile("TSGlobalUUID.cfg", "loginType", "");
                if (TextUtils.isEmpty(loginType)) {
                    json.put("uuid", "");
                    json.put("idfv", "0");
                } else {
                    if ("0".equals(loginType)) {
                        json.put("uuid", "afid_" + gaid);
                        json.put("idfv", gaid);
                    } else {
                        json.put("uuid", "gaid_" + gaid);
                        json.put("idfv", gaid);
                    }
                }
            }
            // The remaining device, version and network fields are added on every path, after the
            // id has been settled.
            json.put("mac", DeviceUtil.getMInfo());
            json.put("mode", DeviceUtil.getDeviceName());
            json.put("os_ver", DeviceUtil.getSystemVer());
            json.put("game_pkg", WWTProxyConfig.getPkgChannel());
            json.put("sdk_ver", WWTProxyConfig.getVERSION());
            json.put("game_ver",
                    DeviceUtil.getVersionCode(null));

            // Reads the "TSProxySdkInstall" entry of the "TSProxySdkData" preferences, defaulting
            // to "1" when nothing has been stored. It is sent only when building the activation
            // body, because only that caller passes "SDKInit".
            String install = SharedPreferencesHelper.getInstance().getCommonPreferences(
                    WDSdk.getInstance().getActivity(), Context.MODE_PRIVATE,
                    "TSProxySdkData",
                    "TSProxySdkInstall", "1");
            if (key.equals("SDKInit")) {
                json.put("install", install);//是否激活
            }
            json.put("net_type", NetUtils.getNetworkStateName(WDSdk.getInstance().getActivity()));
            json.put("wifi", NetUtils.getOperatorName(WDSdk.getInstance().getActivity()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //初始化
    public static JSONObject createActivieParams() {

        // Builds the activation body for init. It uses jsonParam with "SDKInit" so "install" is
        // included, then adds screen height and width pixels, the time and a sign. One captured
        // time string is used both in "time" and in the sign input, so the two always describe the
        // same instant.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();
        JSONObject json = jsonParam("SDKInit", "0");
        try {
            json.put("hpixels", DeviceUtil.getHeightPixels(WDSdk.getInstance().getActivity()));
            json.put("wpixels", DeviceUtil.getWidthPixels(WDSdk.getInstance().getActivity()));
            json.put("time", now);
            // This sign covers only the game id and time. For example, gameId "G1", now "12345"
            // and secret "k" hash the string "G1yah$12345@k".
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //注册
    public static JSONObject createRegisterParams(String yahuid, String yahpwd, String yahemail) {

        // Builds the username registration body. The "password" field carries StringUtil.MD5 of
        // the typed password, not the text itself. The sign covers the game id, the username and
        // the time.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        String newpwd = com.quasarel.proxy.framework.utils.StringUtil.MD5(yahpwd);
        JSONObject json = jsonParam("", "0");
        try {
            json.put("username", yahuid);
            json.put("password", newpwd);
            json.put("email", yahemail);
            json.put("time", now);
            // For gameId "G1", user "u1", now "12345" and secret "k", the hashed input is
            // "G1yah$u1yah$12345@k". A change to the username or time after signing would no
            // longer match this sign.
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + yahuid + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //获取Orderid
    public static JSONObject createOrderIdParams(String id, WDRoleParam role,
                                                 WDPayParam payment) {

        // Builds the order-creation body. Role, server, product, price and channel come from the
        // WDPayParam. The WDRoleParam is read only to choose the notify URL. The sign covers the
        // game id, the uid passed as id, and the time.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");


        try {
            json.put("uid", id);
            json.put("role_id", payment.getRoleId());
            json.put("role_name", payment.getRoleName());
            json.put("role_level", payment.getRoleLevel());
            json.put("server_id", payment.getServerId());
            json.put("server_name", payment.getServerName());
            json.put("pext", payment.getExtension());
            json.put("pay_way", payment.getPayWay());
            json.put("product_id", payment.getProductId());
            json.put("game_orderid", payment.getGameOrderId());
            json.put("partner", payment.getPayChannel());
            json.put("money", payment.getPrice());
            // The notify URL is chosen in order. The role's URL wins when it is non-empty,
            // otherwise the payment's non-empty URL is used, otherwise "pay_notify_url" is left
            // out. For example, role "" and payment "p" gives "p"; both "" gives no field. Both
            // getters must return non-null strings, because equals is called on them.
            if (role != null) {
                if (!role.getPayNotifyUrl().equals("")) {
                    json.put("pay_notify_url", role.getPayNotifyUrl());
                } else {
                    if (!payment.getPayNotifyUrl().equals("")) {
                        json.put("pay_notify_url", payment.getPayNotifyUrl());
                    }
                }
            } else {
                if (!payment.getPayNotifyUrl().equals("")) {
                    json.put("pay_notify_url", payment.getPayNotifyUrl());
                }
            }
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + id + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //googlePlay 钱包模式预下单
    public static JSONObject createGooglePayPreParams(String package_name, String product_id,
                                                      String role_id, String serverId,
                                                      String partner_token) {
        // Builds the pre-order body for the wallet flow. partner_id comes from PlatformConfig
        // "Ts_Partner" and defaults to "". The sign chains role id, partner id and server id. An
        // empty partner id still takes its slot, e.g. "G1yah$r1yah$yah$s1yah$12345@k", so the
        // field order in the sign input must stay as written.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");
        String partner_id = PlatformConfig.getInstance().getData("Ts_Partner", "");
        try {
            json.put("gameId", gameId);
            json.put("role_id", role_id);
            json.put("partner_id", partner_id);
            json.put("server_id", serverId);
            json.put("package_name", package_name);
            json.put("product_id", product_id);
            json.put("partner_token", partner_token);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + role_id + "yah$" + partner_id + "yah$" + serverId + "yah$" + now
                            + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //googlePlay
    public static JSONObject createGooglePayParams(String uid, String order_id,
                                                   String channel_order_id, String serverId,
                                                   String package_name, String product_id,
                                                   String partner_token, String payCallBack) {
        // Builds the purchase-confirmation body for the wallet flow. It carries both order ids,
        // package, product and the partner token. The sign covers the game id, uid, partner token
        // and time.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");
        // An empty channel order id is replaced by "test" plus the captured time, e.g.
        // "test12345", before it is stored as "out_orderid". The parameter must be non-null,
        // because equals is called on it directly.
        if (channel_order_id.equals("")) {
            channel_order_id = "test" + now;
        }
        try {
            json.put("uid", uid);
            json.put("orderid", order_id);
            json.put("out_orderid", channel_order_id);
            json.put("server_id", serverId);
            json.put("package_name", package_name);
            json.put("product_id", product_id);
            json.put("partner_token", partner_token);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + uid + "yah$" + partner_token + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //samsungPlay
    public static JSONObject createSamsungPayParams(String uid, String order_id,
                                                    String channel_order_id, String serverId,
                                                    String package_name, String product_id,
                                                    String purchaseId, String payCallBack) {
        // Builds the purchase body for the createSamsungPayParams flow. It uses the same
        // empty-order-id substitution as the wallet body, but sends "purchaseId" and puts
        // payCallBack verbatim under "extend". The sign covers uid and purchaseId.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");
        if (channel_order_id.equals("")) {
            channel_order_id = "test" + now;
        }
        try {
            json.put("uid", uid);
            json.put("orderid", order_id);
            json.put("out_orderid", channel_order_id);
            json.put("server_id", serverId);
            json.put("package_name", package_name);
            json.put("product_id", product_id);
            json.put("purchaseId", purchaseId);
            json.put("extend", payCallBack);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + uid + "yah$" + purchaseId + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //oneStore
    public static JSONObject createOnesPayParams(String uid, String order_id,
                                                 String channel_order_id, String serverId,
                                                 String package_name, String product_id,
                                                 String purchaseToken, String payCallBack) {
        // Builds the purchase body for the createOnesPayParams flow. This body uses camel-case
        // keys ("packageName", "productId", "purchaseToken") instead of the snake-case keys of the
        // other payment bodies. Its sign chains uid, package, product and token, in that order.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");
        if (channel_order_id.equals("")) {
            channel_order_id = "test" + now;
        }
        try {
            json.put("uid", uid);
            json.put("orderid", order_id);
            json.put("out_orderid", channel_order_id);
            json.put("server_id", serverId);
            json.put("packageName", package_name);
            json.put("productId", product_id);
            json.put("purchaseToken", purchaseToken);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + uid + "yah$" + package_name + "yah$" + product_id + "yah$" + purchaseToken
                            + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //第三方登录
    public static JSONObject createThirdLoginParams(Map<String, Object> pMap) {
        // Builds a third-party login or bind body whose fields depend on the integer value of
        // "login_type" in pMap. Each handled case adds its own token fields and signs the game id,
        // that token and the time. The current user's uid is attached so the server can tell a
        // bind on an existing account from a fresh login.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();
        // uid starts as "" and takes the current user's uid only when WWTProxyConfig has user
        // data. Without a logged-in user, the "uid" field is therefore sent as "".
        String uid = "";
        UserData userData = WWTProxyConfig.getInstance().getUserData();
        if (userData != null) {
            uid = userData.getUid();
        }

        JSONObject json = jsonParam("", "0");

        String loginType = (String) pMap.get("login_type");
        // Integer.valueOf throws NumberFormatException for a null or non-numeric "login_type".
        // This exception is not caught here, so the method returns no body at all in that case.
        int type = Integer.valueOf(loginType).intValue();
        switch (type) {
            // Case 2 sends the partner uid, name, business uid, the "fb_private" flag and the
            // partner token. The sign covers the game id, the partner token and the time.
            case 2:
                try {
                    String token = (String) pMap.get("partner_token");
                    json.put("login_type", loginType);
                    json.put("partner_uid", (String) pMap.get("partner_uid"));
                    json.put("partner_name", (String) pMap.get("partner_name"));
                    json.put("business_uid", (String) pMap.get("business_uid"));
                    json.put("fb_private", (String) pMap.get("fb_private"));
                    if (uid != null) {
                        json.put("uid", uid);
                    }
                    json.put("partner_token", token);
                    String optype = (String) pMap.get("optype");
                    // "optype" is added only when pMap holds exactly "is_bind". That marks the
                    // request as binding to the current account; any other value, or no value,
                    // leaves a plain login.
                    if (optype != null && optype.equals("is_bind")) {
                        json.put("optype", "is_bind");
                    }

                    json.put("time", now);
                    String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                            gameId + "yah$" + token + "yah$" + now + "@" + secret);
                    json.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Case 7 sends only "access_token" and signs it. Case 8 below builds an identical
            // body; the two differ only in the "login_type" value the server receives.
            case 7:
                try {
                    String access_token = (String) pMap.get("access_token");
                    WWTLogUtil.d("WWTHttpUtil:createThirdLoginParams token received");
                    json.put("login_type", loginType);
                    json.put("access_token", access_token);
                    json.put("time", now);
                    if (uid != null) {
                        json.put("uid", uid);
                    }
                    //判断是否是登录绑定
                    String optype = (String) pMap.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        json.put("optype", "is_bind");
                    }
                    String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                            gameId + "yah$" + access_token + "yah$" + now + "@" + secret);
                    json.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 8:
                try {
                    String access_token = (String) pMap.get("access_token");
                    json.put("login_type", loginType);
                    json.put("access_token", access_token);
                    json.put("time", now);
                    if (uid != null) {
                        json.put("uid", uid);
                    }
                    //判断是否是登录绑定
                    String optype = (String) pMap.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        json.put("optype", "is_bind");
                    }
                    String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                            gameId + "yah$" + access_token + "yah$" + now + "@" + secret);
                    json.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Case 9 sends "userID" and "identityToken" and signs the identity token. Here the
            // "is_bind" test calls equals on the literal, so a missing "optype" needs no separate
            // null check.
            case 9:
                try {
                    String identityToken = (String) pMap.get("identityToken");
                    json.put("login_type", loginType);
                    json.put("userID", (String) pMap.get("userID"));
                    json.put("identityToken", identityToken);
                    json.put("time", now);
                    if (uid != null) {
                        json.put("uid", uid);
                    }
                    if ("is_bind".equals(pMap.get("optype"))) {
                        json.put("optype", "is_bind");
                    }
                    String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                            gameId + "yah$" + identityToken + "yah$" + now + "@" + secret);
                    json.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Case 6 sends "client_id" and "IdToken", and the IdToken is the signed field.
            case 6:
                //谷歌登录
                try {
                    String IdToken = (String) pMap.get("IdToken");
                    json.put("login_type", loginType);
                    json.put("client_id", (String) pMap.get("client_id"));
                    json.put("IdToken", IdToken);
                    json.put("time", now);
                    if (uid != null) {
                        json.put("uid", uid);
                    }

                    //判断是否是登录绑定
                    String optype = (String) pMap.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        json.put("optype", "is_bind");
                    }
                    String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                            gameId + "yah$" + IdToken + "yah$" + now + "@" + secret);
                    json.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Any other login type adds nothing. The returned body has only the jsonParam fields,
            // with no "time" or "sign".
            default:
                break;
        }
        return json;
    }

    //Facebook登录
    public static JSONObject createFBLoginParams(Map<String, Object> pMap) {

        // Builds the body for a login by an already-known SDK uid. Here uid is read from pMap, not
        // from the current user. The sign covers the game id, that uid and the time.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");
        String loginType = (String) pMap.get("login_type");
        // The parsed value is not kept, but parsing still throws NumberFormatException when
        // "login_type" is null or not an integer. In that case no body is built.
        Integer.valueOf(loginType).intValue();
        try {
            String uid = (String) pMap.get("uid");
            json.put("login_type", loginType);
            json.put("partner_uid", (String) pMap.get("partner_uid"));
            json.put("partner_name", (String) pMap.get("partner_name"));
            json.put("business_uid", (String) pMap.get("business_uid"));
            json.put("fb_private", (String) pMap.get("fb_private"));
            json.put("uid", uid);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + uid + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //facebook登录日志记录
    public static JSONObject createFBLoginLogParams(String log_type, String code) {

        // Builds a log body carrying a log type and result code. The sign covers only the game id
        // and time.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");
        try {
            json.put("logs_type", log_type);
            json.put("code", code);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //发送礼包
    public static JSONObject sendGiftParams(String uid, String role_id, String server_id) {
        // Builds the gift request body. The sign chains uid, role id, server id, partner id and
        // time. Because the partner id defaults to "" when PlatformConfig has no "Ts_Partner", an
        // empty value still keeps its separator slot.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();
        String partner_id = PlatformConfig.getInstance().getData("Ts_Partner", "");

        JSONObject json = jsonParam("", "0");
        try {
            json.put("uid", uid);
            json.put("role_id", role_id);
            json.put("server_id", server_id);
            json.put("partner_id", partner_id);
            json.put("time", now);
            // The log line prints the sign input up to the time. It leaves out the "@" and the
            // secret key.
            WWTLogUtil.d("参与签名前的参数：" + gameId + "yah$" + uid + "yah$" + role_id + "yah$" + server_id
                    + "yah$" + partner_id + "yah$" + now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + uid + "yah$" + role_id + "yah$" + server_id + "yah$"
                            + partner_id + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the quick-login body from a stored SDK token and uid. The sign chains token, then
     * uid, then time, e.g. "G1yah$t1yah$u1yah$12345@k".
     */
    public static JSONObject quickLoginParams(String token, String loginType, String uid) {

        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");

        try {
            json.put("sdk_token", token);
            json.put("login_type", loginType);
            json.put("uid", uid);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + token + "yah$" + uid + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Builds the username login body. As in registration, "password" is the MD5 of psw, and the
     * sign covers only the username and time.
     */
    public static JSONObject createLoginParams(String name, String psw) {

        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();
        String newpwd = com.quasarel.proxy.framework.utils.StringUtil.MD5(psw);


        JSONObject json = jsonParam("", "0");

        try {
            json.put("username", name);
            json.put("password", newpwd);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + name + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //忘记密码
    public static JSONObject createForgetpasswordParams(String yahuid, String yahemail) {

        // Builds the forgot-password body from a username and email. Only the username goes into
        // the sign.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();
        JSONObject json = jsonParam("", "0");

        try {
            json.put("username", yahuid);
            json.put("email", yahemail);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + yahuid + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //订单
    public static JSONObject createCheckOrderIdParams(String orderid) {
        // Builds the order-status query body. The sign covers the queried order id and the time.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");

        try {
            json.put("orderid", orderid);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + orderid + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //数据上报
    public static JSONObject CreateSendParams(String uid, WDRoleParam role, int type) {
        // Builds the player report body from the role fields plus a numeric "data_type". This
        // builder catches Exception rather than JSONException, so a null role raises
        // NullPointerException at the first getter and returns a body holding only the jsonParam
        // fields and "uid".
        JSONObject json = jsonParam("", "0");
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        try {
            json.put("uid", uid);
            json.put("role_id", role.getRoleId());
            json.put("role_name", role.getRoleName());
            json.put("role_level", role.getRoleLevel());
            json.put("server_id", role.getServerId());
            json.put("server_name", role.getServerName());
            json.put("data_type", type);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + uid + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;

    }

    /**
     * Builds the request that asks for an email code. "gameid" is put again with the same value
     * jsonParam already set. The sign chains email, then type, so the type string must match the
     * one sent in "type".
     */
    public static JSONObject createGetBindEmailCodeParams(String email, String type) {
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");

        try {
            json.put("type", type);
            json.put("gameid", gameId);
            json.put("email", email);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + email + "yah$" + type + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Builds the email registration body. Unlike the login bodies, the sign includes the code and
     * the MD5 of the password. The hash, not the raw password, appears in the sign input, e.g.
     * "G1yah$e1yah$c1yah$<md5>yah$12345@k".
     */
    public static JSONObject createRegisterEmailParams(String email, String password_code,
                                                       String password) {

        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();
        String newpwd = com.quasarel.proxy.framework.utils.StringUtil.MD5(password);

        JSONObject json = jsonParam("", "0");

        try {
            json.put("gameid", gameId);
            json.put("email", email);
            json.put("code", password_code);
            json.put("password", newpwd);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + email + "yah$" + password_code + "yah$" + newpwd + "yah$" + now
                            + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //验证邮箱验证码和密码（绑定账号，找回密码）
    public static JSONObject createVerifyBindEmailCPParams(String uid, String username,
                                                           String email, String password_code,
                                                           String password, String isBind) {
        // Builds the email code-and-password body used both to bind an email and to reset a
        // password. isBind selects which fields are added and which sign is computed. isBind must
        // be non-null, because equals is called on it.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();
        String newpwd = com.quasarel.proxy.framework.utils.StringUtil.MD5(password);

        JSONObject json = jsonParam("", "0");

        try {
            json.put("gameid", gameId);
            json.put("email", email);
            json.put("code", password_code);
            json.put("password", newpwd);
            json.put("time", now);
            // "bind_email" adds uid and username and signs both, ahead of the email. "reset_pwd"
            // signs only email, code and password hash. Any other isBind value produces a body
            // with no "sign".
            if (isBind.equals("bind_email")) {
                json.put("uid", uid);
                json.put("username", username);
                String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                        gameId + "yah$" + uid + "yah$" + username + "yah$" + email + "yah$"
                                + password_code + "yah$" + newpwd + "yah$" + now + "@" + secret);
                json.put("sign", sign);
            } else if (isBind.equals("reset_pwd")) {
                String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                        gameId + "yah$" + email + "yah$" + password_code + "yah$" + newpwd
                                + "yah$" + now + "@" + secret);
                json.put("sign", sign);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //验证邮箱验证码
    public static JSONObject createVerifyBindEmailCodeParams(String uid, String email,
                                                             String password_code, String login_type) {

        // Builds the email code check body. This sign starts from the email instead of the game
        // id, e.g. "e1yah$c1yah$12345@k", so it does not follow the game-id-first pattern of the
        // other builders.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");

        try {
            json.put("uid", uid);
            json.put("gameid", gameId);
            json.put("email", email);
            json.put("code", password_code);
            json.put("login_type", login_type);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    email + "yah$" + password_code + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //验证账号和密码
    public static JSONObject createVerifyAccountParams(String account, String password) {

        // Builds the account check body. It adds a camel-case "gameId" beside the "gameid" from
        // jsonParam, and signs the account, the password hash and the time.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();
        String newpwd = com.quasarel.proxy.framework.utils.StringUtil.MD5(password);

        JSONObject json = jsonParam("", "0");

        try {
            json.put("username", account);
            json.put("gameId", gameId);
            json.put("password", newpwd);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + account + "yah$" + newpwd + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Builds the phone code check body. Like the email code check, its sign starts from the phone
     * number rather than the game id. "partner_type" is put again with the value jsonParam already
     * set.
     */
    public static JSONObject createVerifyBindPhoneCodeParams(String uid, String phone,
                                                             String password_code) {
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();
        String partner = WWTProxyConfig.getPartnerType();

        JSONObject json = jsonParam("", "0");

        try {
            json.put("uid", uid);
            json.put("gameid", gameId);
            json.put("phone", phone);
            json.put("code", password_code);
            json.put("time", now);
            json.put("partner_type", partner);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    phone + "yah$" + password_code + "yah$" + now + "@" + secret);

            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //正规账号
    public static JSONObject getAccountParams() {
        // Builds the account-creation body. It has only the jsonParam fields, time and a sign over
        // the game id and time.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");

        try {
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(gameId + "yah$" + now + "@" + secret);

            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    //事件上报
    public static JSONObject getEventLogParams(String event, String uid, WDRoleParam roleParam) {

        // Builds the event report body. uid is forced to "" when null or empty. Without a role,
        // the four role fields are sent as the number 0. "data_type" is the string "4", while
        // CreateSendParams sends an int.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");

        try {
            if (uid != null && uid.length() > 0) {
                json.put("uid", uid);
            } else {
                json.put("uid", "");
            }

            if (roleParam != null) {
                json.put("role_id", roleParam.getRoleId());
                json.put("role_name", roleParam.getRoleName());
                json.put("server_id", roleParam.getServerId());
                json.put("role_level", roleParam.getRoleLevel());
            } else {
                json.put("role_id", 0);
                json.put("role_name", 0);
                json.put("server_id", 0);
                json.put("role_level", 0);
            }

            json.put("data_type", "4");
            json.put("event", event);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(gameId + "yah$" + now + "@" + secret);

            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Builds the partner order body. It merges partner fields into the jsonParam fields, then adds
     * the order fields from paysdk. The notify URL precedence is the same as in
     * createOrderIdParams. The sign covers the game id, uid and time.
     */
    public static JSONObject createPartnerOrderIdParams(String uid, WDRoleParam role,
                                                        WDPayParam paysdk, JSONObject partnerParams) {
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");
        // With no partner fields, totaljson stays the same object as json, so every later put goes
        // into the jsonParam body itself.
        JSONObject totaljson = json;

        try {
            if (partnerParams != null) {
                // combineJson copies the partner keys over the base keys. The puts after it then
                // override any partner key with the same name, so a partner "uid" or "money" never
                // reaches the request.
                totaljson = combineJson(json.toString(), partnerParams.toString());
            }

            totaljson.put("uid", uid);
            totaljson.put("app_subject", paysdk.getProductName());
            totaljson.put("app_description", paysdk.getProductDesc());
            totaljson.put("role_id", paysdk.getRoleId());
            totaljson.put("role_name", paysdk.getRoleName());
            totaljson.put("role_level", paysdk.getRoleLevel());
            totaljson.put("server_id", paysdk.getServerId());
            totaljson.put("server_name", paysdk.getServerName());
            totaljson.put("pext", paysdk.getExtension());
            totaljson.put("pay_way", paysdk.getPayWay());
            totaljson.put("product_id", paysdk.getProductId());
            totaljson.put("game_orderid", paysdk.getGameOrderId());
            totaljson.put("money", paysdk.getPrice());
            totaljson.put("partner", WWTProxyConfig.getPartnerType());
            if (role != null) {
                if (!role.getPayNotifyUrl().equals("")) {
                    totaljson.put("pay_notify_url", role.getPayNotifyUrl());
                } else {
                    if (!paysdk.getPayNotifyUrl().equals("")) {
                        totaljson.put("pay_notify_url", paysdk.getPayNotifyUrl());
                    }
                }
            } else {
                if (!paysdk.getPayNotifyUrl().equals("")) {
                    totaljson.put("pay_notify_url", paysdk.getPayNotifyUrl());
                }
            }

            totaljson.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + uid + "yah$" + now + "@" + secret);
            totaljson.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totaljson;
    }

    //联运登录
    public static JSONObject createAutLoginParams(JSONObject partnerParams) {

        // Builds the partner login body. It merges partnerParams into the jsonParam fields and
        // adds time and sign. partnerParams must be non-null, because its toString is called
        // outside any null check and NullPointerException is not caught here.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");
        JSONObject totaljson = json;

        try {
            totaljson = combineJson(json.toString(), partnerParams.toString());
            totaljson.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(gameId + "yah$" + now + "@" + secret);
            totaljson.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totaljson;
    }

    /**
     * Parses both strings into fresh JSONObjects, so neither caller object is changed by the
     * merge.
     */
    private static JSONObject combineJson(String json1, String json2) throws JSONException {
        JSONObject json1Obj = new JSONObject(json1);
        JSONObject json2Obj = new JSONObject(json2);
        return combineJson1(json1Obj, json2Obj);
    }

    /**
     * Copies every key of json2Obj into json1Obj, overwriting existing keys. Values are read with
     * optString, so each becomes text. For example, base {"gameid":"G1"} merged with
     * {"gameid":5,"x":true} gives {"gameid":"5","x":"true"}, and a nested object becomes its JSON
     * text.
     */
    private static JSONObject combineJson1(JSONObject json1Obj, JSONObject json2Obj) throws JSONException {
        Iterator<String> iterator = json2Obj.keys();
        while (iterator.hasNext()) { //looping through json2
            String currentKey = iterator.next();
            Object currentValue = json2Obj.optString(currentKey);
            json1Obj.put(currentKey, currentValue); //updating json1 with json2
        }
        return json1Obj;
    }

    /**
     * Result callback used only by init. onSuccess receives the whole activation response. onFaile
     * receives the server's "msg", which is "" when absent, or a fixed text when parsing fails.
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject result);

        void onFaile(String result);
    }

    /**
     * SDK 激活，同时根据服务端返回设置审核状态。
     */
    public static void init(final SuccessCallback callback) {
        // Sends the activation request and applies the review settings from the response to
        // WWTProxyConfig. It then reports to callback and to the active listener. callback is
        // called without a null check, so it must be non-null.
        JSONObject jsonObj = createActivieParams();
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriActive();
        WWTLogUtil.d(url);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {

                        // The active listener is looked up when the response arrives, so a
                        // listener set after init was called is still notified.
                        WWTListener.onActiveListener mlistener = WWTProxyConfig.getActiveListener();
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }

                            String msg = "";
                            if (jsObj.has("msg")) {
                                msg = jsObj.getString("msg");
                            }

                            JSONObject data;
                            if (jsObj.has("data")) {
                                data = jsObj.getJSONObject("data");
                            } else {
                                data = new JSONObject();
                            }
                            // Review settings are applied before the code is checked, so even a
                            // failed response updates them. review 0 clears reviewUrl and stores
                            // redirectUrl; review 1 stores reviewUrl and clears redirectUrl; a
                            // missing review leaves all three unchanged. getString throws when the
                            // matching URL key is absent, which ends in the catch branch.
                            if (data.has("review") && data.getInt("review") == 0) {
                                WWTProxyConfig.review = 0;
                                WWTProxyConfig.reviewUrl = "";
                                String redirecturl = data.getString("redirectUrl");
                                WWTProxyConfig.redirectUrl = redirecturl;
                            } else if(data.has("review") && data.getInt("review")==1) {
                                WWTProxyConfig.review = 1;
                                String reviewurl = data.getString("reviewUrl");// 审核的域名
                                WWTProxyConfig.reviewUrl = reviewurl;
                                WWTProxyConfig.redirectUrl = "";
                            }
                            // On success callback.onSuccess gets the whole response and the
                            // listener gets only "data". On failure callback.onFaile gets msg, a
                            // toast is shown, and the listener gets the code with null.
                            if (code == 1) {
                                callback.onSuccess(jsObj);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, data);
                                }
                            } else {
                                callback.onFaile(msg);
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response always reports the fixed failure text to
                            // callback. The listener call and the toast happen only when a
                            // listener is registered.
                            callback.onFaile("SDK init failed");
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    //数据上报
    public static void SendPlayerInfo(int type, final WDRoleParam role) {
        // Reports role data with the given type. The level is parsed as an integer and cached on
        // the current user first. parseInt throws NumberFormatException for a non-numeric level,
        // and getUserData must be non-null, so both must hold before any request is sent.
        int lvel = Integer.parseInt(role.getRoleLevel());
        WWTLogUtil.d("当前角色等级:" + lvel);
        WWTProxyConfig.getInstance().getUserData().setUser_roleLevel(lvel);
        String url = WWTProxyConfig.getHost(2) + WWTProxyConfig.getUriReport();
        // The response is ignored, so the report is sent once with no retry and no result
        // reported.
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url,
                CreateSendParams(WWTProxyConfig.getInstance().getUserData().getUid(), role, type),
                true, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                    }
                });
    }

    /**
     * Sends a log entry with the given log type and code to the report host. The response is
     * ignored.
     */
    public static void SendFBLoginInfo(String log_type, String code) {
        WWTLogUtil.d("Facebook日志上报-->logs_type:" + log_type + " -->code:" + code);
        String url = WWTProxyConfig.getHost(2) + WWTProxyConfig.getFbLoginLog();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url,
                createFBLoginLogParams(log_type, code), true,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                    }
                });
    }

    /**
     * Requests a gift for the role and server stored in WWTProxyConfig. The activity is recorded
     * for showAlertDialog. The response is only logged.
     */
    public static void sendGift(FragmentActivity activity, String uid) {
        mActivity = activity;
        final String role_id = WWTProxyConfig.getsRoleId();
        final String server_id = WWTProxyConfig.getsServerId();

        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriSendGift();
        // Without a stored role id and server id, nothing is sent and the call only logs. The gift
        // therefore depends on role data having been stored before this call.
        if (role_id == null || role_id.equals("") || server_id == null || server_id.equals("")) {
            WWTLogUtil.d("sendGift failed. role is null");
            return;
        }

        JSONObject jsonObj = sendGiftParams(uid, role_id, server_id);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("WWTHttpsUtil:sendGift. result: " + jsObj);
                    }

                    @Override
                    public void callBack(JSONArray jsObj) {

                    }
                });
    }

    /**
     * Result hooks for quickLogin, called in addition to the global login listener. success
     * follows a stored login. failed follows a null response, an error code or a parse error, but
     * not the cancelled-account code.
     */
    public interface QuickLoginListener {
        void success();
        void failed();
    }

    /**
     * Logs in again with a stored SDK token and uid. On success it stores the user with the given
     * name, password and login type, and sets the review, config and bind flags. The progress bar
     * shown here is hidden first in the JSON callback.
     */
    public static void quickLogin(final FragmentActivity activity, String sdk_token, final String login_type, String uid, final String name, final String psw, final QuickLoginListener quickLoginListener) {
        mActivity = activity;
        ProgressBarUtil.showProgressBar(activity);

        String quickLoginUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriQuickLogin();

        JSONObject jsonObj = quickLoginParams(sdk_token, login_type, uid);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, quickLoginUrl, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        ProgressBarUtil.hideProgressBar(activity);
                        WWTLogUtil.d("WWTHttpsUtil:quickLogin. result: " + jsObj);
                        // A null response calls only quickLoginListener.failed. The global login
                        // listener is not told in this case.
                        if (jsObj == null) {
                            if (quickLoginListener != null) {
                                quickLoginListener.failed();
                            }
                            return;
                        }
                        WWTListener.onLoginListener mlistener = WWTProxyConfig.getLoginListener();
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }

                            if (code == 1) {
                                JSONObject data = jsObj.optJSONObject("data");
                                String userid = data.optString("uid");
                                String username = data.optString("username");
                                String loginsign = data.optString("token");

                                String bind_email = "";
                                if (data.has("bind_email")) {
                                    bind_email = data.getString("bind_email");
                                    if (bind_email == null) {
                                        bind_email = "";
                                    }
                                }
                                String sdk_token = "";
                                if (data.has("sdk_token")) {
                                    sdk_token = data.getString("sdk_token");
                                    if (sdk_token == null) {
                                        sdk_token = "";
                                    }
                                }
                                String fb_private = data.optString("fb_private");
                                String isNewuser = "";
                                if (data.has("newuser")) {
                                    isNewuser = data.getString("newuser");
                                }
                                String bind_array = "";
                                if (data.has("bind_array")) {
                                    bind_array = data.getString("bind_array");
                                }

                                // The stored record takes name and psw from the caller, not the
                                // username in the response, and keeps the caller's login_type. The
                                // user is stored and made current before "review" is read. So a
                                // response missing "review" reaches the catch branch with the user
                                // already saved.
                                UserData userData = saveLocalUserInfo(activity, userid, name, psw, loginsign, sdk_token, "", bind_email, fb_private, isNewuser, login_type, bind_array, true);

                                // IsBindThirdPlatform is only ever set to true here, never reset,
                                // so it stays true from an earlier login when this response lacks
                                // the flag.
                                if (data.has("is_bind_partner_uid") && data.getInt("is_bind_partner_uid") == 1) {
                                    WWTProxyConfig.IsBindThirdPlatform = true;
                                }
                                int review = data.getInt("review");
                                userData.setReview(review);
                                // Config values are read with optInt and optString, so missing
                                // keys become 0 or "". "pulloff" is copied unchanged into
                                // WWTProxyConfig.IsPullOff.
                                JSONObject config = data.optJSONObject("config");
                                int roleLevle = config.optInt("roleLevel");
                                userData.setWapPayRoleLevel(roleLevle);

                                // facrbook handle
                                int fb_but = config.optInt("fbBut");
                                userData.setFbBut(fb_but);
                                String fb_home = config.optString("fbHome");
                                userData.setFbHomeUrl(fb_home);

                                //是否开启切换账号功能
                                WWTProxyConfig.IsPullOff = config.optInt("pulloff");

                                // Only the value 1 turns IsbindEmail on. A missing key, 0 or any
                                // other number turns it off, so each login overwrites the previous
                                // state.
                                int isbindEmail = 0;
                                if (data.has("is_bind_email")) {
                                    isbindEmail = data.optInt("is_bind_email");
                                }
                                boolean bEmail = isbindEmail == 1 ? true : false;
                                WWTProxyConfig.IsbindEmail = bEmail;


                                //是否开启开启首次绑定提示功能
                                int isOpenPop = 0;
                                if (data.has("is_pop")) {
                                    isOpenPop = data.optInt("is_pop");
                                }
                                boolean isopenBindEmail = isOpenPop == 1 ? true : false;
                                WWTProxyConfig.IsopenBindEmail = isopenBindEmail;

                                WWTLogUtil.d("quickLogin success code: " + code);

                                // The global listener is told before quickLoginListener.success,
                                // so global state handlers run first.
                                if (mlistener != null) {
                                    mlistener.onFinished(1, userData);
                                }

                                if (quickLoginListener != null) {
                                    quickLoginListener.success();
                                }
                            } else if (code == 1001) {
                                // Code 1001 shows a dialog with the cancelled-account resource
                                // text and a no-op button. Neither listener is notified, so a
                                // caller waiting on quickLoginListener gets no result for this
                                // code.
                                WWTLogUtil.d("账号已注销");
                                WWTLogUtil.d("msg: " + jsObj.getString("msg"));
                                TipsAlertDailog dailog = new TipsAlertDailog(activity);
                                String msg = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_finish");
                                String buttonmsg = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok");
                                dailog.setMessage(msg);
                                dailog.setCommitButtonMsg(buttonmsg);
                                final TipsAlertDailog.TipsDialogListener listener = new TipsAlertDailog.TipsDialogListener() {
                                    @Override
                                    public void onclick() {
                                    }
                                };
                                dailog.setDialogListener(listener);
                                dailog.show();
                            } else {
                                WWTLogUtil.d("quickLogin code: " + code);
                                JSONObject data;
                                // contact_email is updated before showTips. That way a
                                // blocked-account code shows a dialog that already includes the
                                // email from this same response.
                                data = jsObj.optJSONObject("data");
                                if (data != null) {
                                    contact_email = data.optString("contact_email");
                                }
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                                if (quickLoginListener != null) {
                                    quickLoginListener.failed();
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error calls only quickLoginListener.failed. It shows no
                            // toast and does not tell the global listener.
                            WWTLogUtil.d("quickLogin JSONException: " + e);
                            if (quickLoginListener != null) {
                                quickLoginListener.failed();
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsObj) {
                    }
                });
    }

    /**
     * Logs in with username and password. It follows the same response handling as quickLogin, but
     * the stored user gets login type "3" and only the global listener is notified. An empty name
     * returns at once, with no request and no progress bar.
     */
    public static void login(final FragmentActivity activity, final String name, final String psw, boolean isOneClick) {
        if (TextUtils.isEmpty(name))
            return;
        mActivity = activity;
        ProgressBarUtil.showProgressBar(activity);
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriLogin();
        JSONObject jsonObj = createLoginParams(name, psw);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject jsObj) {
                        ProgressBarUtil.hideProgressBar(activity);
                        WWTLogUtil.d("WWTHttpsUtil:login. result: " + jsObj);
                        JSONObject data;
                        WWTListener.onLoginListener mlistener = WWTProxyConfig.getLoginListener();
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }
                            if (code == 1) {
                                data = jsObj.optJSONObject("data");
                                String userid = data.optString("uid");
                                String username = data.optString("username");
                                String loginsign = data.optString("token");
                                String bind_email = "";
                                if (data.has("bind_email")) {
                                    bind_email = data.getString("bind_email");
                                    if (bind_email == null) {
                                        bind_email = "";
                                    }
                                }
                                String sdk_token = "";
                                if (data.has("sdk_token")) {
                                    sdk_token = data.getString("sdk_token");
                                    if (sdk_token == null) {
                                        sdk_token = "";
                                    }
                                }
                                String fb_private = data.optString("fb_private");
                                String isNewuser = "";
                                if (data.has("newuser")) {
                                    isNewuser = data.getString("newuser");
                                }

                                String bind_array = "";
                                if (data.has("bind_array")) {
                                    bind_array = data.getString("bind_array");
                                }
                                // The stored record uses the caller's name and raw psw, not the
                                // username in the response, with login type "3".
                                UserData userData = saveLocalUserInfo(activity, userid, name, psw, loginsign, sdk_token, "", bind_email, fb_private, isNewuser, "3", bind_array, true);

                                if (data.has("is_bind_partner_uid") && data.getInt("is_bind_partner_uid") == 1) {
                                    WWTProxyConfig.IsBindThirdPlatform = true;
                                }

                                int review = data.getInt("review");
                                userData.setReview(review);
                                JSONObject config = data.optJSONObject("config");
                                int roleLevle = config.optInt("roleLevel");
                                userData.setWapPayRoleLevel(roleLevle);
                                // facrbook handle
                                int fb_but = config.optInt("fbBut");
                                userData.setFbBut(fb_but);
                                String fb_home = config.optString("fbHome");
                                userData.setFbHomeUrl(fb_home);
                                //是否开启切换账号功能
                                WWTProxyConfig.IsPullOff = config.optInt("pulloff");

                                int isbindEmail = 0;
                                if (data.has("is_bind_email")) {
                                    isbindEmail = data.optInt("is_bind_email");
                                }
                                boolean bEmail = isbindEmail == 1 ? true : false;
                                WWTProxyConfig.IsbindEmail = bEmail;

                                int isOpenPop = 0;
                                if (data.has("is_pop")) {
                                    isOpenPop = data.optInt("is_pop");
                                }
                                boolean isopenBindEmail = isOpenPop == 1 ? true : false;
                                WWTProxyConfig.IsopenBindEmail = isopenBindEmail;

                                if (mlistener != null) {
                                    mlistener.onFinished(1, userData);
                                }
                            } else if (code == 1001) {
                                WWTLogUtil.d("账号已注销");
                                WWTLogUtil.d("msg: " + jsObj.getString("msg"));
                                TipsAlertDailog dailog = new TipsAlertDailog(activity);
                                String msg = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_finish");
                                String buttonmsg = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok");
                                dailog.setMessage(msg);
                                dailog.setCommitButtonMsg(buttonmsg);
                                final TipsAlertDailog.TipsDialogListener listener = new TipsAlertDailog.TipsDialogListener() {
                                    @Override
                                    public void onclick() {
                                    }
                                };
                                dailog.setDialogListener(listener);
                                dailog.show();
                            } else {
                                // As in quickLogin, contact_email is refreshed from this response
                                // before showTips, so a blocked-account dialog shows the current
                                // address.
                                data = jsObj.optJSONObject("data");
                                if (data != null) {
                                    contact_email = data.optString("contact_email");
                                }
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }

                            }
                        } catch (JSONException e) {
                            // The listener call and the toast both happen only when a login
                            // listener is registered. With no listener, a malformed response is
                            // only printed.
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }

                    // An array response also hides the progress bar, so the spinner does not stay
                    // up when the server answers with a JSON array.
                    @Override
                    public void callBack(JSONArray jsObj) {
                        ProgressBarUtil.hideProgressBar(activity);
                    }
                });
    }

    /**
     * Registers an email account with its code and password. It hands a successful response to
     * bindLoginOrRegister, which stores the user and notifies the register-email listener.
     */
    public static void RegisterEmail(final FragmentActivity activity, final String yahuid, final String yahemail, final String password_code, final String yahpwd) {
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriRegisterEmail();
        ProgressBarUtil.showProgressBar(activity);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url,
                createRegisterEmailParams(yahemail, password_code, yahpwd), false,
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("RegisterEmail, jsObj = " + jsObj.toString());
                        ProgressBarUtil.hideProgressBar(activity);
                        WWTListener.onRegisterEmailListener mlistener = WWTProxyConfig.getRegisterEmailListener();
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }
                            String msg = "";
                            if (jsObj.has("msg")) {
                                msg = jsObj.getString("msg");

                            }
                            boolean isLimitReg = false;
                            if (jsObj.has("isLimitReg")) {
                                isLimitReg = jsObj.optBoolean("isLimitReg");
                            }
                            // When the server sets "isLimitReg", only a toast for the code is
                            // shown and the listener is not called, whatever the code is.
                            if (isLimitReg) {
                                showTips(code);
                            } else {
                                // 注册功能没关闭
                                if (code == 1) {
                                    bindLoginOrRegister(jsObj, activity, yahuid, yahpwd, mlistener);
                                } else {
                                    showTips(code);
                                    if (mlistener != null) {
                                        mlistener.onFinished(code, null);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsObj) {

                    }
                });

    }

    /**
     * Stores the user returned by an email registration and sets the review, config and bind-email
     * flags. It then reports the UserData to the listener. The stored name and password are yahuid
     * and yahpwd from the caller, with login type "3".
     */
    private static void bindLoginOrRegister(JSONObject jsObj, FragmentActivity activity, String yahuid,
                                            String yahpwd, WWTListener.onRegisterEmailListener mlistener) {
        try {
            JSONObject data = jsObj.optJSONObject("data");
            String userid = data.optString("uid");
            String username = data.optString("username");
            String loginsign = data.optString("token");
            String bind_email = "";
            if (data.has("bind_email")) {
                bind_email = data.getString("bind_email");
                if (bind_email == null) {
                    bind_email = "";
                }
            }
            String sdk_token = "";
            if (data.has("sdk_token")) {
                sdk_token = data.getString("sdk_token");
                if (sdk_token == null) {
                    sdk_token = "";
                }
            }
            String fb_private = data.optString("fb_private");
            String isNewuser = "";
            if (data.has("newuser")) {
                isNewuser = data.getString("newuser");
            }
            String bind_array = "";
            if (data.has("bind_array")) {
                bind_array = data.getString("bind_array");
            }
            UserData userData = saveLocalUserInfo(activity, userid, yahuid, yahpwd, loginsign,
                    sdk_token, "", bind_email, fb_private, isNewuser, "3", bind_array, true);
            // The user is saved before "review" is read, so a missing key ends in the catch branch
            // with the user already saved.
            int review = data.getInt("review");
            userData.setReview(review);
            JSONObject config = data.optJSONObject("config");
            int roleLevle = config.optInt("roleLevel");
            userData.setWapPayRoleLevel(roleLevle);

            // facrbook handle
            int fb_but = config.optInt("fbBut");
            userData.setFbBut(fb_but);
            String fb_home = config.optString("fbHome");
            userData.setFbHomeUrl(fb_home);

            //是否开启切换账号功能
            WWTProxyConfig.IsPullOff = config.optInt("pulloff");

            int isbindEmail = 0;
            if (data.has("is_bind_email")) {
                isbindEmail = data.optInt("is_bind_email");
            }

            boolean bEmail = isbindEmail == 1 ? true : false;
            WWTProxyConfig.IsbindEmail = bEmail;

            int isOpenPop = 0;
            if (data.has("is_pop")) {
                isOpenPop = data.optInt("is_pop");
            }

            boolean isopenBindEmail = isOpenPop == 1 ? true : false;
            WWTProxyConfig.IsopenBindEmail = isopenBindEmail;

            if (mlistener != null) {
                mlistener.onFinished(1, userData);
            }
        } catch (JSONException e) {
            if (mlistener != null) {
                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                showTips(WWTHttpApi.ERRORFORMAT);
            }
            e.printStackTrace();
        }
    }

    /**
     * Registers a username account, then stores the user and a visitor record. The progress bar is
     * shown on the SDK's activity only if none is showing yet, and hidden on the passed activity
     * when the response arrives.
     */
    public static void Register(final FragmentActivity activity, final String yahuid, final String yahpwd, final String yahemail) {
        mActivity = activity;
        if (!ProgressBarUtil.isShow()) {
            ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
        }
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriRegister();
        JSONObject jsonObj = createRegisterParams(yahuid, yahpwd, yahemail);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        ProgressBarUtil.hideProgressBar(activity);
                        WWTListener.onRegisterListener mlistener = WWTProxyConfig.getRegisterLitener();
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }


                            if (code == 1) {
                                JSONObject data = jsObj.optJSONObject("data");
                                String userid = data.optString("uid");
                                String username = data.optString("username");
                                String loginsign = data.optString("token");
                                String bind_email = "";
                                if (data.has("bind_email")) {
                                    bind_email = data.getString("bind_email");
                                    if (bind_email == null) {
                                        bind_email = "";
                                    }
                                }
                                String sdk_token = "";
                                if (data.has("sdk_token")) {
                                    sdk_token = data.getString("sdk_token");
                                    if (sdk_token == null) {
                                        sdk_token = "";
                                    }
                                }
                                String fb_private = data.optString("fb_private");
                                String isNewuser = "";
                                if (data.has("newuser")) {
                                    isNewuser = data.getString("newuser");
                                }
                                String bind_array = "";
                                if (data.has("bind_array")) {
                                    bind_array = data.getString("bind_array");
                                }
                                // The stored user takes yahuid and the raw yahpwd from the caller,
                                // with login type "3".
                                UserData userData = saveLocalUserInfo(activity, userid, yahuid, yahpwd, loginsign, sdk_token, "", bind_email, fb_private, isNewuser, "3", bind_array, true);

                                // It also writes the name, uid and password as JSON text under
                                // "visitor_info" in VisitorUserData.cfg. This file is separate
                                // from the user record saved by saveLocalUserInfo.
                                JSONObject user = new JSONObject();
                                user.put("visitor_name", yahuid);
                                user.put("visitor_user_id", userid);
                                user.put("visitor_password", yahpwd);
                                AppUtil.getInstance(activity).saveDataToFile("VisitorUserData.cfg", "visitor_info", user.toString(), Context.MODE_PRIVATE);
                                WWTLogUtil.d("wd quick register log. userName: " + yahuid + ", uid: " + userid);

                                // As in the login paths, a missing "review" after this point sends
                                // the flow to the catch branch with both records already written.
                                int review = data.getInt("review");
                                userData.setReview(review);
                                JSONObject config = data.optJSONObject("config");
                                int roleLevle = config.optInt("roleLevel");
                                userData.setWapPayRoleLevel(roleLevle);
                                // facrbook handle
                                int fb_but = config.optInt("fbBut");
                                userData.setFbBut(fb_but);
                                String fb_home = config.optString("fbHome");
                                userData.setFbHomeUrl(fb_home);

                                //是否开启切换账号功能
                                WWTProxyConfig.IsPullOff = config.optInt("pulloff");

                                int isbindEmail = 0;
                                if (data.has("is_bind_email")) {
                                    isbindEmail = data.optInt("is_bind_email");
                                }

                                boolean bEmail = isbindEmail == 1 ? true : false;
                                WWTProxyConfig.IsbindEmail = bEmail;

                                int isOpenPop = 0;
                                if (data.has("is_pop")) {
                                    isOpenPop = data.optInt("is_pop");
                                }

                                boolean isopenBindEmail = isOpenPop == 1 ? true : false;
                                WWTProxyConfig.IsopenBindEmail = isopenBindEmail;

                                if (mlistener != null) {
                                    mlistener.onFinished(1, userData);
                                }
                            } else {
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsObj) {
                        ProgressBarUtil.hideProgressBar(activity);
                    }
                });
    }

    /**
     * Sends the email code-and-password check to the reset-password endpoint. It passes null for
     * username, so with isBind "reset_pwd" the sign uses email, code and password hash. On success
     * the forget-account listener receives the whole response.
     */
    public static void verifyEmailToFindPassword(final FragmentActivity activity,
                                                 final String uid_oremail,
                                                 final String email, final String password_code,
                                                 final String password, final String isBind) {
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriResetPassword();
        ProgressBarUtil.showProgressBar(activity);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url,
                createVerifyBindEmailCPParams(uid_oremail, null, email, password_code, password, isBind), false,
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("verifyEmailToFindPassword = " + jsObj.toString());
                        ProgressBarUtil.hideProgressBar(activity);
                        WWTListener.onForgetAccountListener mlistener = WWTProxyConfig.getForgetAccountListener();
                        try {
                            String msg = "";
                            if (jsObj.has("msg")) {
                                msg = jsObj.getString("msg");

                            }
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }
                            if (code == 1) {
                                if (mlistener != null) {
                                    mlistener.onFinished(code, jsObj);
                                }
                            } else {
                                // The failure codes for a missing email binding, an unknown
                                // account, a failed email send and a guest account each show their
                                // own string resource. Any other code uses the generic text from
                                // showTips. The listener gets the code with null in all of these
                                // cases.
                                switch (code) {
                                    case WWTHttpApi.NOTBINDEMAIL:
                                        showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_notbindemail"));
                                        break;
                                    case WWTHttpApi.ACCOUNTNOEXISTS:
                                        showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_accountnoexist"));
                                        break;
                                    case WWTHttpApi.SENDEMAILERROR:
                                        showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_sendemailfail"));
                                        break;
                                    case WWTHttpApi.ACCOUNTNOBIND:
                                        showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_guestaccount"));
                                        break;
                                    default:
                                        showTips(code);
                                        break;
                                }
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsObj) {

                    }
                });
    }

    /**
     * Asks the server to send a password-reset mail for a username and email. On success the
     * forget-account listener gets "data" and a "sent" toast follows.
     */
    public static void ForgetPassword(final FragmentActivity activity, final String yahuid, final String yahemail) {
        mActivity = activity;
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriForgetPwd();
        ProgressBarUtil.showProgressBar(activity);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url,
                createForgetpasswordParams(yahuid, yahemail), false,
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTListener.onForgetAccountListener mlistener = WWTProxyConfig.getForgetAccountListener();
                        ProgressBarUtil.hideProgressBar(activity);
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }
                            if (code == 1) {
                                JSONObject data = jsObj.optJSONObject("data");
                                if (mlistener != null) {
                                    mlistener.onFinished(code, data);
                                }
                                showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_sendemailsuccess"));
                            } else {
                                // Unlike verifyEmailToFindPassword, the no-email-bound and
                                // guest-account codes show nothing here. Only the listener learns
                                // of them.
                                switch (code) {
                                    case WWTHttpApi.ACCOUNTNOEXISTS:
                                        showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_accountnoexist"));
                                        break;
                                    case WWTHttpApi.SENDEMAILERROR:
                                        showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_sendemailfail"));
                                        break;
                                    case WWTHttpApi.NOTBINDEMAIL:
                                    case WWTHttpApi.ACCOUNTNOBIND:
                                        break;
                                    default:
                                        showTips(code);
                                        break;
                                }
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsObj) {
                        ProgressBarUtil.hideProgressBar(activity);
                    }
                });
    }

    /**
     * Sends the third-party login body from createThirdLoginParams. It then handles either a bind
     * result or a full login. On login it stores the third-party user and sets the review, config
     * and bind flags. loginType is captured from pMap so the callback can test it.
     */
    public static void ThirdLogin(final FragmentActivity activity, final Map<String, Object> pMap) {
        mActivity = activity;
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriThirdlogin();
        JSONObject jsonObj = createThirdLoginParams(pMap);
        final String loginType = (String) pMap.get("login_type");

        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {
                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("ThirdLogin callBack. jsObj: " + jsObj);
                        WWTListener.onThirdLoginListener mlistener = WWTProxyConfig.getThirdLoginListener();
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }

                            WWTLogUtil.d("ThirdLogin callBack. code: " + code);

                            if (code == 1) {
                                JSONObject data = jsObj.optJSONObject("data");

                                // "optype" is read from the response "data", not from pMap. Any
                                // non-empty value counts as a bind.
                                String optype = "";
                                if (data.has("optype")) {
                                    optype = data.getString("optype");
                                }


                                // On the bind path the bind listener gets 3. The method returns
                                // without storing a user and without calling the third-party login
                                // listener.
                                if (optype != null && !optype.equals("")) {
                                    //第三方绑定走绑定监听
                                    WWTProxyConfig.getBindThirdLoginListener().onFinished(3);

                                } else {
                                    if (data.has("is_bind_partner_uid") && data.getInt("is_bind_partner_uid") == 1) {
                                        WWTProxyConfig.IsBindThirdPlatform = true;
                                    }

                                    String userid = data.optString("uid");

                                    String username = data.optString("username");
                                    String password = data.optString("pass");
                                    String loginsign = data.optString("token");
                                    String status = data.optString("status");

                                    String bind_email = "";
                                    if (data.has("bind_email")) {
                                        bind_email = data.getString("bind_email");
                                        if (bind_email == null) {
                                            bind_email = "";
                                        }
                                    }

                                    String sdk_token = "";
                                    if (data.has("sdk_token")) {
                                        sdk_token = data.getString("sdk_token");
                                        if (sdk_token == null) {
                                            sdk_token = "";
                                        }
                                    }

                                    String fb_private = data.optString("fb_private");

                                    String isNewuser = "";
                                    if (data.has("newuser")) {
                                        isNewuser = data.getString("newuser");
                                    }
                                    String bind_array = "";
                                    if (data.has("bind_array")) {
                                        bind_array = data.getString("bind_array");
                                    }

                                    // The user is stored with an empty password and the response
                                    // "username". The password from "pass" is set on the returned
                                    // object only after saveLocalThridUserInfo has run.
                                    UserData userData = saveLocalThridUserInfo(activity, userid, username, "", loginsign, sdk_token, "", bind_email, fb_private, isNewuser, loginType, bind_array, true, status);

                                    int review = data.getInt("review");
                                    userData.setReview(review);
                                    JSONObject config = data.optJSONObject("config");

                                    // facrbook handle
                                    int roleLevle = config.optInt("roleLevel");
                                    userData.setWapPayRoleLevel(roleLevle);
                                    int fb_but = config.optInt("fbBut");
                                    userData.setFbBut(fb_but);
                                    String fb_home = config.optString("fbHome");
                                    userData.setFbHomeUrl(fb_home);

                                    //是否开启切换账号功能
                                    WWTProxyConfig.IsPullOff = config.optInt("pulloff");

                                    int isbindEmail = 0;
                                    if (data.has("is_bind_email")) {
                                        isbindEmail = data.optInt("is_bind_email");
                                    }

                                    boolean bEmail = isbindEmail == 1 ? true : false;
                                    WWTProxyConfig.IsbindEmail = bEmail;

                                    int isOpenPop = 0;
                                    if (data.has("is_pop")) {
                                        isOpenPop = data.optInt("is_pop");
                                    }

                                    boolean isopenBindEmail = isOpenPop == 1 ? true : false;
                                    WWTProxyConfig.IsopenBindEmail = isopenBindEmail;

                                    userData.setPassword(password);
                                    // Only for the LOGIN_TYPE_FACEBOOK type, the partner uid from
                                    // pMap and the SDK uid are saved in the "data" preferences
                                    // under "fb_partner_uid" and "fb_uid".
                                    if (loginType.equals(XBProxyConfig.LOGIN_TYPE_FACEBOOK)) {
                                        SharedPreferencesHelper.getInstance().setCommonPreferences(activity, Context.MODE_PRIVATE, "data", "fb_partner_uid", (String) pMap.get("partner_uid"));
                                        SharedPreferencesHelper.getInstance().setCommonPreferences(activity, Context.MODE_PRIVATE, "data", "fb_uid", userid);
                                    }
                                    if (mlistener != null) {
                                        WWTLogUtil.d("ThirdLogin 第三方登录成功");
                                        mlistener.onFinished(1, userData);
                                    }
                                }
                            } else if (code == 1001) {
                                WWTLogUtil.d("账号已注销");
                                WWTLogUtil.d("msg: " + jsObj.getString("msg"));
                                TipsAlertDailog dailog = new TipsAlertDailog(activity);
                                String msg = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_finish");
                                String buttonmsg = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok");
                                dailog.setMessage(msg);
                                dailog.setCommitButtonMsg(buttonmsg);
                                final TipsAlertDailog.TipsDialogListener listener = new TipsAlertDailog.TipsDialogListener() {
                                    @Override
                                    public void onclick() {
                                    }
                                };
                                dailog.setDialogListener(listener);

                                dailog.show();
                            } else {
                                // A FBSIGNERROR code shows its own message only for the
                                // LOGIN_TYPE_FACEBOOK type. Other login types with that code show
                                // no toast at all; the listener still gets the code with null.
                                switch (code) {
                                    case WWTHttpApi.FBSIGNERROR:
                                        if (loginType.equals(XBProxyConfig.LOGIN_TYPE_FACEBOOK)) {
                                            showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_fbloginfail"));
                                        }
                                        break;
                                    default:
                                        showTips(code);
                                        break;
                                }

                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }

                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Logs in through a known SDK uid from pMap, using createFBLoginParams. A success is handled
     * like a third-party login, except that IsBindThirdPlatform is always set to true and the
     * response has no bind path.
     */
    public static void FBLoginByServer(final FragmentActivity activity, Map<String, Object> pMap) {
        mActivity = activity;
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriFbloginByServer();
        JSONObject jsonObj = createFBLoginParams(pMap);
        final String loginType = (String) pMap.get("login_type");
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                        // The progress bar is hidden first, covering any spinner the caller showed
                        // before this request.
                        ProgressBarUtil.hideProgressBar(activity);
                        JSONObject data;
                        WWTListener.onThirdLoginListener mlistener = WWTProxyConfig.getThirdLoginListener();

                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }

                            if (code == 1) {
                                data = jsObj.optJSONObject("data");
                                String userid = data.optString("uid");
                                String username = data.optString("username");
                                String loginsign = data.optString("token");
                                String status = data.optString("status");
                                String bind_email = "";
                                if (data.has("bind_email")) {
                                    bind_email = data.getString("bind_email");
                                    if (bind_email == null) {
                                        bind_email = "";
                                    }
                                }
                                String sdk_token = "";
                                if (data.has("sdk_token")) {
                                    sdk_token = data.getString("sdk_token");
                                    if (sdk_token == null) {
                                        sdk_token = "";
                                    }
                                }
                                String fb_private = data.optString("fb_private");
                                String isNewuser = "";
                                if (data.has("newuser")) {
                                    isNewuser = data.getString("newuser");
                                }
                                String bind_array = "";
                                if (data.has("bind_array")) {
                                    bind_array = data.getString("bind_array");
                                }
                                // The stored user gets an empty password, the response username,
                                // the login type from pMap and the "status" value from the
                                // response.
                                UserData userData = saveLocalThridUserInfo(activity, userid, username, "", loginsign, sdk_token, "", bind_email, fb_private, isNewuser, loginType, bind_array, true, status);

                                int review = data.getInt("review");
                                userData.setReview(review);
                                //uid登录，说明是绑定过
                                WWTProxyConfig.IsBindThirdPlatform = true;

                                // facrbook handle
                                JSONObject config = data.optJSONObject("config");
                                int roleLevle = config.optInt("roleLevel");
                                userData.setWapPayRoleLevel(roleLevle);
                                int fb_but = config.optInt("fbBut");
                                userData.setFbBut(fb_but);
                                String fb_home = config.optString("fbHome");
                                userData.setFbHomeUrl(fb_home);

                                //是否开启切换账号功能
                                WWTProxyConfig.IsPullOff = config.optInt("pulloff");

                                int isbindEmail = 0;
                                if (data.has("is_bind_email")) {
                                    isbindEmail = data.optInt("is_bind_email");
                                }

                                boolean bEmail = isbindEmail == 1 ? true : false;
                                WWTProxyConfig.IsbindEmail = bEmail;

                                int isOpenPop = 0;
                                if (data.has("is_pop")) {
                                    isOpenPop = data.optInt("is_pop");
                                }

                                boolean isopenBindEmail = isOpenPop == 1 ? true : false;
                                WWTProxyConfig.IsopenBindEmail = isopenBindEmail;
                                if (mlistener != null) {
                                    WWTLogUtil.d("ThirdLogin uid登录方式 第三方登录成功");
                                    mlistener.onFinished(1, userData);
                                }
                            } else {
                                switch (code) {
                                    case WWTHttpApi.FBSIGNERROR:
                                        if (loginType.equals(XBProxyConfig.LOGIN_TYPE_FACEBOOK)) {
                                            showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_fbloginfail"));
                                        }
                                        break;
                                    default:
                                        showTips(code);
                                        break;
                                }

                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }

                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests a new order id on the payment host. On success the order listener gets the response
     * "data" unchanged. On failure it gets null after a toast.
     */
    public static void getOrder(final Activity activity, String uid,
                                WDRoleParam role, WDPayParam paysdk) {
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriOrder();
        JSONObject jsonObj = createOrderIdParams(uid, role, paysdk);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("getorder = " + jsObj.toString());

                        WWTListener.onOrderListener mlistener = WWTProxyConfig.getOrderListener();

                        try {
                            JSONObject data;
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }

                            // data is read before the code is checked. On success it must be an
                            // object with the order fields, because has is called on it.
                            data = jsObj.optJSONObject("data");

                            if (code == 1) {
                                String orderId = "";
                                if (data.has("orderid")) {
                                    orderId = data.getString("orderid");
                                }
                                String productId = "";
                                if (data.has("productId")) {
                                    productId = data.getString("productId");
                                }
                                if (mlistener != null) {
                                    mlistener.onFinished(code, data);
                                }
                            } else {
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks for an email code of the given type. The code listener gets the code with null on both
     * success and failure. A failure also shows a toast, after the listener call.
     */
    public static void getBindEmailCode(String email, String type) {
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriEmailGetcode();
        JSONObject jsonObj = createGetBindEmailCodeParams(email, type);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("getBindEmailCode = " + jsObj.toString());

                        WWTListener.onGetBindEmailCodeListener mlistener = WWTProxyConfig.getGetBindEmailCodeListener();

                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }

                            String msg = "";
                            if (jsObj.has("msg")) {
                                msg = jsObj.getString("msg");

                            }

                            if (code == 1) {
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                            } else {
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                                showTips(code);
                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the email code-and-password check to the bind-email endpoint. On success bindEmail
     * rewrites the stored user with the new email and password. Any other code shows a toast and
     * gives the listener null.
     */
    public static void verifyBindEmailCodeAndPassword(final FragmentActivity activity,
                                                      final String uid, final String username, final String email,
                                                      final String password_code, final String password, final String isBind) {

        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUrlBindEmail();
        ProgressBarUtil.showProgressBar(activity);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url,
                createVerifyBindEmailCPParams(uid, username, email, password_code, password, isBind), false,
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("verifyBindEmailCode = " + jsObj.toString());
                        ProgressBarUtil.hideProgressBar(activity);
                        WWTListener.onVerifyEmailCPListener mlistener = WWTProxyConfig.getVerifyEmailCPListener();

                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }

                            String msg = "";
                            if (jsObj.has("msg")) {
                                msg = jsObj.getString("msg");
                            }

                            // The SDK token is read from the top level of the response, not from
                            // "data". It is "" when absent, and that value is stored on the user.
                            String sdktoken = "";
                            if (jsObj.has("sdk_token")) {
                                sdktoken = jsObj.getString("sdk_token");
                            }

                            if (code == 1) {
                                bindEmail(jsObj, activity, email, password, sdktoken, code, mlistener);
                            } else {
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsObj) {

                    }
                });
    }

    /**
     * Rebuilds the current user from the last stored UserData with the new email, password and SDK
     * token. It then sets IsbindEmail and passes the whole response to the listener.
     */
    private static void bindEmail(JSONObject jsObj,
                                  FragmentActivity activity, String email,
                                  String password, String sdktoken, int code,
                                  WWTListener.onVerifyEmailCPListener mlistener) {
        // getLastUserData must return a user here, because its getters are called without a null
        // check.
        UserData data = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();
        // uid, nickname, session id, fb_private, newuser and bind array are copied from the last
        // user. Login type is fixed at "3", so a third-party user becomes a type "3" user after
        // binding an email.
        UserData userData = saveLocalUserInfo(activity, data.getUid(), data.getNickname(), password, data.getSessionid(), sdktoken, "", email, data.getFb_private(), data.getNewuser(), "3", data.getBind_array(), true);
        userData.setReview(data.getReview());
        userData.setWapPayRoleLevel(data.getUser_roleLevel());
        // facrbook handle
        userData.setFbBut(data.getFbBut());
        userData.setFbHomeUrl(data.getFbHomeUrl());
        //是否开启切换账号功能
        WWTProxyConfig.IsPullOff = WWTProxyConfig.IsPullOff;

        WWTProxyConfig.IsbindEmail = true;

        if (mlistener != null) {
            mlistener.onFinished(code, jsObj);
        }
    }

    /**
     * Checks an account and password on the server. The listener gets the whole response on
     * success, and null after a toast on failure.
     */
    public static void verifyAccount(final FragmentActivity activity, String account,
                                     String password) {
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriVerifyAccount();
        ProgressBarUtil.showProgressBar(activity);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url,
                createVerifyAccountParams(account, password), false,
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("verifyAccount = " + jsObj.toString());
                        ProgressBarUtil.hideProgressBar(activity);
                        WWTListener.onVerifyAccountListener mlistener = WWTProxyConfig.getVerifyAccountListener();
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }
                            String msg = "";
                            if (jsObj.has("msg")) {
                                msg = jsObj.getString("msg");
                            }
                            if (code == 1) {
                                if (mlistener != null) {
                                    mlistener.onFinished(code, jsObj);
                                }
                            } else {
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsObj) {

                    }
                });
    }

    /**
     * Sends a GET to the given URL and passes the result to every registered point listener.
     * Success passes "data", which is null when absent. Failure and parse errors pass null.
     */
    public static void customerGetPoint(String url) {
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.GET, url, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONArray jsObj) {
            }

            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("customerGetPoint = " + jsObj.toString());
                List<WWTListener.onCustomerGetPointListener> mlistener = WWTProxyConfig.getCustomerGetPointListenerList();
                try {
                    int code;
                    if (jsObj.has("code")) {
                        code = jsObj.getInt("code");
                    } else {
                        code = -1002;
                    }

                    JSONObject data = null;
                    if (jsObj.has("data")) {
                        data = jsObj.optJSONObject("data");
                    }

                    String msg = null;
                    if (jsObj.has("msg")) {
                        msg = jsObj.getString("msg");
                    }

                    if (code == 1) {
                        // A null or empty listener list skips notification, and null entries
                        // inside the list are passed over. Each remaining listener gets the same
                        // data object.
                        if (mlistener != null && mlistener.size() != 0) {
                            for (WWTListener.onCustomerGetPointListener listener : mlistener) {
                                if (listener != null) {
                                    listener.onFinished(code, data);
                                }
                            }
                        }
                    } else {
                        if (mlistener != null && mlistener.size() != 0) {
                            for (WWTListener.onCustomerGetPointListener listener : mlistener) {
                                if (listener != null) {
                                    listener.onFinished(code, null);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (mlistener != null && mlistener.size() != 0) {
                        for (WWTListener.onCustomerGetPointListener listener : mlistener) {
                            if (listener != null) {
                                listener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                            }
                        }
                    }
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Queries an order's status by gamarorderid. It passes easyooroo back unchanged to the
     * check-order listener, so the caller can match the reply to its own value. Success passes the
     * whole response; failure passes null after a toast.
     */
    public static void checkOrderIdStatus(final Activity activity,
                                          final String easyooroo, String gamarorderid) {
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriQueryOrderstatus();
        JSONObject jsonObj = createCheckOrderIdParams(gamarorderid);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTListener.onCheckOrderListener mlistener = WWTProxyConfig.getCheckOrderListener();

                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }
                            if (code == 1) {
                                if (mlistener != null) {
                                    mlistener.onFinished(code, easyooroo, jsObj);
                                }
                            } else {
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, easyooroo, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, easyooroo, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the wallet pre-order body and passes the code and whole response to the given listener
     * on every code. No toast is shown, so the listener must treat non-1 codes itself.
     */
    public static void getGoogleGamePre(final String packagename, final String productid, final String roleId, final String serverId, final String partnerToken, final WWTListener.onGooglePayListener listener) {
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriGooglePayPre();
        JSONObject jsonObj = createGooglePayPreParams(packagename, productid, roleId, serverId, partnerToken);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }
                            if (listener != null) {
                                listener.onFinished(code, jsObj);
                                WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed, so the listener gets no call at all
                            // in that case.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads "walletname" from payCallBack, treated as JSON text, and forwards everything to
     * getGoogleGamePay. Invalid JSON is printed and walletname stays "", and the payment request
     * is still sent.
     */
    public static void getGooglePay(final String uid, final String order_id, final String channel_order_id, final String serverId, final String packageName, final String productId, final String partnerToken, final String payCallBack, final WWTListener.onGooglePayListener listener) {
        String walletname = "";

        try {
            JSONObject jsObj = new JSONObject(payCallBack);
            jsObj.optString("partner");
            walletname = jsObj.optString("walletname");
            jsObj.optString("gameid");
            jsObj.optString("gamekey");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getGoogleGamePay(uid, order_id, channel_order_id, serverId, packageName, productId, partnerToken, payCallBack, walletname, listener);
    }

    /**
     * Sends the wallet purchase confirmation and gives the code and whole response to the listener
     * on every code, with no toast. A parse error gives the listener no call.
     */
    public static void getGoogleGamePay(final String uid, final String order_id, String channel_order_id, final String serverId, final String packagename, final String productid, final String partnerToken, final String payCallBack, final String walletname, final WWTListener.onGooglePayListener listener) {
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriGooglePay();
        JSONObject jsonObj = createGooglePayParams(uid, order_id, channel_order_id, serverId, packagename, productid, partnerToken, payCallBack);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {

                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }
                            if (listener != null) {

                                listener.onFinished(code, jsObj);
                                WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the body from createSamsungPayParams to the payment host and reports the code and
     * whole response to the given listener on every code. A parse error gives the listener no
     * call.
     */
    public static void getSamsungPay(final String uid, final String order_id, String channel_order_id, final String serverId, final String packagename, final String productid, final String purchaseId, final String payCallBack, final WWTListener.onSamsungPayListener listener) {
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriSamsungPay();
        JSONObject jsonObj = createSamsungPayParams(uid, order_id, channel_order_id, serverId, packagename, productid, purchaseId, payCallBack);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {

                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }
                            if (listener != null) {

                                listener.onFinished(code, jsObj);
                                WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the body from createOnesPayParams and reports the code and whole response to the given
     * listener on every code. The base address is a fixed string rather than
     * WWTProxyConfig.getHost, so host changes made there do not reach this call.
     */
    public static void getOneStorePay(final String uid, final String order_id, String channel_order_id, final String serverId, final String packagename, final String productid, final String purchaseToken, final String payCallBack, final WWTListener.onOneStorePayListener listener) {
        String url = "https://sdk.company.example" + WWTProxyConfig.getUriOneStorePay();
        JSONObject jsonObj = createOnesPayParams(uid, order_id, channel_order_id, serverId, packagename, productid, purchaseToken, payCallBack);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {

                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }
                            if (listener != null) {

                                listener.onFinished(code, jsObj);
                                WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests account creation with only the common signed fields. The account listener gets the
     * whole response for every code; a non-1 code also shows a toast. The progress bar is shown on
     * the SDK's activity only if none is showing.
     */
    public static void getOfficialAccount(final FragmentActivity activity) {
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getCreateAccount();
        if (!ProgressBarUtil.isShow()) {
            ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
        }
        JSONObject jsonObj = getAccountParams();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject jsObj) {
                        // The spinner is hidden on the SDK's activity, the same one it was shown
                        // on. The array callback below hides it on the passed activity instead.
                        ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
                        WWTListener.onTsAccountListener mlistener = WWTProxyConfig.getTsAccountListener();
                        int code;

                        try {
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }

                            if (code == 1) {
                                if (mlistener != null) {
                                    mlistener.onFinished(code, jsObj);
                                }
                            } else {
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, jsObj);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, not only JSONException, ends here with a toast. The
                            // listener is not called in this case.
                            WWTLogUtil.d("解析json数据出现问题 ： " + e.getMessage());
                            showTips(WWTHttpApi.ERRORFORMAT);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsObj) {
                        ProgressBarUtil.hideProgressBar(activity);
                    }
                });
    }

    /**
     * Sends one event report with the role data, or zero role fields when roleParam is null. The
     * reply is only logged.
     */
    public static void getEventLog(final String event, final String uid, WDRoleParam roleParam) {
        String url = WWTProxyConfig.getHost(2) + WWTProxyConfig.getEventLog();
        JSONObject jsonObj = getEventLogParams(event, uid, roleParam);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, true,
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject jsObj) {
                        try {
                            WWTLogUtil.d("event = " + event + " jsObj = " + jsObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            WWTLogUtil.d("event = " + event + " jsObj = " + jsObj);
                        }
                    }

                    @Override
                    public void callBack(JSONArray jsObj) {

                    }
                });

    }

    /**
     * Sends a GET and hands the reply to the login host listener when type is 0, or the pay host
     * listener when type is 1. Any other type reads the reply but notifies nobody.
     */
    public static void getHostUrl(final int type) {
        String url = "";
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.GET, url, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONArray jsObj) {
            }

            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("getHostUrl = " + jsObj.toString());
                WWTListener.onTsLoginHostListener mLoginHostListener = null;
                WWTListener.onTsPayHostListener mPayHostListener = null;
                // The switch assigns at most one of the two listeners. So the code below calls at
                // most one of them, and a parse error shows at most one toast.
                switch (type) {
                    case 0:
                        mLoginHostListener = WWTProxyConfig.getLoginHostListener();
                        break;

                    case 1:
                        mPayHostListener = WWTProxyConfig.getPayHostListener();
                        break;

                    default:
                        break;
                }


                try {
                    int code;
                    if (jsObj.has("code")) {
                        code = jsObj.getInt("code");
                    } else {
                        code = -1002;
                    }

                    // Success passes the whole reply. Any other code shows a toast and passes
                    // null.
                    if (code == 1) {
                        if (mLoginHostListener != null) {
                            mLoginHostListener.onFinished(code, jsObj);
                        }

                        if (mPayHostListener != null) {
                            mPayHostListener.onFinished(code, jsObj);
                        }
                    } else {
                        showTips(code);
                        if (mLoginHostListener != null) {
                            mLoginHostListener.onFinished(code, null);
                        }

                        if (mPayHostListener != null) {
                            mPayHostListener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    WWTLogUtil.d("解析json数据出现问题 ： " + e.getMessage());
                    if (mLoginHostListener != null) {
                        mLoginHostListener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                        showTips(WWTHttpApi.ERRORFORMAT);
                    }

                    if (mPayHostListener != null) {
                        mPayHostListener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                        showTips(WWTHttpApi.ERRORFORMAT);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in with partner data merged into the request by createAutLoginParams. On success it
     * stores the user with login type "3" and sets the review and config values. The auth listener
     * then gets the raw "data" object rather than the UserData.
     */
    public static void authLogin(final FragmentActivity activity, JSONObject data) {
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriAuthLogin();
        JSONObject jsonObj = createAutLoginParams(data);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {
                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("联运登录 jsObj");
                        WWTListener.onAuthLoginListener mlistener = WWTProxyConfig.getAuthLoginListener();
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }

                            if (code == 1) {
                                JSONObject data = jsObj.optJSONObject("data");

                                String userid = data.optString("uid");

                                String username = data.optString("username");
                                String loginsign = data.optString("token");

                                String bind_email = "";
                                if (data.has("bind_email")) {
                                    bind_email = data.getString("bind_email");
                                    if (bind_email == null) {
                                        bind_email = "";
                                    }
                                }

                                String sdk_token = "";
                                if (data.has("sdk_token")) {
                                    sdk_token = data.getString("sdk_token");
                                    if (sdk_token == null) {
                                        sdk_token = "";
                                    }
                                }

                                String fb_private = data.optString("fb_private");

                                String isNewuser = "";
                                if (data.has("newuser")) {
                                    isNewuser = data.getString("newuser");
                                }
                                String bind_array = "";
                                if (data.has("bind_array")) {
                                    bind_array = data.getString("bind_array");
                                }

                                // The stored user takes the response username and an empty
                                // password. Unlike the other login paths, this one does not update
                                // IsbindEmail, IsopenBindEmail or IsBindThirdPlatform.
                                UserData userData = saveLocalUserInfo(activity, userid, username, "", loginsign, sdk_token, "", bind_email, fb_private, isNewuser, "3", bind_array, true);

                                int review = data.getInt("review");
                                userData.setReview(review);
                                JSONObject config = data.optJSONObject("config");

                                // facrbook handle
                                int roleLevle = config.optInt("roleLevel");
                                userData.setWapPayRoleLevel(roleLevle);
                                int fb_but = config.optInt("fbBut");
                                userData.setFbBut(fb_but);
                                String fb_home = config.optString("fbHome");
                                userData.setFbHomeUrl(fb_home);

                                //是否开启切换账号功能
                                WWTProxyConfig.IsPullOff = config.optInt("pulloff");

                                if (mlistener != null) {
                                    mlistener.onFinished(code, data);
                                }

                            } else {
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            WWTLogUtil.d("解析json数据出现问题 ： " + e.getMessage());
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Creates a partner order on the payment host with the merged body from
     * createPartnerOrderIdParams. The auth order listener gets the whole response on success, and
     * null after a toast on failure.
     */
    public static void SdkParentOrderId(String uid, WDRoleParam role, WDPayParam paysdk, JSONObject partnerParams) {
        String url = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriAuthOrder();
        JSONObject jsonObj = createPartnerOrderIdParams(uid, role, paysdk, partnerParams);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObj, false,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsObj) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("getorder = " + jsObj.toString());

                        WWTListener.onAuthOrderListener mlistener = WWTProxyConfig.getAuthOrderListener();
                        try {
                            int code;
                            if (jsObj.has("code")) {
                                code = jsObj.getInt("code");
                            } else {
                                code = -1002;
                            }

                            if (code == 1) {
                                if (mlistener != null) {
                                    mlistener.onFinished(code, jsObj);
                                }
                            } else {
                                showTips(code);
                                if (mlistener != null) {
                                    mlistener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (mlistener != null) {
                                mlistener.onFinished(WWTHttpApi.ERRORFORMAT, null);
                                showTips(WWTHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns the game page URL with partner type, game id, time, sign, game version, uid and
     * token as query parameters. The sign covers only the game id and time. The URL has the form
     * base?partner_type=P&gameid=G1&time=12345&sign=S&game_version=V&uid=U&token=T.
     */
    public static String getH5GameUrl() {
        String h5GameUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getH5Game();
        String game_version = "";
        String uid = "";
        String token = "";
        try {
            // If reading the version throws, game_version stays "" and the URL is still built.
            game_version = DeviceUtil.getVersionCode(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a current user, uid and token are sent as empty values, e.g. "&uid=&token=".
        if (WWTProxyConfig.getInstance().getUserData() != null) {
            uid = WWTProxyConfig.getInstance().getUserData().getUid();
            token = WWTProxyConfig.getInstance().getUserData().getSessionid();
        }

        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();
        String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(gameId + "yah$" + now + "@" + secret);
        String url = "";
        try {
            url = h5GameUrl + "?partner_type=" + WWTProxyConfig.getPartnerType() + "&gameid=" + gameId
                    + "&time=" + now + "&sign=" + sign + "&game_version=" + game_version + "&uid=" + uid + "&token=" + token;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Builds a UserData, with name passed to both name positions of the constructor, and saves it
     * through AppUtil. It records the login in UserDateCacheUtil and makes the object the current
     * user. The callers in this class read review and config after this, so the user is already
     * stored when they run.
     */
    public static UserData saveLocalUserInfo(Activity activity,
                                             String uid, String name, String password, String loginsign,
                                             String sdk_token, String isPlatform,
                                             String bind_email, String fb_private, String newuser,
                                             String loginType, String bindArray, boolean isFirstLogin) {
        UserData userData = new UserData(uid, name, name, password, loginsign, sdk_token, isPlatform, bind_email, fb_private, newuser, loginType, bindArray, isFirstLogin);
        AppUtil.getInstance(activity).saveAllUserData(userData);

        //保存登录方式与用户数据
        UserDateCacheUtil.saveLoginUser(activity, uid, name, password, bindArray, false);

        // The current user is set last, so WWTProxyConfig.getUserData returns this exact object
        // once the method returns.
        WWTProxyConfig.getInstance().setUserData(userData);
        return userData;
    }

    /**
     * Unlike saveLocalUserInfo, this records the third-party login in UserDateCacheUtil first,
     * with its "status", then makes the user current, and saves it through AppUtil last.
     */
    public static UserData saveLocalThridUserInfo(Activity activity,
                                                  String uid, String name, String password, String loginsign,
                                                  String sdk_token, String isPlatform, String bind_email,
                                                  String fb_private, String newuser, String loginType,
                                                  String bindArray, boolean isFirstLogin, String status) {
        //保存第三方登录方式与用户数据
        UserDateCacheUtil.saveThirdLoginUser(activity, uid, loginType, loginsign, name, bindArray, status);
        UserData userData = new UserData(uid, name, name, password, loginsign, sdk_token, isPlatform, bind_email, fb_private, newuser, loginType, bindArray, isFirstLogin);

        WWTProxyConfig.getInstance().setUserData(userData);
        AppUtil.getInstance(activity).saveAllUserData(userData);
        return userData;
    }

    //角色第一次充值查询
    public static JSONObject checkRoleFirstPayParams(String uid, String roleid) {

        // Builds the body that checks whether a role has paid before. The sign chains uid, then
        // roleid, then time. A camel-case "gameId" is added beside the "gameid" from jsonParam.
        String now = "" + System.currentTimeMillis();
        String gameId = WWTProxyConfig.getGameId();
        String secret = WWTProxyConfig.getSecretKey();

        JSONObject json = jsonParam("", "0");
        try {
            json.put("gameId", gameId);
            json.put("uid", uid);
            json.put("roleid", roleid);
            json.put("time", now);
            String sign = com.quasarel.proxy.framework.utils.StringUtil.MD5(
                    gameId + "yah$" + uid + "yah$" + roleid + "yah$" + now + "@" + secret);
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Without the SDK's activity nothing is shown, so tips raised before that activity is set are
     * dropped. The blocked-account code opens a modal dialog; every other code shows a toast with
     * the text from WWTHttpApi.ErroCodeMsg.
     */
    public static void showTips(int code) {
        if (WDSdk.getInstance().getActivity() != null) {
            // 514: 账号被封禁，弹窗提示
            if (code == WWTHttpApi.ACCOUNTBLOCKED)
                showAlertDialog(code);
            else
                ToastUtil.showToast(WDSdk.getInstance().getActivity(), WWTHttpApi.ErroCodeMsg(code));
        }
    }

    /**
     * Shows a ready-made message as a toast, and shows nothing when the SDK's activity is not
     * available.
     */
    public static void showTipsforString(String msg) {
        if (WDSdk.getInstance().getActivity() != null)
            ToastUtil.showToast(WDSdk.getInstance().getActivity(), msg);
    }

    /**
     * Shows the blocked-account dialog. It prefers mActivity, the activity from the last
     * login-type call, over the SDK's activity, and shows nothing when both are null.
     */
    public static void showAlertDialog(int code) {
        Activity activity = WDSdk.getInstance().getActivity();
        if (mActivity != null) {
            activity = mActivity;
        }

        if (activity != null) {
            // Resource ids are looked up against ResourcesUtil.getMainActivity but resolved
            // through the chosen activity's resources. The strings therefore come from the same
            // resource set whichever activity hosts the dialog.
            String title = activity.getResources().getText(ResourcesUtil.getStringId(ResourcesUtil.getMainActivity(), "ts_tips")).toString();
            String ok = activity.getResources().getText(ResourcesUtil.getStringId(ResourcesUtil.getMainActivity(), "ts_tips_button_ok")).toString();
            String msg = activity.getResources().getText(ResourcesUtil.getStringId(ResourcesUtil.getMainActivity(), "ts_blocked")).toString();
            // The contact email is appended directly after the blocked text with no separator, so
            // the resource string has to supply any spacing.
            if (!"".equals(contact_email)) {
                msg = msg + contact_email;
            }
            // The dialog cannot be dismissed by back or an outside tap. The OK listener does
            // nothing itself, and AlertDialog closes the dialog after a button press.
            new AlertDialog.Builder(activity).setCancelable(false).setTitle(title).setMessage(msg)
                    .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
        WWTLogUtil.d("");
    }

}
