package com.quasarel.proxy.framework.recharge.wap;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the pending web (wap) top-up order with the pay server when the game comes back to the
 * foreground, and reports it to the game as pay ok (9) or pay failed (11). Each order is checked once.
 */
public class WwtOrderId {
    private static String pendingOrderId;

    /** Marks the order a web top-up page has just made as pending. */
    public static void setOrderId(String orderId) {
        pendingOrderId = orderId;
    }

    public static void checkOderIdStatus() {
        final String orderId = pendingOrderId;
        if (orderId == null || orderId.isEmpty() || WDSdk.getInstance().getActivity() == null) {
            return;
        }
        pendingOrderId = null;
        WWTProxyConfig.setCheckOrderListener(new WWTListener.onCheckOrderListener() {
            @Override
            public void onFinished(int code, String strOrderId, JSONObject data) {
                JSONObject json = new JSONObject();
                try {
                    json.put("orderid", strOrderId);
                    if (WDSdk.getInstance().getUserData() != null) {
                        json.put("uid", WDSdk.getInstance().getUserData().getUid());
                    }
                    if (code != 1) {
                        json.put("msg", "支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == 1) {
                    WDSdk.getInstance().reportPaySuc();
                    WDSdk.getInstance().getResultCallback().onResult(9, json);
                } else {
                    WDSdk.getInstance().getResultCallback().onResult(11, json);
                }
            }
        });
        WWTHttpUtil.checkOrderIdStatus(WDSdk.getInstance().getActivity(), orderId, orderId);
    }
}
