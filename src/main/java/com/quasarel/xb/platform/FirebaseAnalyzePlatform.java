/*
 * Decides whether a payment is a role's first top-up and, if so, records a first_purchase
 * statistics event. checkIsRoleFirstPay sets a shared flag by looking up the role id in a local
 * file of roles already seen paying. sendFirstPayEvent must follow it: it returns early unless the
 * flag is set, and otherwise asks the server for the role's pay count. A count of exactly 1
 * triggers the event, and any success response stores the role id, so later checks for that role
 * clear the flag.
 */
package com.quasarel.xb.platform;

import android.content.Context;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.util.base.WWTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyzePlatform {

    private static FirebaseAnalyzePlatform instance = null;
    /**
     * Written by checkIsRoleFirstPay and read by sendFirstPayEvent. It is one value for the whole
     * object, not per role, so the check must run for the same role right before sending.
     */
    boolean isRoleFirstPay = false;

    /**
     * Holds the first Context passed to getInstance; later calls do not replace it.
     */
    static Context mContext = null;

    /**
     * 单例模式
     *
     */
    public static FirebaseAnalyzePlatform getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalyzePlatform.class) {
                if (instance == null) {
                    mContext = context;
                    instance = new FirebaseAnalyzePlatform();
                }
            }
        }
        return instance;
    }

    /**
     * 检查是否 为角色首冲
     *
     * @param roleId
     */
    public void checkIsRoleFirstPay(String roleId) {

        ArrayList<String> arrayList = AppUtil.getInstance(mContext).getArrayDataFromFile(
                "RoleFirstPayData.cfg");
        // Starts as true, and only a matching stored id clears it; a missing or empty file, or a
        // roleId not in it, leaves it true. With stored ids ["r1", "r2"], roleId "r2" gives false
        // and "r3" gives true.
        isRoleFirstPay = true;
        WWTLogUtil.d("checkIsRoleFirstPay, arrayList = " + arrayList);
        if (null != arrayList && arrayList.size() >= 1) {
            for (int x = 0; x < arrayList.size(); x++) {
                if (null != arrayList.get(x) && arrayList.get(x).equals(roleId)) {
                    isRoleFirstPay = false;
                    break;
                }
            }
        }
    }
    /**
     * 发送角色首冲事件
     * @param productId
     * @param productName
     * @param orderId
     * @param payChannel
     * @param currencyType
     * @param currencyAmount
     * @param serverId
     * @param roleId
     */
    public void sendFirstPayEvent(final String productId,
                                  final String productName,
                                  final String orderId,
                                  final String payChannel,
                                  final String currencyType,
                                  final float currencyAmount,
                                  final String serverId,
                                  final String roleId
    ) {
        if (!isRoleFirstPay) {
            return;
        }
        // Host index 0 plus the role-order path; the form carries serverId and roleId from
        // checkRoleFirstPayParams.
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriRoleOrder();
        WWTLogUtil.d("sendFirstPayEvent, currencyType = " + currencyType + ", productId = " + productId);
        JSONObject map = WWTHttpUtil.checkRoleFirstPayParams(serverId, roleId);
        WWTHttpApi wwtHttpApi = new WWTHttpApi();
        wwtHttpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, map, false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                WWTLogUtil.d("sendFirstPayEvent, jsObj = " + jsObj.toString());
                try {
                    int code;
                    // A response without a code field is treated as code -1002, which goes to
                    // showTips below.
                    if (jsObj.has("code")) {
                        code = jsObj.getInt("code");
                    } else {
                        code = -1002;
                    }

                    if (code == 1) {
                        if (jsObj.has("rolePayNum")) {
                            int payNum = jsObj.getInt("rolePayNum");
                            // Only a pay count of exactly 1 counts as a first purchase; the amount
                            // goes into the map as a Float and the other fields as strings.
                            if (payNum == 1) { // 首冲
                                Map<String, Object> params = new HashMap<>();
                                params.put("productId", productId);
                                params.put("productName", productName);
                                params.put("orderId", orderId);
                                params.put("payChannel", payChannel);
                                params.put("currencyType", currencyType);
                                params.put("currencyAmount", currencyAmount);
                                WwtStatistics.getInstance().setEvent("first_purchase", params);
                            }
                        }
                    }

                    // Any code 1 response stores the role id, even when rolePayNum was not 1, so
                    // later checks for this role return early without a request. Other codes only
                    // show a tip.
                    if (code == 1) {
                        AppUtil.getInstance(mContext).saveArrayData(
                                "RoleFirstPayData.cfg", roleId);
                    } else {
                        WWTHttpUtil.showTips(code);
                    }
                } catch (JSONException e) {
                    WWTHttpUtil.showTips(-1003);
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsArr) {
            }
        });
    }
}
