package com.quasarel.proxy.framework.callback;

import org.json.JSONObject;

/**
 * The game's result callback: init, login, logout, pay and exit results with their data
 * (data may be null).
 */
public interface WWTResultCallback {
    void onResult(int resultCode, JSONObject data);
}
