// Stand-in for the Google Play Billing client (com.android.billingclient.api, 7.x): the calls GooglePayPlatform makes,
// answered by a billing service kept in this process. It answers unpaid (a purchase flow ends USER_CANCELED) unless
// a test calls setPaid(true); a paid flow makes a purchase of the product asked for, which queryPurchasesAsync lists
// until it is consumed or acknowledged. Listeners are called back on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static volatile boolean paid;
    private static final List<Purchase> owned = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    /** Tests only: true makes every purchase flow end paid; false (the default) ends it USER_CANCELED. */
    public static void setPaid(boolean isPaid) { paid = isPaid; }

    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { purchasesListener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) { this.context = context; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public Builder enablePendingPurchases() { pendingPurchases = true; return this; }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchases) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new BillingClient(listener);
        }
    }

    /**
     * The connection here always succeeds with OK on a later main-looper turn and never calls
     * onBillingServiceDisconnected, unlike the real client, whose service can fail to bind or
     * drop.
     */
    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() { return ready; }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> list = new ArrayList<>();
        if (ready) {
            synchronized (owned) {
                for (Purchase p : owned) if (p.getProductType().equals(params.productType)) list.add(p);
            }
        }
        BillingResult r = ready ? result(BillingResponseCode.OK, "") : disconnected();
        post(() -> listener.onQueryPurchasesResponse(r, list));
    }

    /**
     * Every product asked for is found under any id, unlike the real client, which returns only
     * products set up for the app in Play Console.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        Map<String, ProductDetails> found = new LinkedHashMap<>();
        if (ready) {
            for (QueryProductDetailsParams.Product p : params.products)
                found.put(p.productType + "/" + p.productId, new ProductDetails(p.productId, p.productType));
        }
        BillingResult r = ready ? result(BillingResponseCode.OK, "") : disconnected();
        List<ProductDetails> list = new ArrayList<>(found.values());
        post(() -> listener.onProductDetailsResponse(r, list));
    }

    /** Opens the stand-in purchase sheet; its outcome arrives at the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getProducts().contains(details.getProductId()) && ProductType.INAPP.equals(p.getProductType())) {
                    BillingResult r = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                    post(() -> purchasesListener.onPurchasesUpdated(r, null));
                    return r;
                }
            }
        }
        if (!paid) {
            post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null));
            return result(BillingResponseCode.OK, "");
        }
        byte[] token = new byte[32];
        random.nextBytes(token);
        Purchase purchase = new Purchase(
                String.format(java.util.Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000),
                        random.nextInt(10000), random.nextInt(100000)),
                activity.getPackageName(), details.getProductId(), details.getProductType(),
                Base64.encodeToString(token, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE), System.currentTimeMillis());
        synchronized (owned) {
            owned.add(purchase);
        }
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult r = finish(params.purchaseToken, true);
        post(() -> listener.onConsumeResponse(r, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult r = finish(params.purchaseToken, false);
        post(() -> listener.onAcknowledgePurchaseResponse(r));
    }

    /** Takes the purchase with this token off the owned list: consumed, or acknowledged and marked so. */
    private BillingResult finish(String token, boolean consume) {
        if (!ready) return disconnected();
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token)) {
                    // Acknowledging also takes the purchase off the owned list, unlike the real
                    // store, where an acknowledged one-time product stays owned and listed until
                    // consumed.
                    owned.remove(p);
                    if (!consume) p.acknowledged = true;
                    return result(BillingResponseCode.OK, "");
                }
            }
        }
        return result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private static BillingResult result(int code, String message) { return new BillingResult(code, message); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
