// Stand-in for Samsung in-app purchase (com.samsung.android.sdk.iap.lib.helper.IapHelper): a Galaxy Store billing
// service kept in this process. A payment ends IAP_PAYMENT_IS_CANCELED unless a test calls setPaid(true); a paid
// payment makes a purchase (purchase id, order id) that the owned list returns until it is consumed. Listeners are
// called back on the main looper.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class IapHelper {
    private static IapHelper instance;
    private static volatile boolean paid;
    private static final ArrayList<OwnedProductVo> owned = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) instance = new IapHelper();
        return instance;
    }

    /** Tests only: true makes every payment end paid; false (the default) ends it IAP_PAYMENT_IS_CANCELED. */
    public static void setPaid(boolean isPaid) { paid = isPaid; }

    public void setOperationMode(HelperDefine.OperationMode mode) { this.mode = mode; }

    /** productType "all" or "item" lists every owned item (the stand-in sells no subscriptions). */
    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> list = new ArrayList<>();
        if ("all".equals(productType) || "item".equals(productType)) {
            synchronized (owned) {
                list.addAll(owned);
            }
        }
        post(() -> listener.onGetOwnedProducts(ok(), list));
        return true;
    }

    /** Comma-separated item ids; every id is an item of the stand-in store. */
    public boolean getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> list = new ArrayList<>();
        for (String id : productIds == null ? new String[0] : productIds.split(","))
            if (!id.trim().isEmpty()) list.add(new ProductVo(id.trim()));
        post(() -> listener.onGetProducts(ok(), list));
        return true;
    }

    public boolean startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        synchronized (owned) {
            for (OwnedProductVo o : owned) {
                if (o.getItemId().equals(itemId)) {
                    post(() -> listener.onPayment(new ErrorVo(HelperDefine.IAP_ERROR_ALREADY_PURCHASED,
                            "You already own this item.", "Consume it before buying it again."), null));
                    return true;
                }
            }
        }
        if (!paid) {
            post(() -> listener.onPayment(new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "Payment is cancelled.", ""), null));
            return true;
        }
        StringBuilder purchaseId = new StringBuilder();
        for (int i = 0; i < 8; i++) purchaseId.append(String.format(Locale.US, "%08x", random.nextInt()));
        String orderId = String.format(Locale.US, "S%1$tY%1$tm%1$td%2$08d", new Date(), random.nextInt(100000000));
        OwnedProductVo purchase = new OwnedProductVo(itemId, purchaseId.toString(), orderId, passThroughParam);
        synchronized (owned) {
            owned.add(purchase);
        }
        post(() -> listener.onPayment(ok(), purchase));
        return true;
    }

    /** Comma-separated purchase ids; fails only when none of them is owned. */
    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> list = new ArrayList<>();
        boolean any = false;
        synchronized (owned) {
            for (String id : purchaseIds == null ? new String[0] : purchaseIds.split(",")) {
                boolean found = owned.removeIf(o -> o.getPurchaseId().equals(id.trim()));
                any |= found;
                list.add(new ConsumeVo(id.trim(), found ? 0 : 1));
            }
        }
        boolean consumed = any;
        ErrorVo e = consumed ? ok() : new ErrorVo(HelperDefine.IAP_ERROR_ITEM_NOT_OWNED, "Item is not owned.", String.valueOf(purchaseIds));
        post(() -> listener.onConsumePurchasedItems(e, consumed ? list : null));
        return true;
    }

    private ErrorVo ok() { return new ErrorVo(HelperDefine.IAP_ERROR_NONE, "", mode.name()); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
