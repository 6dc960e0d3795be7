// Stand-in for Samsung in-app purchase (com.samsung.android.sdk.iap.lib.helper.HelperDefine): operation mode and
// the result codes the stand-in answers with.
package com.samsung.android.sdk.iap.lib.helper;

public final class HelperDefine {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = -1;
    public static final int IAP_ERROR_ALREADY_PURCHASED = -2;
    public static final int IAP_ERROR_ITEM_NOT_OWNED = -3;

    private HelperDefine() {
    }

    public enum OperationMode { OPERATION_MODE_PRODUCTION }
}
