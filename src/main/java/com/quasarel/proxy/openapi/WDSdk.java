package com.quasarel.proxy.openapi;

import androidx.fragment.app.FragmentActivity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's open API: the game's activity and result callback, the current user and the roles
 * the game reported.
 */
public class WDSdk {
    private static final WDSdk INSTANCE = new WDSdk();
    /** Pay platforms report one payment twice in a row; a second report this soon is the same one. */
    private static final long PAY_REPORT_GAP_MS = 1000;
    private FragmentActivity activity;
    private WWTResultCallback resultCallback;
    private WDRoleParam onCreateRoleInfo;
    private WDRoleParam onEnterRoleInfo;
    private WDRoleParam onLevelUpRoleInfo;
    private long lastPayReport;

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
        return WWTProxyConfig.getInstance().getUserData();
    }

    /** true: the game handles the back key itself (result 12 instead of the exit dialog). */
    public boolean isCpExitGame() {
        return "true".equalsIgnoreCase(PlatformConfig.getInstance().getData("CP_EXIT_GAME", "false"));
    }

    /** The configured SDK language, else the device language. */
    public String getSdkLanguage() {
        String language = PlatformConfig.getInstance().getData("SDK_LANGUAGE", "");
        return language.isEmpty() ? Locale.getDefault().getLanguage() : language;
    }

    public void reportLoginSuc() {
        WwtStatistics.getInstance().setLoginSuccessBusiness(UserDateCacheUtil.getLoginType(activity));
    }

    public synchronized void reportPaySuc() {
        long now = System.currentTimeMillis();
        if (now - lastPayReport < PAY_REPORT_GAP_MS) {
            WWTLogUtil.d("reportPaySuc: same payment, already reported");
            return;
        }
        lastPayReport = now;
        UserData user = getUserData();
        Map<String, Object> params = new HashMap<>();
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

    private static void setCurrentRole(WDRoleParam role) {
        if (role != null) {
            WWTProxyConfig.setsRoleId(role.getRoleId());
            WWTProxyConfig.setsServerId(role.getServerId());
        }
    }
}
