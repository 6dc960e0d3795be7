// Stand-in for Samsung in-app purchase (com.samsung.android.sdk.iap.lib.vo.ConsumeVo): the consume outcome of one
// purchase id (status 0 consumed, otherwise not owned).
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final String purchaseId;
    private final int statusCode;

    public ConsumeVo(String purchaseId, int statusCode) {
        this.purchaseId = purchaseId;
        this.statusCode = statusCode;
    }

    @Override
    public String toString() { return "ConsumeVo{purchaseId=" + purchaseId + ", statusCode=" + statusCode + "}"; }
}
