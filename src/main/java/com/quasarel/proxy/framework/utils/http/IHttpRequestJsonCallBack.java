/*
 * Takes a parsed JSON response, as an object or an array.
 */
package com.quasarel.proxy.framework.utils.http;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject jsObj);

    void callBack(JSONArray jsArray);
}
