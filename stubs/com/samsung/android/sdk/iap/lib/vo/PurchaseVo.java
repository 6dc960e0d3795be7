// Stand-in for Samsung in-app purchase (com.samsung.android.sdk.iap.lib.vo.PurchaseVo): a paid item, with the
// purchase id and order id the stand-in store made.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo extends ProductVo {
    private final String purchaseId, orderId, passThroughParam;

    public PurchaseVo(String itemId, String purchaseId, String orderId, String passThroughParam) {
        super(itemId);
        this.purchaseId = purchaseId;
        this.orderId = orderId;
        this.passThroughParam = passThroughParam;
    }

    public String getPurchaseId() { return purchaseId; }

    public String getOrderId() { return orderId; }

    @Override
    public String toString() {
        return super.toString() + "{purchaseId=" + purchaseId + ", orderId=" + orderId + ", passThroughParam=" + passThroughParam + "}";
    }
}
