// Stand-in for Google Play Billing (com.android.billingclient.api, 7.x): a purchase the stand-in billing service made.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public @interface PurchaseState { int PURCHASED = 1; }

    private final String orderId, packageName, productId, productType, purchaseToken;
    private final long purchaseTime;
    volatile boolean acknowledged;

    Purchase(String orderId, String packageName, String productId, String productType, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() { return Collections.singletonList(productId); }

    public String getOrderId() { return orderId; }

    public String getPackageName() { return packageName; }

    public String getPurchaseToken() { return purchaseToken; }

    public boolean isAcknowledged() { return acknowledged; }

    /**
     * Always PURCHASED here; the real Purchase can also report PENDING or UNSPECIFIED_STATE.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    String getProductType() { return productType; }

    @Override
    public String toString() {
        return "Purchase{orderId=" + orderId + ", productId=" + productId + ", type=" + productType + ", purchaseTime="
                + purchaseTime + ", acknowledged=" + acknowledged + ", purchaseToken=" + purchaseToken + "}";
    }
}
