/*
 * A process-wide singleton facade the game calls. init stores the activity, loads the platform
 * config, picks the channel plugin and starts activation. Login, role, account and web-pay calls
 * then go to that plugin, while pay goes straight to WWTSDK. Role reports are parsed from JSON,
 * kept per kind, and copied into WWTProxyConfig as the current role and server ids. Lifecycle, key
 * and result events reach the plugin only once it exists, so init has to run before login and the
 * other plugin calls, which assume it.
 */
package com.quasarel.proxy.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.game.sdk.WWTSDK;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.plugin.IUserPlugin;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.simpleAct.plugin.simpleUserPlugin;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's open API: the game's activity and result callback, the current user and the roles
 * the game reported.
 */
public class WDSdk {
    private static final WDSdk INSTANCE = new WDSdk();
    private FragmentActivity activity;
    private WWTResultCallback resultCallback;
    private WDRoleParam onCreateRoleInfo;
    private WDRoleParam onEnterRoleInfo;
    private WDRoleParam onLevelUpRoleInfo;
    private IUserPlugin plugin;

    public static WDSdk getInstance() {
        return INSTANCE;
    }

    /** The game's activity; null before the SDK is started. */
    public FragmentActivity getActivity() {
        return activity;
    }

    /** Makes activity the SDK's activity, the main activity for resources, and loads the config. */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
        ResourcesUtil.setMainActivity(activity);
        PlatformConfig.init(activity);
    }

    public WWTResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(WWTResultCallback callback) {
        resultCallback = callback;
    }

    /** The logged-in user; null when logged out. */
    public UserData getUserData() {
        // Read from WWTProxyConfig on each call; WDSdk keeps no user of its own.
        return WWTProxyConfig.getInstance().getUserData();
    }

    /** true: the game handles the back key itself (result 12 instead of the exit dialog). */
    public boolean isCpExitGame() {
        // Only the text "true", in any case, counts, and a missing CP_EXIT_GAME defaults to false.
        return "true".equalsIgnoreCase(PlatformConfig.getInstance().getData("CP_EXIT_GAME", "false"));
    }

    /** The configured SDK language, else the device language. */
    public String getSdkLanguage() {
        String language = PlatformConfig.getInstance().getData("SDK_LANGUAGE", "");
        // An empty SDK_LANGUAGE falls back to the device locale's language code, such as "en".
        return language.isEmpty() ? Locale.getDefault().getLanguage() : language;
    }

    public void reportLoginSuc() {
        // Uses the login type cached for the stored activity, which is null before setActivity.
        WwtStatistics.getInstance().setLoginSuccessBusiness(UserDateCacheUtil.getLoginType(activity));
    }

    public void reportPaySuc() {
        UserData user = getUserData();
        Map<String, Object> params = new HashMap<>();
        // A logged-out user is reported with an empty uid instead of failing.
        params.put("uid", user == null ? "" : user.getUid());
        WwtStatistics.getInstance().setEvent("pay_success", params);
    }

    public WDRoleParam getOnCreateRoleInfo() {
        return onCreateRoleInfo;
    }

    public void setOnCreateRoleInfo(WDRoleParam role) {
        onCreateRoleInfo = role;
        setCurrentRole(role);
    }

    public WDRoleParam getOnEnterRoleInfo() {
        return onEnterRoleInfo;
    }

    public void setOnEnterRoleInfo(WDRoleParam role) {
        onEnterRoleInfo = role;
        setCurrentRole(role);
    }

    public WDRoleParam getOnLevelUpRoleInfo() {
        return onLevelUpRoleInfo;
    }

    public void setOnLevelUpRoleInfo(WDRoleParam role) {
        onLevelUpRoleInfo = role;
        setCurrentRole(role);
    }

    /**
     * A null role leaves the current ids unchanged, although the caller's per-kind field has
     * already been set to null.
     */
    private static void setCurrentRole(WDRoleParam role) {
        if (role != null) {
            WWTProxyConfig.setsRoleId(role.getRoleId());
            WWTProxyConfig.setsServerId(role.getServerId());
        }
    }

    /**
     * Starts the SDK on the game's activity: the config, the channel plugin (WWTSDK, or the simple
     * test channel when CHANNEL is "simple"), its init, then the activation request. Called again
     * after a failed activation.
     */
    public void init(FragmentActivity activity) {
        // setActivity has to come first: it initialises PlatformConfig, whose CHANNEL value picks
        // the plugin below.
        setActivity(activity);
        WWTBaseDialog.mCtx = activity;
        // The plugin is picked only once. A repeat init reuses it and re-runs only its channel
        // init and the activation request.
        if (plugin == null) {
            plugin = "simple".equals(PlatformConfig.getInstance().getData("CHANNEL", ""))
                    ? new simpleUserPlugin(activity) : WWTSDK.getInstance();
        }
        plugin.initChannelSDK();
        // Both activation outcomes are only logged here.
        WWTHttpUtil.init(new WWTHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                WWTLogUtil.d("WDSdk: activated " + result);
            }

            @Override
            public void onFaile(String result) {
                WWTLogUtil.d("WDSdk: activation failed " + result);
            }
        });
    }

    public void login() {
        plugin.login();
    }

    /**
     * Works even before init, by falling back to WWTSDK.
     */
    public void logout() {
        (plugin != null ? plugin : WWTSDK.getInstance()).logout();
    }

    /** The game's order (WDPayParam's field names as JSON keys); pay goes to WWTSDK.pay. */
    public void pay(String orderJson) {
        try {
            // A malformed order string is logged and dropped, and this method reports nothing to
            // the game.
            WWTSDK.getInstance().pay(activity, new WDPayParam(new JSONObject(orderJson)));
        } catch (JSONException e) {
            WWTLogUtil.e("WDSdk.pay: bad order " + orderJson);
        }
    }

    public void createRole(String roleJson) {
        // The plugin hears of the role only after the JSON parsed and the role was stored.
        if (setRole(roleJson, 0)) plugin.createRole();
    }

    public void enterGame(String roleJson) {
        if (setRole(roleJson, 1)) plugin.enterGame();
    }

    public void roleUpLevel(String roleJson) {
        if (setRole(roleJson, 2)) plugin.roleUpLevel();
    }

    /**
     * kind 0 stores the create role, 1 the enter role and any other value the level-up role, and
     * each also becomes the current role.
     */
    private boolean setRole(String roleJson, int kind) {
        try {
            WDRoleParam role = new WDRoleParam(new JSONObject(roleJson));
            if (kind == 0) setOnCreateRoleInfo(role);
            else if (kind == 1) setOnEnterRoleInfo(role);
            else setOnLevelUpRoleInfo(role);
            return true;
        } catch (JSONException e) {
            WWTLogUtil.e("WDSdk: bad role " + roleJson);
            return false;
        }
    }

    public void accountCancel(String uid) {
        plugin.accountCancel(uid);
    }

    /** Opens the web pay dialog on url. */
    public void openUrl(String url) {
        plugin.toPay(url);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle calls before init are ignored because no plugin exists yet.
        if (plugin != null) plugin.onCreate(savedInstanceState);
    }

    public void onStart() {
        if (plugin != null) plugin.onStart();
    }

    public void onResume() {
        if (plugin != null) plugin.onResume();
    }

    public void onPause() {
        if (plugin != null) plugin.onPause();
    }

    public void onStop() {
        if (plugin != null) plugin.onStop();
    }

    public void onRestart() {
        if (plugin != null) plugin.onRestart();
    }

    public void onDestroy() {
        if (plugin != null) plugin.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (plugin != null) plugin.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (plugin != null) plugin.onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (plugin != null) plugin.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (plugin != null) plugin.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, letting the key through, when there is no plugin or the plugin does not
        // consume the key.
        return plugin != null && plugin.onKeyDown(keyCode, event);
    }
}
