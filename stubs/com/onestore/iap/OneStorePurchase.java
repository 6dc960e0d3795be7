// Stand-in for the ONE store in-app purchase service: a purchase the stand-in store made.
package com.onestore.iap;

public final class OneStorePurchase {
    private final String orderId, productId, purchaseToken, packageName, developerPayload;
    private final long purchaseTime;

    OneStorePurchase(String orderId, String productId, String purchaseToken, String packageName, String developerPayload, long purchaseTime) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() { return orderId; }

    public String getProductId() { return productId; }

    public String getPurchaseToken() { return purchaseToken; }

    public String getPackageName() { return packageName; }

    /** What the app passed to purchase (its own order id). */
    public String getDeveloperPayload() { return developerPayload; }

    public long getPurchaseTime() { return purchaseTime; }

    @Override
    public String toString() {
        return "OneStorePurchase{orderId=" + orderId + ", productId=" + productId + ", developerPayload=" + developerPayload
                + ", purchaseTime=" + purchaseTime + "}";
    }
}
