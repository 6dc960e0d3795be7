/*
 * Wraps Google Play Billing for one game SDK. It connects a BillingClient, looks up a product's
 * details and launches the purchase flow. Each purchase is then sent to the game server for
 * verification, after which it is consumed (one-time) or acknowledged (subscription) with Google
 * Play. Live purchases arrive through purchasesUpdatedListener and are matched against the product
 * id stored by pay(). queryPurchase instead lists owned in-app purchases, then subscriptions, and
 * replays them as make-up orders using order data that handlePurchase cached locally. The
 * singleton keeps the activity, listener, client, current product, its details and the pay
 * parameters as state shared across these asynchronous callbacks, so init must run before pay.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.StringUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance; every callback below reads and writes the same instance fields, so a
 * second pay() started before the first flow finishes replaces mProductId, mProductDetails and
 * nowParam.
 */
public class GooglePayPlatform {
    private static GooglePayPlatform mInstance;
    /**
     * Set to true only when onBillingSetupFinished reports OK; queryPurchase returns without
     * querying while it is false.
     */
    boolean isInit = false;
    private Activity mActivity;
    /**
     * Product id of the flow started by pay(). onPurchasesUpdated handles only purchases listing
     * this id, and while it is empty an OK update is reported as failure code 1.
     */
    private String mProductId ="";
    /**
     * Details of the product being bought, stored by queryProducts and handed to handlePurchase
     * for live purchases.
     */
    private ProductDetails mProductDetails =null;
    private GoogleInterface.GooglePayListener payListener;
    /**
     * Built by init; it stays null before that, and each method that checks for null or isReady
     * returns early.
     */
    private BillingClient billingClient = null;

    /**
     * Passed as the last argument to AddGoogleWalletRecord when a live order is cached in
     * handlePurchase.
     */
    public static final int GOOGLEPAY_HASORDERID = 0;

    /**
     * The second null check inside the class lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static GooglePayPlatform getInstance (){
        if (mInstance == null){
            synchronized (GooglePayPlatform.class){
                if (mInstance == null){
                    mInstance = new GooglePayPlatform();
                }
            }
        }
        return mInstance;
    }


    /**
     * Receives the outcome of each launchBillingFlow call, on success, cancel, disconnect or any
     * other response code.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // A null result cannot be classified, so it is logged and the listener is not told
            // anything.
            if (billingResult == null){
                DcLogUtil.e("onPurchasesUpdated: null BillingResult");
                return;
            }

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            DcLogUtil.d(String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
            switch (responseCode){
                case BillingClient.BillingResponseCode.OK:{
                    // An OK result is useless without purchases or a current product id to match
                    // them against, so it is reported as failure code 1.
                    if (purchases == null || mProductId == null || mProductId.equals("")){
                        DcLogUtil.e("onPurchasesUpdated: null purchases");
                        if (payListener != null){
                            payListener.failed(1,"onPurchasesUpdated: null purchases");
                        }
                    }else {
                        DcLogUtil.d("onPurchasesUpdated: purchases is " + purchases.toString());
                        // Every product id of every returned purchase is compared with mProductId;
                        // each match is handled as a live order (isOrder false), using the details
                        // saved by queryProducts.
                        for (Purchase purchase:purchases){
                            for (int i =0; i<purchase.getProducts().size();i++){
                                if (mProductId.equals(purchase.getProducts().get(i))){
                                    handlePurchase(purchase,mProductDetails,false);
                                }
                            }
                        }
                    }
                    break;
                }
                case BillingClient.BillingResponseCode.USER_CANCELED: {
                    DcLogUtil.e("PurchasesUpdated - user cancelled the purchase flow");
                    // Cancellation is reported twice: to the game through the SDK result callback
                    // with code 18 and a message, and to payListener with USER_CANCELED.
                    WDSdk.getInstance().getResultCallback().onResult(
                            18, StringUtil.toJSON("{msg:'支付取消'}")
                    );

                    if (payListener!= null){
                        payListener.failed(BillingClient.BillingResponseCode.USER_CANCELED,"onPurchasesUpdated: canceled.");
                    }
                    break;
                }

                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:{
                    if (payListener != null){
                        payListener.failed(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,"onPurchasesUpdated: disConnected.");
                    }
                    // After reporting the failure, init is called again with the stored activity
                    // and listener, building a new client and reconnecting; the interrupted
                    // purchase is not retried.
                    init(mActivity,payListener);
                    break;
                }
                // Any other response code, for example ITEM_ALREADY_OWNED, is forwarded unchanged
                // with its debug message.
                default:{
                    if (payListener != null){
                        payListener.failed(responseCode,debugMessage);
                    }
                }
            }

        }
    };

    /**
     * Rejects a null activity or listener before any field is touched, so an earlier successful
     * setup stays in place. Otherwise it stores both, builds a fresh BillingClient wired to
     * purchasesUpdatedListener, and starts connecting. The outcome arrives asynchronously, and
     * isInit only becomes true on an OK setup result. Each call replaces billingClient, so callers
     * holding no reference to the old client are unaffected.
     */
    public void init(Activity activity,final GoogleInterface.GooglePayListener payListener){

        if (activity == null||activity.equals("") ||payListener == null||payListener.equals("")){
            DcLogUtil.e("GooglePlayPlatform init failed. error: Activity is null.");
            return;
        }
        this.payListener = payListener;
        //init
        this.mActivity = activity;
        // The Billing library refuses to build a client unless pending purchases are enabled, so
        // that call must stay in the builder chain.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    isInit = true;
                }
            }

            // Nothing reconnects here; reconnection happens through the SERVICE_DISCONNECTED
            // branch of purchasesUpdatedListener or a new init call.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Starts the restore chain for purchases that were paid but not finished. It first lists owned
     * in-app purchases: a non-empty list goes to queryProductsOfPurchase, an OK but empty list
     * moves on to subscriptions, and an error falls back to CheckGoogleWallet. It needs both a
     * ready client and isInit, otherwise it silently does nothing.
     */
    public void queryPurchase(){
        DcLogUtil.d("GooglePayPlatform: queryPurchase start. ");
        if (billingClient == null || !billingClient.isReady()){
            return;
        }
        if (!isInit){
            return;
        }
        // 查询Inapp类型商品
        billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        DcLogUtil.d("onQueryPurchasesResponse:ProductType.INAPP, billingResult: " + billingResult.toString() +
                                ", billingResult.getResponseCode(): "+ billingResult.getResponseCode() +
                                ", List<purchase>: " + list );
                        // For example, OK with two purchases replays both; OK with an empty list
                        // skips straight to subscriptions; a BILLING_UNAVAILABLE result takes the
                        // last branch.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && (list != null && list.size()>0) ){
                            queryProductsOfPurchase(list,BillingClient.ProductType.INAPP);
                        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && (list == null || list.size() <= 0)) {
                            queryPurchaseSubs();
                        } else {
                            UserDateCacheUtil.CheckGoogleWallet(WDSdk.getInstance().getActivity());
                        }
                    }
                });
    }

    /**
     * Set by bingQueryProductsOfPurchase after an in-app batch; the consume callback clears it and
     * then queries subscriptions, so subscriptions are checked only after an in-app consumption
     * finishes.
     */
    boolean isQuerySubs = false;

    /**
     * Unlike queryPurchase it does not check isInit; a non-OK or empty result is only logged,
     * ending the restore chain.
     */
    private void queryPurchaseSubs() {
        if (billingClient == null || !billingClient.isReady()){
            return;
        }
        // 查询Subs类型商品
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener(){
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        DcLogUtil.d("onQueryPurchasesResponse:ProductType.SUBS, "+"billingResult: " + billingResult.toString() +
                                ", List<purchase>: " + list );
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && (list != null && list.size()>0) ){
                            queryProductsOfPurchase(list,BillingClient.ProductType.SUBS);
                        }
                    }
                }
        );
    }

    /**
     * Flattens every product id of every purchase into one details request of the given type. For
     * example, purchases with products [a] and [b, c] produce three request entries. The caller
     * only passes non-empty lists. A non-OK result or a null details list ends the chain without
     * notifying anyone.
     */
    private void queryProductsOfPurchase(final List<Purchase> purchases, String productType){
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>() {
        };
        for (int i = 0; i < purchases.size(); i++) {
            for (int j = 0; j < purchases.get(i).getProducts().size(); j++) {
                products.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(purchases.get(i).getProducts().get(j))
                                .setProductType(productType)
                                .build()
                );
            }
        }
        // The request takes the products as a list, so the mutable list built above is copied into
        // an immutable one.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.copyOf(products);
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(params,new ProductDetailsResponseListener(){
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                DcLogUtil.d("queryProductsOfPurchase，onProductDetailsResponse: billingResult: "+billingResult.toString() + ", productDetailsList: " + productDetailsList);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null){
                    bingQueryProductsOfPurchase(purchases, productDetailsList);
                }
            }
        });
    }

    /**
     * Product id that bingQueryProductsOfPurchase routes to preRegistration instead of
     * handlePurchase.
     */
    String registerProductId="kryjsy.gp.yxz10";

    /**
     * Pairs each purchase with the details whose product id it lists. A match on registerProductId
     * sends that purchase to preRegistration and returns at once, so later purchases in the batch
     * are not replayed in that pass. Other matches are replayed through handlePurchase with
     * isOrder true. For example, with two in-app purchases x and y, both are handled, and at i = 1
     * productType is INAPP, so isQuerySubs becomes true.
     */
    void bingQueryProductsOfPurchase(List<Purchase> purchases, List<ProductDetails> productDetailsList){
        // Declared outside the purchase loop, so it keeps the type of the latest match across all
        // purchases, not just the last one.
        String productType = null;
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            for (ProductDetails productDetails:productDetailsList){
                for (int j = 0; j < purchase.getProducts().size(); j++) {
                    if (purchase.getProducts().get(j).equals(productDetails.getProductId())){
                        if (productDetails.getProductId().equals(registerProductId)) {
                            DcLogUtil.d("bingQueryProductsOfPurchase，productDetails: " + productDetails +", purchase: "+purchase);
                            preRegistration(purchase, productDetails);
                            return;
                        } else {
                            handlePurchase(purchase, productDetails, true);
                            productType = productDetails.getProductType();
                        }
                    }
                }
            }
            // Checked only on the last purchase, so the subscription query is armed once per
            // in-app batch and fired by the consume callback.
            if (productType != null && i == purchases.size()-1 && productType.equals(BillingClient.ProductType.INAPP)) {
                isQuerySubs = true;
            }
        }
    }

    /**
     * Callers without a product type buy a one-time (INAPP) product.
     */
    public void pay(String productId,  final WDPayParam param) {
        pay(productId, BillingClient.ProductType.INAPP, param);
    }

    private String nowProductType;

    /**
     * Refuses to start when the product id is empty, the param is null, or init has not stored an
     * activity. It records the product id so onPurchasesUpdated can match the later update, then
     * looks the product up. The productType argument is not checked.
     */
    public void pay(final String productId, final String productType, final WDPayParam param) {
        if((productId==null||productId.equals("")) ||param == null||mActivity == null){
            DcLogUtil.e("GooglePlayPlatform pay failed. Please initialize first. error: Activity is null.");
            return;
        }
        DcLogUtil.d("GooglePlayPlatform pay. productId: " + productId+", productType: "+ productType);
        mProductId = productId;
        nowProductType = productType;
        queryProducts(productId,productType, param);
    }

    /**
     * Requests details for one product and, for the entry matching productId, stores it in
     * mProductDetails and launches the flow. A non-OK, null or empty result is only logged, so
     * payListener hears nothing in that case. It dereferences billingClient, which init must have
     * created.
     */
    public void queryProducts(final String productId, String productType, final WDPayParam param){
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>() {
        };
        products.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build()
        );

        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.copyOf(products);
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(params,new ProductDetailsResponseListener(){
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                DcLogUtil.d("queryProducts，onProductDetailsResponse: billingResult: "+billingResult.toString() + ", productDetailsList: " + productDetailsList);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null && productDetailsList.size() > 0){
                    for (ProductDetails productDetails: productDetailsList) {
                        if (productDetails.getProductId().equals(productId)){
                            mProductDetails = productDetails;
                            String selectedOfferToken = null;
                            // Subscriptions use the first offer's token. For example, offers [o1,
                            // o2] give the token of o1, while one-time products have no
                            // subscription offers and keep null.
                            if (productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().get(0) != null) {
                                selectedOfferToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                            }
                            bingGooglePay(productDetails, selectedOfferToken, param);
                        }
                    }
                }else {
                    DcLogUtil.d("onProductDetailsResponse: getDebugMessage: "+billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Pay parameters of the flow in progress; handlePurchase reads them for a live purchase
     * (isOrder false), and each bingGooglePay call replaces them.
     */
    private WDPayParam nowParam;

    /**
     * Stores the pay parameters, then on the UI thread launches the Google Play purchase sheet and
     * reports a payment-start statistic. The purchase outcome comes back later through
     * purchasesUpdatedListener, not from this method.
     */
    void bingGooglePay(final ProductDetails productDetails, final String selectedOfferToken, WDPayParam param) {
        DcLogUtil.d("handlePurchase start.");
        nowParam = param;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setProductDetails(productDetails)
                                        .build()
                        );

                // The offer token is attached only when one was found, so one-time products keep
                // the plain parameters built above.
                if (selectedOfferToken != null && !selectedOfferToken.equals("")) {
                    productDetailsParamsList =
                            ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(productDetails)
                                            // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                            // for a list of offers that are available to the user
                                            .setOfferToken(selectedOfferToken)
                                            .build()
                            );
                }
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(false)
                        .build();

                billingClient.launchBillingFlow(mActivity , billingFlowParams);
                // Google reports prices in micros, so dividing by 1,000,000 gives units. For
                // example, 4990000 becomes 4.99, sent as the string "4.99".
                float price = (float) (Long.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros())) / 1000000;
                String currency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                WwtStatistics.getInstance().setPaymentStart("",productDetails.getProductId(),param.getOrderID(),"google",currency,price+"");
            }
        });
    }

    /**
     * Asks the game server to grant a pre-registration purchase, sending the package name, product
     * id, role and server ids, and the purchase token. Code 1 means granted: an in-app item is
     * consumed, payment success is reported, and the game gets result 9. Any other code sends
     * result 11. Both results carry uid, account and productId. The uid read here is only logged.
     */
    void preRegistration(final Purchase purchase, final ProductDetails productDetails){
        String uid = WWTProxyConfig.getInstance().getUserData().getUid();
        String roleId = WWTProxyConfig.getsRoleId();
        String serverId = WWTProxyConfig.getsServerId();
        DcLogUtil.d(String.format("GooglePayPlatformPre, handlePurchase. uid: %s roleId: %s\nserverId: %s", uid, roleId,serverId));
        WWTHttpUtil.getGoogleGamePre(
                purchase.getPackageName(),
                productDetails.getProductId(),
                roleId,
                serverId,
                purchase.getPurchaseToken(),
                new WWTListener.onGooglePayListener() {
                    @Override
                    public void onFinished(int code, JSONObject object) {
                        DcLogUtil.d("GooglePay handlePurchase getGooglePay finished. code is: " + code);
                        // When a rejection is returned the purchase is left unconsumed, so a later
                        // queryPurchase finds it and asks the server again.
                        if (code != 1) {
                            JSONObject mobPayJson = new JSONObject();
                            try {
                                if (WDSdk.getInstance().getUserData() != null) {
                                    mobPayJson.put("uid", WDSdk.getInstance().getUserData().getUid());
                                    mobPayJson.put("account",WDSdk.getInstance().getUserData().getPassport());
                                }
                                mobPayJson.put("productId", productDetails.getProductId());
                                WDSdk.getInstance().getResultCallback().onResult(
                                        11, mobPayJson
                                );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                                // Passes a null payParam, so the consume callback skips
                                // payListener.success but still clears the cache and shows the
                                // toast.
                                handlePreInappPurchase(purchase, productDetails, null, true);
                            }
                            JSONObject mobPayJson = new JSONObject();
                            try {
                                if (WDSdk.getInstance().getUserData() != null) {
                                    mobPayJson.put("uid", WDSdk.getInstance().getUserData().getUid());
                                    mobPayJson.put("account",WDSdk.getInstance().getUserData().getPassport());
                                }
                                mobPayJson.put("productId", productDetails.getProductId());
                                WDSdk.getInstance().reportPaySuc();
                                WDSdk.getInstance().getResultCallback().onResult(
                                        9, mobPayJson
                                );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Builds the game's pay parameters for a purchase, verifies it with the game server, then
     * finishes it with Google Play. For a replayed order (isOrder true) the parameters come from
     * the locally cached record keyed by the Google order id. For a live order they come from
     * nowParam, and a record is cached before the server call. Server code 1 finishes the purchase
     * and reports result 9. Other codes report result 11 and finish it only once the failure count
     * reaches 10.
     */
    void handlePurchase(final Purchase purchase,final ProductDetails productDetails,boolean isOrder){
        WDPayParam pa = null;
        String mExtent = null;
        if (isOrder){
            Map<String ,String > map = UserDateCacheUtil.getGoogleWalletRecord(WDSdk.getInstance().getActivity());
            // A replayed purchase with no cached record leaves pa null and is abandoned below,
            // staying unconsumed on Google Play.
            if (map.containsKey(purchase.getOrderId())){
                mExtent = map.get(purchase.getOrderId());
                JSONObject googleMap = null;
                try {
                    googleMap = new JSONObject(mExtent);
                    pa = new WDPayParam();
                    pa.setUid(googleMap.getString("uid"));
                    pa.setOrderID(googleMap.getString("orderid"));
                    pa.setServerId(googleMap.getString("serverid"));
                    pa.setRoleId(googleMap.getString("roleid"));
                } catch (JSONException e) {
                    // Malformed cached JSON is rethrown unchecked, aborting this call on the
                    // calling thread.
                    throw new RuntimeException(e);
                }
            }
        }else {
            // The record combines the game order with the Google order id; the restore path reads
            // it back through getGoogleWalletRecord, so its keys must match the getString calls
            // above.
            JSONObject googleMap = new JSONObject();
            try {
                googleMap.put("uid",nowParam.getUid());
                googleMap.put("orderid",nowParam.getOrderID());
                googleMap.put("googleOrderId",purchase.getOrderId());
                googleMap.put("serverid",nowParam.getServerId());
                googleMap.put("roleid",nowParam.getRoleId());
                googleMap.put("partner",nowParam.getPayChannel());
                googleMap.put("walletname",nowParam.getPayWalletName());
                googleMap.put("productname",nowParam.getProductName());
                googleMap.put("price",nowParam.getPrice());
                googleMap.put("gameid",nowParam.getGameId());
                googleMap.put("gamekey",nowParam.getGameKey());
                mExtent = googleMap.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pa = nowParam;
            // Cached under the Google order id before verification, so if consumption never
            // happens the restore path can rebuild the parameters; the consume or acknowledge
            // callback clears it.
            UserDateCacheUtil.AddGoogleWalletRecord(WDSdk.getInstance().getActivity(), purchase.getOrderId(), googleMap.toString(),GOOGLEPAY_HASORDERID);
        }
        if (pa == null){
            DcLogUtil.e("google pay failed. payParam is null");
            return;
        }
        // mExtent is also sent to the server and parsed again in the callback, so it must hold the
        // JSON built or loaded above.
        DcLogUtil.d(String.format("GooglePayPlatform, handlePurchase. isOldOrder: %s param: %s\nmExtent: %s", isOrder, pa,mExtent));
        final String finalExtent = mExtent;
        final WDPayParam wdPayParam = pa;
        WWTHttpUtil.getGooglePay(
                pa.getUid(),
                pa.getOrderID(),
                purchase.getOrderId(),
                pa.getServerId(),
                purchase.getPackageName(),
                productDetails.getProductId(),
                purchase.getPurchaseToken(),
                finalExtent,
                new WWTListener.onGooglePayListener() {
                    @Override
                    public void onFinished(int code, JSONObject object) {
                        DcLogUtil.d("GooglePay handlePurchase getGooglePay finished. code is: " + code);
                        String orderId = "";
                        String price = "";
                        try {
                            // The game order id and price shown to the game come from the cached
                            // record, not from Google; a parse failure leaves both as empty
                            // strings.
                            JSONObject googleMap = new JSONObject(finalExtent);
                            orderId = googleMap.optString("orderid");
                            price = googleMap.optString("price");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 显示提示
                        WWTHttpUtil.showTips(code);
                        // Any code other than 1 is a failed verification.
                        if (code != 1) {
                            //记录订单信息
                            int cnt = UserDateCacheUtil.AddPayRecord(WDSdk.getInstance().getActivity(), orderId);
                            // After 10 or more recorded failures for this order id (cnt >= 10),
                            // the purchase is consumed or acknowledged anyway so it stops coming
                            // back. Below that, it stays open for the next queryPurchase.
                            if (cnt >= 10) {
                                if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                                    handleInappPurchase(purchase, productDetails, wdPayParam,isOrder);
                                } else {
                                    handleSubsPurchase(purchase, productDetails, wdPayParam,isOrder);
                                }
                            }
                            JSONObject mobPayJson = new JSONObject();
                            try {
                                if (WDSdk.getInstance().getUserData() != null) {
                                    mobPayJson.put("uid", WDSdk.getInstance().getUserData().getUid());
                                    mobPayJson.put("account",WDSdk.getInstance().getUserData().getPassport());
                                }
                                mobPayJson.put("orderNo", orderId);
                                mobPayJson.put("amount", price);
                                WDSdk.getInstance().getResultCallback().onResult(
                                        11, mobPayJson
                                );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Verified purchases are finished by type: one-time items are
                            // consumed, subscriptions acknowledged.
                            if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                                handleInappPurchase(purchase, productDetails, wdPayParam,isOrder);
                            } else {
                                handleSubsPurchase(purchase, productDetails, wdPayParam,isOrder);
                            }

                            //统计上报
                            float priceAmount = productDetails != null?(float) (Long.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros())):0;
                            // Converts micros to units as in bingGooglePay, for example 1990000
                            // becomes 1.99.
                            priceAmount = priceAmount/1000000;
                            String currency = productDetails != null?productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode():"";
                            WwtStatistics.getInstance().setPayment("",productDetails.getProductId(),orderId,"google",currency,priceAmount+"");
                            //谷歌分析上报
                            FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(productDetails.getProductId(),wdPayParam.getProductName(),orderId,"google",currency,priceAmount,wdPayParam.getUid(),wdPayParam.getRoleId());

                            WDSdk.getInstance().reportPaySuc();
                            JSONObject mobPayJson = new JSONObject();
                            try {
                                if (WDSdk.getInstance().getUserData() != null) {
                                    mobPayJson.put("uid", WDSdk.getInstance().getUserData().getUid());
                                    mobPayJson.put("account",WDSdk.getInstance().getUserData().getPassport());
                                }
                                mobPayJson.put("orderNo", orderId);
                                mobPayJson.put("amount", price);
                                WDSdk.getInstance().reportPaySuc();
                                WDSdk.getInstance().getResultCallback().onResult(
                                        9, mobPayJson
                                );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    // 预订单.
    void handlePreInappPurchase(final Purchase purchase,final ProductDetails productDetails, final WDPayParam payParam,final boolean isOrder){
        // Unlike handleInappPurchase it does not skip acknowledged purchases, so a
        // pre-registration item is consumed whenever the client is ready.
        if (billingClient == null || !billingClient.isReady()){
            return;
        }

        bindHandleInappPurchase( purchase, productDetails, payParam, isOrder);
 }



    // 订单处理， 消耗
    void handleInappPurchase(final Purchase purchase,final ProductDetails productDetails, final WDPayParam payParam,final boolean isOrder){
        // A purchase already acknowledged is skipped and never consumed here; a not-ready client
        // also drops the request, and it will be found again by a later queryPurchase.
        if (billingClient == null || !billingClient.isReady()){
            return;
        }

        // 这里可以注释掉,忽略已购
        if (purchase.isAcknowledged()) {
            return;
        }

        bindHandleInappPurchase( purchase, productDetails, payParam, isOrder);
    }

    /**
     * Consuming the token finishes a one-time purchase on Google Play and lets the product be
     * bought again. The result callback handles the pending subscription query, notifies
     * payListener, clears the cached order and shows a toast.
     */
    void bindHandleInappPurchase(final Purchase purchase,final ProductDetails productDetails,  final WDPayParam payParam,final boolean isOrder){
        // Inapp直接消耗购买项目
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener consumeListener = new ConsumeResponseListener(){
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The subscription restore step fires before the consume result is checked, so it
                // runs even when consumption failed.
                if(isQuerySubs){
                    isQuerySubs = false;
                    queryPurchaseSubs();
                }

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    DcLogUtil.d(String.format("handleInappPurchase onAcknowledgePurchaseResponse failed. code: %s, error: %s",  billingResult.getResponseCode(), billingResult.getDebugMessage()));
                    if (payListener != null){
                        payListener.failed( billingResult.getResponseCode(),billingResult.getDebugMessage());
                    }
                }else {
                    DcLogUtil.d("handleInappPurchase. Local confirmation consumption successful.");
                    // success is skipped when payParam is null, as for pre-registration items.
                    if (payListener != null && !payListener.equals("")&&payParam!=null){
                        payListener.success(billingResult.getResponseCode(), payParam);
                    }
                    // Removes the record handlePurchase cached under this Google order id, so the
                    // order is not replayed from cache again.
                    UserDateCacheUtil.clearGoogleWallet(WDSdk.getInstance().getActivity(), purchase.getOrderId());
                    // Falls back to the Google order id when no details are available.
                    String showText = productDetails != null ? productDetails.getTitle() : purchase.getOrderId();
                    if (isOrder) {
                        DcLogUtil.d("补单成功：productId：" + productDetails.getProductId());
                        showMessage("Replacement Order Success", "Replacement Order Success[" + showText + "]");
                    } else {
                        DcLogUtil.d("支付成功：productId：" + productDetails.getProductId());
                        showMessage("pay Success", "Pay Success[" + showText + "]");
                    }
                }
            }
        };
        billingClient.consumeAsync(params, consumeListener);
    }

    // 订单处理，确认
    void handleSubsPurchase(final Purchase purchase,final ProductDetails productDetails, final WDPayParam payParam, final boolean isOrder){
        // Acknowledges a subscription so Google Play keeps it. A not-ready client, a purchase not
        // yet in PURCHASED state (for example pending) or one already acknowledged returns without
        // any callback.
        if (billingClient == null || !billingClient.isReady()){
            return;
        }
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // 这里可以注释掉,忽略已购
            if (purchase.isAcknowledged()) {
                return;
            }

            // 订阅需要向Google Play确认
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            // Mirrors the consume callback: failure goes to payListener, while success notifies it
            // only with a non-null payParam, clears the cached order and shows a toast.
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener(){
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode()
                            != BillingClient.BillingResponseCode.OK) {
                        DcLogUtil.d(String.format("handleSubsPurchase onAcknowledgePurchaseResponse failed. code: %s, error: %s",  billingResult.getResponseCode(), billingResult.getDebugMessage()));

                        if (payListener != null){
                            payListener.failed( billingResult.getResponseCode(),billingResult.getDebugMessage());
                        }
                    } else {
                        DcLogUtil.d("handleSubsPurchase. Local confirmation consumption successful.");
                        if (payListener != null && payParam!=null){
                            payListener.success(billingResult.getResponseCode(), payParam);
                        }
                        UserDateCacheUtil.clearGoogleWallet(WDSdk.getInstance().getActivity(), purchase.getOrderId());
                        String showText = productDetails != null ? productDetails.getTitle() : purchase.getOrderId();
                        if (isOrder) {
                            DcLogUtil.d("补单成功：productId：" + productDetails.getProductId());
                            showMessage("Replacement Order Success", "Replacement Order Success[" + showText + "]");
                        } else {
                            DcLogUtil.d("支付成功：productId：" + productDetails.getProductId());
                            showMessage("pay Success", "Pay Success[" + showText + "]");
                        }
                    }
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Only the message is shown, as a toast on the activity stored by init; title is not used.
     */
    public void showMessage(String title, String message) {
        ToastUtil.showToast(mActivity, message);
    }
}
