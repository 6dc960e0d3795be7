package com.quasarel.sdk.result;

import org.json.JSONObject;

/**
 * A login result carrying the user's data (uid, account, token, ...) for the game.
 */
public class WwtLoginResult extends WwtBaseResult {
    private final JSONObject userInfo;

    public WwtLoginResult(int code, String msg, JSONObject userInfo) {
        super(code, msg);
        this.userInfo = userInfo;
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        return super.toString() + ", userInfo=" + userInfo;
    }
}
