// Stand-in for Samsung in-app purchase (com.samsung.android.sdk.iap.lib.vo.OwnedProductVo): an item paid for and
// not yet consumed.
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo extends PurchaseVo {
    public OwnedProductVo(String itemId, String purchaseId, String orderId, String passThroughParam) {
        super(itemId, purchaseId, orderId, passThroughParam);
    }
}
