package com.quasarel.proxy.simpleAct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Init and login of the simple test channel: no server, a local test user kept on the device.
 * Results go to the game through WDSdk's result callback (1 init ok, 3 login ok, 4 login failed).
 */
public class simpleLoginAct {
    private static simpleLoginAct instance;
    private boolean inited;

    public static simpleLoginAct getInstance() {
        if (instance == null) {
            instance = new simpleLoginAct();
        }
        return instance;
    }

    /** A new plugin starts uninitialised; login is refused until initChannelSDK has run. */
    public void init() {
        inited = false;
    }

    /** Init ok (1) once the SDK's activation has answered: the game page's address comes with it; else 2. */
    public void initChannelSDK() {
        inited = true;
        WWTProxyConfig.setActivieListener(new WWTListener.onActiveListener() {
            @Override
            public void onFinished(int code, JSONObject data) {
                JSONObject json = new JSONObject();
                try {
                    json.put("game_id", WWTProxyConfig.getGameId());
                    json.put("partner_id", WWTProxyConfig.getPartnerId());
                    json.put("channel_id", WWTProxyConfig.getAdChannel());
                    json.put("game_pkg", WWTProxyConfig.getPkgChannel());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDSdk.getInstance().getResultCallback().onResult(code == 1 ? 1 : 2, json);
            }
        });
    }

    /** Logs the device's test user in: its uid is made once and kept, the token is new each time. */
    public void Login() {
        Activity activity = WDSdk.getInstance().getActivity();
        JSONObject json = new JSONObject();
        try {
            if (!inited || activity == null) {
                json.put("msg", "登录失败");
                WDSdk.getInstance().getResultCallback().onResult(4, json);
                return;
            }
            SharedPreferences sp = activity.getSharedPreferences("simpleTestUser", Context.MODE_PRIVATE);
            String uid = sp.getString("uid", null);
            if (uid == null) {
                uid = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 100000000L));
                sp.edit().putString("uid", uid).apply();
            }
            String account = "test_" + uid;
            String token = UUID.randomUUID().toString().replace("-", "");
            WWTProxyConfig.getInstance().setUserData(new UserData(uid, account, account, "", token, token,
                    "", "", "", "0", "0", "", false));
            json.put("uid", uid);
            json.put("account", account);
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDSdk.getInstance().getResultCallback().onResult(3, json);
    }

    /** Shows the test data the channel holds now: the user and the last role reports. */
    public static void UntiTest() {
        JSONObject json = new JSONObject();
        try {
            UserData user = WDSdk.getInstance().getUserData();
            json.put("uid", user == null ? "" : user.getUid());
            json.put("account", user == null ? "" : user.getPassport());
            json.put("token", user == null ? "" : user.getSessionid());
            json.put("createRole", String.valueOf(WDSdk.getInstance().getOnCreateRoleInfo()));
            json.put("enterGame", String.valueOf(WDSdk.getInstance().getOnEnterRoleInfo()));
            json.put("roleUpLevel", String.valueOf(WDSdk.getInstance().getOnLevelUpRoleInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WWTLogUtil.d("simplePlugin:UntiTest", json.toString());
        new AlertDialog.Builder(WDSdk.getInstance().getActivity()).setTitle("测试数据")
                .setMessage(json.toString()).setPositiveButton(android.R.string.ok, null).show();
    }
}
