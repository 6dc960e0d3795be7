package com.quasarel.proxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /** Parses a (lenient) JSON object; any other text comes back wrapped as {"msg": text}. Never null. */
    public static JSONObject toJSON(String text) {
        JSONObject obj = new JSONObject();
        try {
            if (text != null) return new JSONObject(text);
        } catch (JSONException ignored) {
        }
        try {
            obj.put("msg", text == null ? "" : text);
        } catch (JSONException ignored) {
        }
        return obj;
    }
}
