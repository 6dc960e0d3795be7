/*
 * Holds the SDK's process-wide configuration and state, almost all of it in static fields; only
 * the current UserData lives on the singleton instance. Game and channel settings are read from
 * PlatformConfig on every call, with a fallback default. Hosts come from AppUtil by host type, and
 * request paths are fixed strings. Flags and modes are statics that other code writes and reads.
 * Each request type has one listener slot, and a slot's setter replaces whatever listener was
 * there before.
 */
package com.quasarel.proxy.framework;

import android.app.Activity;
import android.content.res.Configuration;

import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's configuration and shared state: game/channel settings (platform_config.properties),
 * server hosts and paths, flags from the server's answers, modes, the current user and role, and
 * the listeners that the request callbacks report to.
 */
public class WWTProxyConfig {
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final WWTProxyConfig INSTANCE = new WWTProxyConfig();
    /**
     * Null until setUserData is called; setting it to null again marks the user as logged out.
     */
    private UserData userData;

    /** 1: store review mode (game from reviewUrl, no float window); set by activation and login. */
    public static int review = 0;
    public static String reviewUrl = "";
    public static String redirectUrl = "";
    public static boolean IsbindEmail = false;
    /** The server asks to offer binding after login (is_pop). */
    public static boolean IsopenBindEmail = false;
    public static boolean IsBindThirdPlatform = false;
    /** Server switch for account switching (config.pulloff). */
    public static int IsPullOff = 0;
    public static boolean isAccountCancelled = false;
    /** Splash loading dots: "" or "0" white, "1" black. */
    public static String Ts_LOADVIEW_STYLE = PlatformConfig.getInstance().getData("Ts_LOADVIEW_STYLE", "");

    /**
     * Never null: the setters turn null into the empty string.
     */
    private static String sRoleId = "";
    private static String sServerId = "";
    /**
     * All four mode flags start as false and change only through their setters.
     */
    private static boolean debugMode;
    private static boolean logoutMode;
    private static boolean bindMode;
    private static boolean loginState;

    /**
     * One slot per request type. Registering a second listener replaces the first, and passing
     * null clears the slot, so only the last listener registered hears a result.
     */
    private static WWTListener.onActiveListener activeListener;
    private static WWTListener.onLoginListener loginListener;
    private static WWTListener.onRegisterListener registerListener;
    private static WWTListener.onRegisterEmailListener registerEmailListener;
    private static WWTListener.onThirdLoginListener thirdLoginListener;
    private static WWTListener.onBindThirdLoginListener bindThirdLoginListener;
    private static WWTListener.onOrderListener orderListener;
    private static WWTListener.onForgetAccountListener forgetAccountListener;
    private static WWTListener.onGetBindEmailCodeListener getBindEmailCodeListener;
    private static WWTListener.onVerifyEmailCPListener verifyEmailCPListener;
    private static WWTListener.onVerifyAccountListener verifyAccountListener;
    private static WWTListener.onTsAccountListener tsAccountListener;
    private static WWTListener.onCheckOrderListener checkOrderListener;
    private static WWTListener.onAuthLoginListener authLoginListener;
    private static WWTListener.onAuthOrderListener authOrderListener;
    private static WWTListener.onTsLoginHostListener loginHostListener;
    private static WWTListener.onTsPayHostListener payHostListener;
    /**
     * One list shared by every caller. getCustomerGetPointListenerList returns it directly, so
     * callers add and remove listeners in place; an ArrayList has no locking of its own.
     */
    private static final List<WWTListener.onCustomerGetPointListener> customerGetPointListeners = new ArrayList<>();

    public static WWTProxyConfig getInstance() {
        return INSTANCE;
    }

    /** The logged-in user; null when logged out. */
    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Every configuration getter below delegates here. Each call re-reads PlatformConfig, and a
     * missing key yields the default given.
     */
    private static String config(String key, String def) {
        return PlatformConfig.getInstance().getData(key, def);
    }

    /**
     * An empty result means GAME_ID is absent from the platform config.
     */
    public static String getGameId() {
        return config("GAME_ID", "");
    }

    public static String getPartnerType() {
        return config("Ts_Partner_Type", "");
    }

    public static String getPartnerId() {
        return config("Ts_Partner", "");
    }

    public static String getSecretKey() {
        return config("SECRET_KEY", "");
    }

    public static String getAdChannel() {
        return config("AD_CHANNEL", "");
    }

    public static String getPkgChannel() {
        return config("PKG_CHANNEL", "");
    }

    /** The SDK version sent with every request. */
    public static String getVERSION() {
        return config("VERSION", "");
    }

    /**
     * The only configuration getter with a non-empty default: it returns h5 when GAME_TYPE is
     * missing.
     */
    public static String getGametype() {
        return config("GAME_TYPE", "h5");
    }

    /** Google server client id for the sign-in ID token. */
    public static String getGooglePlusId() {
        return config("GOOGLE_PLUS_ID", "");
    }

    /** Configuration.ORIENTATION_* of the game's activity (ORIENTATION_UNDEFINED before init). */
    public static int getOrientation() {
        // Read from the current activity's configuration at call time, so the value follows the
        // activity as it is now. It falls back to ORIENTATION_UNDEFINED while WDSdk has no
        // activity.
        Activity activity = WDSdk.getInstance().getActivity();
        return activity == null ? Configuration.ORIENTATION_UNDEFINED
                : activity.getResources().getConfiguration().orientation;
    }

    /** The host in use for a type: 0 login, 1 pay, 2 log (switched by AppUtil after network errors). */
    public static String getHost(int type) {
        return AppUtil.getHost(type);
    }

    /**
     * Host type 0; AppUtil may return a different host after it switches, so a value read earlier
     * can go stale.
     */
    public static String getLoginHost() {
        return getHost(0);
    }

    /**
     * Host type 1, with the same switching behaviour as the login host.
     */
    public static String getPayHost() {
        return getHost(1);
    }

    /**
     * Request paths carry no host and each starts with "/". They are constants and do not depend
     * on configuration.
     */
    public static String getUriActive() {
        return "/sdk/active";
    }

    public static String getUriAuthLogin() {
        return "/sdk/authLogin";
    }

    public static String getUriAuthOrder() {
        return "/pay/authOrder";
    }

    public static String getUriEmailGetcode() {
        return "/sdk/emailGetcode";
    }

    public static String getUriFbloginByServer() {
        return "/sdk/fbloginByServer";
    }

    public static String getUriForgetPwd() {
        return "/sdk/forgetPwd";
    }

    public static String getUriGooglePay() {
        return "/pay/googlePay";
    }

    public static String getUriGooglePayPre() {
        return "/sdk/googlePayPre";
    }

    public static String getUriLogin() {
        return "/sdk/login";
    }

    public static String getUriOneStorePay() {
        return "/pay/oneStorePay";
    }

    public static String getUriOrder() {
        return "/pay/order";
    }

    public static String getUriQueryOrderstatus() {
        return "/pay/queryOrderstatus";
    }

    public static String getUriQuickLogin() {
        return "/sdk/quickLogin";
    }

    public static String getUriRegister() {
        return "/sdk/register";
    }

    public static String getUriRegisterEmail() {
        return "/sdk/registerEmail";
    }

    public static String getUriReport() {
        return "/log/report";
    }

    public static String getUriResetPassword() {
        return "/sdk/resetPassword";
    }

    public static String getUriRoleOrder() {
        return "/sdk/roleOrder";
    }

    public static String getUriSamsungPay() {
        return "/pay/samsungPay";
    }

    public static String getUriSendGift() {
        return "/sdk/sendGift";
    }

    public static String getUriThirdlogin() {
        return "/sdk/thirdlogin";
    }

    public static String getUriVerifyAccount() {
        return "/sdk/verifyAccount";
    }

    public static String getUrlBindEmail() {
        return "/sdk/bindEmail";
    }

    /**
     * Also a request path, returned the same way as the getUri methods.
     */
    public static String getCreateAccount() {
        return "/sdk/createAccount";
    }

    public static String getH5Game() {
        return "/sdk/h5Game";
    }

    /**
     * Also a request path, returned the same way as the getUri methods.
     */
    public static String getEventLog() {
        return "/log/eventLog";
    }

    public static String getFbLoginLog() {
        return "/log/fbLoginLog";
    }

    /** The role the game reported last ("" before any report). */
    public static String getsRoleId() {
        return sRoleId;
    }

    /**
     * Null is stored as "", so getsRoleId never returns null.
     */
    public static void setsRoleId(String roleId) {
        sRoleId = roleId == null ? "" : roleId;
    }

    /**
     * "" until the first setsServerId call.
     */
    public static String getsServerId() {
        return sServerId;
    }

    /**
     * Null is stored as "", so getsServerId never returns null.
     */
    public static void setsServerId(String serverId) {
        sServerId = serverId == null ? "" : serverId;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** Also switches the platforms' debug log (DcLogUtil). */
    public static void setDebugMode(boolean debug) {
        // Both flags change together. isDebugMode matches DcLogUtil's state as long as debug
        // logging is switched only through this setter.
        debugMode = debug;
        DcLogUtil.setIsDebugMode(debug);
    }

    /** After a logout: the login opens the first-login dialog instead of the saved accounts. */
    public static boolean isLogoutMode() {
        return logoutMode;
    }

    public static void setLogoutMode(boolean logout) {
        logoutMode = logout;
    }

    /** A third-party login started to bind the account rather than to log in. */
    public static boolean isBindMode() {
        return bindMode;
    }

    public static void setBindMode(boolean bind) {
        bindMode = bind;
    }

    /**
     * Stored only; no method here reads loginState.
     */
    public static void setLoginState(boolean loggedIn) {
        loginState = loggedIn;
    }

    /** The activation listener (one slot, written as setActivieListener). */
    public static WWTListener.onActiveListener getActiveListener() {
        return activeListener;
    }

    public static void setActivieListener(WWTListener.onActiveListener listener) {
        activeListener = listener;
    }

    public static WWTListener.onLoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * Replaces the single login slot.
     */
    public static void setLoginListener(WWTListener.onLoginListener listener) {
        loginListener = listener;
    }

    public static WWTListener.onRegisterListener getRegisterLitener() {
        return registerListener;
    }

    public static void setRegisterLitener(WWTListener.onRegisterListener listener) {
        registerListener = listener;
    }

    public static WWTListener.onRegisterEmailListener getRegisterEmailListener() {
        return registerEmailListener;
    }

    public static void setRegisterEmailListener(WWTListener.onRegisterEmailListener listener) {
        registerEmailListener = listener;
    }

    public static WWTListener.onThirdLoginListener getThirdLoginListener() {
        return thirdLoginListener;
    }

    public static void setThirdLoginListener(WWTListener.onThirdLoginListener listener) {
        thirdLoginListener = listener;
    }

    public static WWTListener.onBindThirdLoginListener getBindThirdLoginListener() {
        return bindThirdLoginListener;
    }

    public static void setBindThirdLoginListener(WWTListener.onBindThirdLoginListener listener) {
        bindThirdLoginListener = listener;
    }

    public static WWTListener.onOrderListener getOrderListener() {
        return orderListener;
    }

    public static void setOrderListener(WWTListener.onOrderListener listener) {
        orderListener = listener;
    }

    public static WWTListener.onForgetAccountListener getForgetAccountListener() {
        return forgetAccountListener;
    }

    public static void setForgetAccountListener(WWTListener.onForgetAccountListener listener) {
        forgetAccountListener = listener;
    }

    public static WWTListener.onGetBindEmailCodeListener getGetBindEmailCodeListener() {
        return getBindEmailCodeListener;
    }

    public static void setGetBindEmailCodeListener(WWTListener.onGetBindEmailCodeListener listener) {
        getBindEmailCodeListener = listener;
    }

    public static WWTListener.onVerifyEmailCPListener getVerifyEmailCPListener() {
        return verifyEmailCPListener;
    }

    public static void setVerifyEmailCPListener(WWTListener.onVerifyEmailCPListener listener) {
        verifyEmailCPListener = listener;
    }

    public static WWTListener.onVerifyAccountListener getVerifyAccountListener() {
        return verifyAccountListener;
    }

    public static void setVerifyAccountListener(WWTListener.onVerifyAccountListener listener) {
        verifyAccountListener = listener;
    }

    public static WWTListener.onTsAccountListener getTsAccountListener() {
        return tsAccountListener;
    }

    public static void setTsAccountListener(WWTListener.onTsAccountListener listener) {
        tsAccountListener = listener;
    }

    /**
     * The slots from here down have getters but no setters in this class, so they stay null unless
     * something else assigns them.
     */
    public static WWTListener.onCheckOrderListener getCheckOrderListener() {
        return checkOrderListener;
    }

    public static WWTListener.onAuthLoginListener getAuthLoginListener() {
        return authLoginListener;
    }

    public static WWTListener.onAuthOrderListener getAuthOrderListener() {
        return authOrderListener;
    }

    public static WWTListener.onTsLoginHostListener getLoginHostListener() {
        return loginHostListener;
    }

    public static WWTListener.onTsPayHostListener getPayHostListener() {
        return payHostListener;
    }

    public static List<WWTListener.onCustomerGetPointListener> getCustomerGetPointListenerList() {
        return customerGetPointListeners;
    }
}
