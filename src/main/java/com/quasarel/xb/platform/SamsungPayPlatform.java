/*
 * Runs Samsung in-app purchases and recovers purchases that were paid for but never consumed.
 * `init` sets the IAP mode and replays every owned item. `pay` looks up the product and starts a
 * payment with the game's order id. `handlePurchase` then keeps a JSON record of the purchase in
 * the local cache, keyed by purchaseId, and asks the server to verify it through
 * `WWTHttpUtil.getSamsungPay`. When the server answers with code 1, `bindHandlePurchase` consumes
 * the item and clears the record. `init` must run before `pay`, because it assigns `iapHelper` and
 * `mContext`.
 */
package com.quasarel.xb.platform;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.StringUtil;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Samsung支付相关接口
 */
public class SamsungPayPlatform {
    /**
     * Gets consume results and product lookup failures. It may be null, and every call site checks
     * it first.
     */
    SamsungPayListener payListener;

    /**
     * 单例
     */
    private static SamsungPayPlatform mInstance;

    /**
     * Creates the single instance on first use. All state lives in this instance, so payment
     * callbacks and replays share the same `iapHelper`, `mContext` and `nowParam`.
     */
    public static SamsungPayPlatform getInstance() {
        if (mInstance == null) {
            synchronized (SamsungPayPlatform.class) {
                mInstance = new SamsungPayPlatform();
            }
        }
        return mInstance;
    }

    /**
     * Applied to the helper in `init`, before any other IAP call is made.
     */
    HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    // Helper 类的成员变量
    IapHelper iapHelper;
    private Context mContext;
    /**
     * Passed as the last argument to `AddSamsungWalletRecord` when a new purchase is saved.
     */
    public static final int SAMSUNGPAY_HASORDERID = 1;
    public static int paySuccessfulCode;

    /**
     * Stores the context, helper and listener that later callbacks use, then starts recovery of
     * owned purchases.
     */
    public void init(Context context, SamsungPayListener listener) {
        mContext = context;
        iapHelper = IapHelper.getInstance(context);
        payListener = listener;
        // 2.设置运行模式
        iapHelper.setOperationMode(operationMode);
        // 3.检查未被消化的订单, 若有则再次校验并发放
        queryPurchase();
    }

    /**
     * 获取购买物品列表
     */
    private void queryPurchase() {
        // Asks for all owned items. Each one is treated as not yet consumed and goes through
        // `handlePurchase` with `isOldOrder` true, with null order and product ids, so those
        // values must come from the cached record.
        iapHelper.getOwnedList("all", new OnGetOwnedListListener() {

            @Override
            public void onGetOwnedProducts(ErrorVo _errorVO, ArrayList<OwnedProductVo> _ownedList) {
                // checking null anywhere from _errorVO, _errorVO.getErrorCode() or _ownedList
                if (_errorVO == null) {
                    // A null error object ends the callback silently, and nothing is replayed
                    // until the next `init`.
                    return;
                } else if (_errorVO.getErrorCode() == 0) {
                    if (_ownedList == null) {
                        return;
                    }
                    DcLogUtil.i("queryPurchase ownedList: " + _ownedList.toString());
                    DcLogUtil.i("queryPurchase ownedList.size: " + _ownedList.size());
                    for (OwnedProductVo owned : _ownedList) {
                        // B. 校验
                        DcLogUtil.i("queryPurchase price: " + owned.getItemPrice().toString());
                        // The price string travels on as the amount that is reported. On success
                        // it is also parsed as a float for Firebase.
                        handlePurchase(owned.getPurchaseId(), null, null, owned.getCurrencyCode(), owned.getItemPriceString(), true);
                    }
                } else {
                    // A failure here is only logged, so recovery waits for the next `init`.
                    DcLogUtil.e(String.format("getOwnedProducts failed. code:%s, message:%s", _errorVO.getErrorCode(),
                            _errorVO.getErrorString()));
                }
            }
        });


        // Runs right after `getOwnedList` is called, without waiting for its listener.
        UserDateCacheUtil.CheckSamsungWallet(WDSdk.getInstance().getActivity());
    }

    /**
     * Parameters of the latest `pay` call. `handlePurchase` reads them for a new purchase when the
     * payment callback fires, so a second `pay` before then replaces them.
     */
    private WDPayParam nowParam;

    /**
     * 购买
     *
     * @param productId 商品id
     */
    public void pay(String productId, WDPayParam mParam) {
        nowParam = mParam;
        queryProduct(productId, mParam, true);
    }

    /**
     * 调用SamsungPay支付接口，绑定支付事件
     *
     * @param itemId  商品id
     * @param orderId 订单id
     */
    void bingSamsungPay(String itemId, String orderId) {
        // The game's order id goes to the payment as its pass-through value. A successful payment
        // continues into `handlePurchase` with `isOldOrder` false.
        iapHelper.startPayment(itemId, orderId, new OnPaymentListener() {

            @Override
            public void onPayment(ErrorVo _errorvo, PurchaseVo _purchaseVO) {
                DcLogUtil.i("bingSamsungPay onPayment. _purchaseVO: " + _purchaseVO);
                // _purchaseVO may be null
                if (_errorvo == null) {
                    return;
                } else if (_errorvo.getErrorCode() == 0) {
                    if (_purchaseVO == null) {
                        return;
                    }
                    DcLogUtil.i("bingSamsungPay _purchaseVO: " + _purchaseVO + ", price: " + _purchaseVO.getItemPrice());
                    // The payment-start statistic is sent only after error code 0 and a non-null
                    // purchase.
                    WwtStatistics.getInstance().setPaymentStart("", itemId, _purchaseVO.getOrderId(), "samsung", _purchaseVO.getCurrencyCode(), "" + _purchaseVO.getItemPriceString());
                    handlePurchase(_purchaseVO.getPurchaseId(), _purchaseVO.getOrderId(), itemId, _purchaseVO.getCurrencyCode(), _purchaseVO.getItemPriceString(), false);
                } else {
                    DcLogUtil.e(String.format("startPayment failed. code: %s, error: %s", _errorvo.getErrorCode(),
                            _errorvo.getErrorString()));
                    // A payment failure reaches the game as result code 11. `payListener` is not
                    // called on this path.
                    WDSdk.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
                }
            }
        });
    }

    /**
     * 处理订单校验与消耗逻辑
     *
     * @param purchaseId          SamsungWallet订单id
     * @param samsungOrderId      三星支付返回的订单id
     * @param productId           商品id
     * @param currency_code       货币单位
     * @param price_amount_micros 货币金额
     * @param isOldOrder          是否为补单
     */
    private void handlePurchase(String purchaseId, String samsungOrderId, String productId, String currency_code, String price_amount_micros, boolean isOldOrder) {

        //没有订单id,则为从缓存中获取订单，从之前存好的buyParams获取订单
        WDPayParam payParam = null;
        // JSON text that is cached and also sent to the server. Replays rebuild their parameters
        // from it.
        String markExtra = null;

        if (isOldOrder) {
            // The cache maps each purchaseId to the JSON text saved when that purchase first
            // succeeded.
            Map<String, String> localOrderIds = UserDateCacheUtil.getSamsungWalletRecord(WDSdk.getInstance().getActivity());

            DcLogUtil.i("SamsungPayPlatform:handlePurchase localOrderIds: " + localOrderIds);
            // If there is no record, `payParam` stays null and the method returns at the null
            // check below. The owned item is then neither verified nor consumed.
            if (localOrderIds.containsKey(purchaseId)) {
                //以下参数为了补单
                markExtra = localOrderIds.get(purchaseId);

                try {
                    // `uid`, `orderid` and `roleid` are required: a missing one throws, and the
                    // exception is rethrown unchecked. For example,
                    // {"uid":"u1","orderid":"o1","serverid":"s1","roleid":"r1","productId":"p1"}
                    // gives a param with uid u1, order o1, server s1 and role r1, and p1 replaces
                    // the null product id.
                    JSONObject extraJson = new JSONObject(markExtra);
                    payParam = new WDPayParam();
                    payParam.setUid(extraJson.getString("uid"));
                    payParam.setOrderID(extraJson.getString("orderid"));
                    // Accepts either server key. New records are written with `serverid`.
                    if (extraJson.has("server_id")) {
                        payParam.setServerId(extraJson.getString("server_id"));
                    } else if (extraJson.has("serverid")) {
                        payParam.setServerId(extraJson.getString("serverid"));
                    }
                    // 获取原始的samsungOrderId
                    if (extraJson.has("samsungOrderId")) {
                        // Replaces the null order id that `queryPurchase` passes in.
                        samsungOrderId = extraJson.getString("samsungOrderId");
                    }
                    if (extraJson.has("productId")) {
                        productId = extraJson.getString("productId");
                    }
                    if (extraJson.has("product_id")) {
                        payParam.setProductId(extraJson.getString("product_id"));
                    }
                    payParam.setRoleId(extraJson.getString("roleid"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {

            // 如果是非补单订单需要保存
            //缓存到客户端，如果客户端登出，就不知道订单信息了
            JSONObject extraJson = new JSONObject();
            // Built from `nowParam`. The product id is written under both `productId` and
            // `product_id`, because replay reads each one into a different place.
            try {
                //为了通知后台 支付成功，必须要有uid
                extraJson.put("uid", nowParam.getUid());
                extraJson.put("samsungOrderId", samsungOrderId);
                extraJson.put("orderid", nowParam.getOrderID());
                extraJson.put("productId", productId);
                extraJson.put("product_id", productId);
                extraJson.put("serverid", nowParam.getServerId());
                extraJson.put("roleid", nowParam.getRoleId());
                extraJson.put("partner", nowParam.getPayChannel());
                extraJson.put("walletname", nowParam.getPayWalletName());
                extraJson.put("productname", nowParam.getProductName());
                extraJson.put("price", nowParam.getPrice());
                extraJson.put("gameid", nowParam.getGameId());
                extraJson.put("gamekey", nowParam.getGameKey());
                extraJson.put("purchaseId", purchaseId);

                // If a put throws, `markExtra` stays null, and that null is what gets saved and
                // sent.
                markExtra = extraJson.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            payParam = nowParam;

            // Saved before the server checks it. If the request fails or the app stops, the record
            // is still there for the replay at the next `init`.
            UserDateCacheUtil.AddSamsungWalletRecord(WDSdk.getInstance().getActivity(), purchaseId, markExtra, SAMSUNGPAY_HASORDERID);
        }

        // Reached only by a replay with no cached record.
        if (payParam == null) {
            DcLogUtil.e("samsung pay failed. payParam is null");
            return;
        }
        final WDPayParam _payParam = payParam;
        DcLogUtil.d(String.format("SamsungPayPlatform, handlePurchase. isOldOrder: %s param: %s\nmExtent: %s", isOldOrder, _payParam, markExtra));
        final String finalMarkExtra = markExtra;
        final String finalProductId = productId;
        // Server check of the purchase. Code 1 counts as verified, and any other code takes the
        // retry path.
        WWTHttpUtil.getSamsungPay(payParam.getUid(), payParam.getOrderID(), samsungOrderId, payParam.getServerId(), mContext.getPackageName(), productId, purchaseId, markExtra, new WWTListener.onSamsungPayListener() {
            @Override
            public void onFinished(int code, JSONObject result) {
                DcLogUtil.d("SamsungPayPlatform handlePurchase getSamsungPay finished. code is: " + code);
                String orderNo = "";
                String amount = "";
                try {
                    // Order number and amount come from the cached JSON, not from `payParam`. A
                    // replay therefore reports the values saved when the purchase was made.
                    JSONObject extraJson = new JSONObject(finalMarkExtra);
                    orderNo = extraJson.optString("orderid");
                    amount = extraJson.optString("price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //处理tips and dialog
                WWTHttpUtil.showTips(code);

                // On success, the item is consumed, statistics and Firebase events are sent, and
                // the game gets code 9.
                if (code == 1) {
                    //处理成功，需要清除记录
                    bindHandlePurchase(purchaseId, finalProductId, _payParam, isOldOrder);

                    WwtStatistics.getInstance().setPayment("", finalProductId, orderNo, "samsung", currency_code, "" + price_amount_micros);

                    //支付成功后，调用Firebase的支付上报接口
                    FirebaseAnalyzePlatform.getInstance(mContext).sendFirstPayEvent(finalProductId, _payParam.getProductName(), orderNo,
                            "samsung", currency_code, Float.parseFloat(price_amount_micros), _payParam.getUid(), _payParam.getRoleId());

                    WDSdk.getInstance().reportPaySuc();//上报

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // `uid` and `account` are added only when user data exists. `orderNo` and
                        // `amount` are always added.
                        if (WDSdk.getInstance().getUserData() != null) {
                            jsonObject.put("uid", WDSdk.getInstance().getUserData().getUid());
                            jsonObject.put("account", WDSdk.getInstance().getUserData().getPassport());
                        }
                        jsonObject.put("orderNo", orderNo);
                        jsonObject.put("amount", amount);

                        WDSdk.getInstance().reportPaySuc();//上报
                        // 9: 支付成功
                        WDSdk.getInstance().getResultCallback().onResult(9, jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    //处理失败情况，不清缓存，进入失败重试模式
                    // 调用次数限制判断,如果达到10次,直接消耗订单
                    int nowCount = UserDateCacheUtil.AddPayRecord(WDSdk.getInstance().getActivity(), orderNo);
                    if (nowCount >= 10) {
                        bindHandlePurchase(purchaseId, finalProductId, _payParam, isOldOrder);
                    }
                    //通知游戏方支付失败
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (WDSdk.getInstance().getUserData() != null) {
                            jsonObject.put("uid", WDSdk.getInstance().getUserData().getUid());
                            jsonObject.put("account", WDSdk.getInstance().getUserData().getPassport());
                        }
                        jsonObject.put("orderNo", orderNo);
                        jsonObject.put("amount", amount);

                        // 11: 支付失败
                        WDSdk.getInstance().getResultCallback().onResult(11, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Consumes the purchase with the IAP helper. Only success with a non-null list clears the
     * cached record. On any failure the record stays, so the next `init` replays and verifies the
     * purchase again.
     */
    private void bindHandlePurchase(String purchaseId, final String productId, final WDPayParam payParam, boolean isOldOrder) {
        iapHelper.consumePurchasedItems(purchaseId, new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo _errorVO, ArrayList<ConsumeVo> _consumeList) {
                // _consumeList may be null
                if (_errorVO == null) {
                    // A null error object or a null list ends the callback without notifying the
                    // listener or clearing the record.
                    return;
                } else if (_errorVO.getErrorCode() == 0) {
                    // E. 清除缓存
                    if (_consumeList == null) {
                        return;
                    }
                    if (payListener != null) {
                        // The listener gets code 0 with the text "success" and the param, before
                        // the record is cleared.
                        payListener.result(_errorVO.getErrorCode(), "success", payParam);
                    }
                    // Clearing after consumption stops later `init` calls from replaying this
                    // purchase.
                    UserDateCacheUtil.clearSamsungWallet(WDSdk.getInstance().getActivity(), purchaseId);
                    DcLogUtil.i("handlePurchase _consumeList: " + _consumeList);
                    for (ConsumeVo consumeVo : _consumeList) {

                    }
                    if (isOldOrder) {
                        DcLogUtil.d("补单成功：productId：" + productId);
                    } else {
                        DcLogUtil.d("支付成功：productId：" + productId);
                    }
                } else {
                    DcLogUtil.e(String.format("SamsungPayPlatform:consumePurchasedItems failed. code: %s, error: %s, extra: %s",
                            _errorVO.getErrorCode(), _errorVO.getErrorString(), _errorVO.getExtraString()));
                    if (payListener != null) {
                        // A consume failure passes the helper's error code and message on to the
                        // listener, together with the param.
                        payListener.result(_errorVO.getErrorCode(), _errorVO.getErrorString(), payParam);
                    }
                }
            }
        });
    }

    /**
     * 商品查询
     */
    private void queryProduct(String productId, final WDPayParam payParam, final boolean isPay) {

        // Looks up the product id. A payment starts for every product returned, each one carrying
        // `payParam`'s order id. With `isPay` false, a successful lookup only logs.
        iapHelper.getProductsDetails(productId, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo _errorVO, ArrayList<ProductVo> _productList) {
                DcLogUtil.i("handlePurchase:onGetProducts result: " + _productList);
                if (_errorVO == null) {
                    return;
                } else if (_errorVO.getErrorCode() == 0) {
                    if (_productList == null) {
                        return;
                    }
                    // 普通商品列表
                    DcLogUtil.i("handlePurchase _productList: " + _productList);
                    for (ProductVo productVo : _productList) {
                        if (isPay) {
                            DcLogUtil.i("handlePurchase productVo: " + productVo);
                            DcLogUtil.i("handlePurchase productVo.getItemId(): " + productVo.getItemId());
                            // 1.开始支付
                            bingSamsungPay(productVo.getItemId(), payParam.getOrderID());
                        }
                    }
                } else {
                    DcLogUtil.e(String.format("queryProduct failed. code: %s, error: %s, extra: %s",
                            _errorVO.getErrorCode(), _errorVO.getErrorString(), _errorVO.getExtraString()));
                    if (isPay && payListener != null) {
                        // A lookup failure reaches the listener with a null param. This is the
                        // only path that passes null.
                        payListener.result(_errorVO.getErrorCode(), _errorVO.getErrorString(), null);
                    }
                }
            }
        });
    }

    /**
     * Gets code 0 with "success" after consumption, otherwise the IAP error code and message. The
     * param is null only when the product lookup fails.
     */
    public interface SamsungPayListener {
        void result(int code, String message, WDPayParam payParam);
    }

}
