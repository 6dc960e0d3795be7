// Stand-in for the Kakao share SDK (com.kakao.sdk.template.model.Link): where a message's content links to.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class Link {
    private final String webUrl, mobileWebUrl;
    private final Map<String, String> androidExecutionParams, iosExecutionParams;

    public Link() { this(null, null, null, null); }

    private Link(String webUrl, String mobileWebUrl, Map<String, String> androidExecutionParams, Map<String, String> iosExecutionParams) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
        this.androidExecutionParams = androidExecutionParams;
        this.iosExecutionParams = iosExecutionParams;
    }

    public Link copy(String webUrl, String mobileWebUrl, Map<String, String> androidExecutionParams, Map<String, String> iosExecutionParams) {
        return new Link(webUrl, mobileWebUrl, androidExecutionParams, iosExecutionParams);
    }

    JSONObject toJsonObject() throws JSONException {
        JSONObject o = new JSONObject().putOpt("web_url", webUrl).putOpt("mobile_web_url", mobileWebUrl);
        if (androidExecutionParams != null) o.put("android_execution_params", query(androidExecutionParams));
        if (iosExecutionParams != null) o.put("ios_execution_params", query(iosExecutionParams));
        return o;
    }

    private static String query(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
