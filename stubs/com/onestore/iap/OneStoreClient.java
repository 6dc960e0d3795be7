// Stand-in for the ONE store in-app purchase service: purchase, list the purchases not yet consumed, consume.
// A purchase ends RESULT_USER_CANCELED unless a test calls setPaid(true); a paid purchase has an order id and purchase
// token made here and stays in queryPurchases until consumed. Callbacks run on the main looper.
package com.onestore.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class OneStoreClient {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 2;
    public static final int RESULT_ITEM_NOT_OWNED = 3;
    public static final int RESULT_DEVELOPER_ERROR = 4;

    public interface Callback<T> {
        void onResult(int code, String message, T result);
    }

    private static volatile boolean paid;
    private static final List<OneStorePurchase> owned = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    private OneStoreClient() {
    }

    /** Tests only: true makes every purchase end paid; false (the default) ends it RESULT_USER_CANCELED. */
    public static void setPaid(boolean isPaid) { paid = isPaid; }

    /** Buys one productId; developerPayload (the app's order id) comes back in the purchase. */
    public static void purchase(Activity activity, String productId, String developerPayload, Callback<OneStorePurchase> callback) {
        if (activity == null || productId == null || productId.isEmpty()) {
            post(() -> callback.onResult(RESULT_DEVELOPER_ERROR, "activity and productId are required", null));
            return;
        }
        synchronized (owned) {
            for (OneStorePurchase p : owned) {
                if (p.getProductId().equals(productId)) {
                    post(() -> callback.onResult(RESULT_ITEM_ALREADY_OWNED, "The item is already owned; consume it first.", p));
                    return;
                }
            }
        }
        if (!paid) {
            post(() -> callback.onResult(RESULT_USER_CANCELED, "The user canceled the purchase.", null));
            return;
        }
        byte[] token = new byte[24];
        random.nextBytes(token);
        OneStorePurchase p = new OneStorePurchase(String.format(Locale.US, "ONE%1$ty%1$tm%1$td%2$010d", new Date(), random.nextInt(Integer.MAX_VALUE)),
                productId, Base64.encodeToString(token, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE),
                activity.getPackageName(), developerPayload, System.currentTimeMillis());
        synchronized (owned) {
            owned.add(p);
        }
        post(() -> callback.onResult(RESULT_OK, "", p));
    }

    /** The purchases paid and not yet consumed. */
    public static void queryPurchases(Callback<List<OneStorePurchase>> callback) {
        List<OneStorePurchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        post(() -> callback.onResult(RESULT_OK, "", list));
    }

    public static void consume(String purchaseToken, Callback<OneStorePurchase> callback) {
        OneStorePurchase found = null;
        synchronized (owned) {
            for (OneStorePurchase p : owned) if (p.getPurchaseToken().equals(purchaseToken)) found = p;
            owned.remove(found);
        }
        OneStorePurchase f = found;
        if (f == null) post(() -> callback.onResult(RESULT_ITEM_NOT_OWNED, "No purchase has this token.", null));
        else post(() -> callback.onResult(RESULT_OK, "", f));
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
