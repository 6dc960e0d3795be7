/*
 * Runs ONE store purchases for the game. init stores the activity and listener on the singleton,
 * and pay refuses to run without that activity. Each pay first sends any owned purchases back to
 * verification under the order id in their payload. It then starts the new purchase with the game
 * order id as payload. A purchase flows from handlePurchase, which asks the server, to consume,
 * which reports success and shows a toast; failures go to listener.failed from whichever step
 * failed.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.onestore.iap.OneStoreClient;
import com.onestore.iap.OneStorePurchase;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.StringUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ONE store in-app pay: purchase with the game order id as developer payload, verify with the server, then consume.
 * Purchases paid but left unconsumed are verified again, under the order id in their payload, at the next pay().
 */
public class OneStorePayPlatform {
    private static OneStorePayPlatform mInstance;
    private Activity mActivity;
    private OneStoreInterface.OneStorePayListener payListener;

    public static OneStorePayPlatform getInstance() {
        if (mInstance == null) {
            synchronized (OneStorePayPlatform.class) {
                if (mInstance == null) {
                    mInstance = new OneStorePayPlatform();
                }
            }
        }
        return mInstance;
    }

    /** The store stand-in signs nothing, so the public key is only checked for presence; the server verifies purchases. */
    public void init(Activity activity, String base64EncodedPublicKey, OneStoreInterface.OneStorePayListener listener) {
        // Leaves any earlier activity and listener in place; if init never succeeded, pay stops at
        // its own check.
        if (activity == null || listener == null) {
            DcLogUtil.e("OneStorePayPlatform init failed. error: Activity or listener is null.");
            return;
        }
        // An empty key is only logged, and init still completes.
        if (base64EncodedPublicKey == null || base64EncodedPublicKey.isEmpty()) {
            DcLogUtil.e("OneStorePayPlatform init: ONES_PUBLIC_KEY is empty.");
        }
        mActivity = activity;
        payListener = listener;
    }

    /** type: the XBPay proration mode, which only subscriptions use; every product here is one-time (consumable). */
    public void pay(final String productId, final WDPayParam param, int type) {
        // Only logs and returns: neither the listener nor the game callback hears about this.
        if (productId == null || productId.isEmpty() || param == null || mActivity == null) {
            DcLogUtil.e("OneStorePayPlatform pay failed. Please initialize first.");
            return;
        }
        DcLogUtil.d("OneStorePayPlatform pay. productId: " + productId + ", type: " + type);
        // The new purchase opens only inside the query callback. The query code is not checked, so
        // a failed query with no list still goes on to the purchase.
        OneStoreClient.queryPurchases((qCode, qMessage, owned) -> {
            for (OneStorePurchase p : owned == null ? List.<OneStorePurchase>of() : owned) {
                // Leftover purchases take uid, server and role from the current call and product
                // from the purchase. Price and product name are not copied.
                WDPayParam old = new WDPayParam();
                old.setUid(param.getUid());
                old.setOrderID(p.getDeveloperPayload());
                old.setServerId(param.getServerId());
                old.setRoleId(param.getRoleId());
                old.setProductId(p.getProductId());
                handlePurchase(p, old, true);
            }
            // Records the payment start before the store UI opens.
            WwtStatistics.getInstance().setPaymentStart("onestore", param.getProductName(), productId, param.getOrderID(), "", param.getPrice());
            OneStoreClient.purchase(mActivity, productId, param.getOrderID(), (code, message, purchase) -> {
                DcLogUtil.d("OneStorePayPlatform purchase: " + code + " " + message);
                // A RESULT_OK with a null purchase takes the failure path below.
                if (code == OneStoreClient.RESULT_OK && purchase != null) {
                    handlePurchase(purchase, param, false);
                    return;
                }
                // A cancel reaches the game as result code 18 and also the listener as failed with
                // the store's code.
                if (code == OneStoreClient.RESULT_USER_CANCELED) {
                    WDSdk.getInstance().getResultCallback().onResult(18, StringUtil.toJSON("{msg:'支付取消'}"));
                }
                if (payListener != null) payListener.failed(code, message);
            });
        });
    }

    /** Verifies with the server; code 1 consumes and reports success. A failure is counted per order, and from the
     * 10th the purchase is consumed anyway so it stops coming back, still reported as failed. */
    private void handlePurchase(final OneStorePurchase purchase, final WDPayParam pa, final boolean isOrder) {
        // JSONObject.put drops a key whose value is null, so missing fields are left out rather
        // than sent as null.
        JSONObject extent = new JSONObject();
        try {
            extent.put("uid", pa.getUid()).put("orderid", pa.getOrderID()).put("oneStoreOrderId", purchase.getOrderId())
                    .put("serverid", pa.getServerId()).put("roleid", pa.getRoleId()).put("productId", purchase.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DcLogUtil.d("OneStorePayPlatform handlePurchase. isOrder: " + isOrder + " extent: " + extent);
        WWTHttpUtil.getOneStorePay(pa.getUid(), pa.getOrderID(), purchase.getOrderId(), pa.getServerId(), purchase.getPackageName(),
                purchase.getProductId(), purchase.getPurchaseToken(), extent.toString(), (code, data) -> {
                    DcLogUtil.d("OneStorePayPlatform getOneStorePay finished. code is: " + code);
                    WWTHttpUtil.showTips(code);
                    if (code == 1) {
                        // Success is reported from consume's callback, not here, so a failed
                        // consume turns a verified purchase into a failure.
                        consume(purchase, pa, isOrder, true);
                        float amount = 0;
                        try {
                            // A null price, or one such as "1,200", throws and leaves the amount
                            // at 0.
                            amount = Float.parseFloat(pa.getPrice());
                        } catch (RuntimeException ignored) {
                        }
                        WwtStatistics.getInstance().setPayment("onestore", pa.getProductName(), purchase.getProductId(), pa.getOrderID(), "", pa.getPrice());
                        // Sends product, order, channel, amount and player to Firebase analytics.
                        FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(purchase.getProductId(), pa.getProductName(),
                                pa.getOrderID(), "onestore", "", amount, pa.getUid(), pa.getRoleId());
                        return;
                    }
                    // The forced consume below is unverified, so it reports nothing itself; the
                    // failure is reported once, by the line after.
                    if (UserDateCacheUtil.AddPayRecord(WDSdk.getInstance().getActivity(), pa.getOrderID()) >= 10) {
                        consume(purchase, pa, isOrder, false);
                    }
                    // The message is the server data's "msg" field, or empty text when no data
                    // came back.
                    if (payListener != null) payListener.failed(code, data == null ? "" : data.optString("msg"));
                });
    }

    private void consume(final OneStorePurchase purchase, final WDPayParam pa, final boolean isOrder, final boolean verified) {
        // Consumes by purchase token, so the store stops listing the purchase as owned.
        OneStoreClient.consume(purchase.getPurchaseToken(), (code, message, consumed) -> {
            DcLogUtil.d("OneStorePayPlatform consume: " + code + " " + message + ", verified: " + verified);
            // Forced consumes stop here whatever the store's code, because handlePurchase has
            // already reported their failure.
            if (!verified || payListener == null) return;
            if (code != OneStoreClient.RESULT_OK) {
                payListener.failed(code, message);
                return;
            }
            payListener.success(pa);
            // For example, a new purchase of gem_100 shows "Pay Success[gem_100]", and a leftover
            // shows "Replacement Order Success[gem_100]".
            ToastUtil.showToast(mActivity, (isOrder ? "Replacement Order Success[" : "Pay Success[") + purchase.getProductId() + "]");
        });
    }
}
