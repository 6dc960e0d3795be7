/*
 * Holds a result code and message that subclasses extend with a payload; only the code has a
 * getter, and toString renders both, for example code=1, msg=ok.
 */
package com.quasarel.sdk.result;

/**
 * A result code (WWTResultCode) with its message.
 */
public class WwtBaseResult {
    private final int code;
    private final String msg;

    public WwtBaseResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "code=" + code + ", msg=" + msg;
    }
}
