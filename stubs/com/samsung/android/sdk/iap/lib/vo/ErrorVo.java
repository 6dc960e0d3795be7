// Stand-in for Samsung in-app purchase (com.samsung.android.sdk.iap.lib.vo.ErrorVo): the result of an IAP call.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;
    private final String errorString, extraString;

    public ErrorVo(int errorCode, String errorString, String extraString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
        this.extraString = extraString;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorString() { return errorString; }

    public String getExtraString() { return extraString; }
}
