// Stand-in for the Kakao share SDK (com.kakao.sdk.share.WebSharerClient): the web sharer URL for a message, opened
// in a browser when KakaoTalk is missing. It carries the app key and the message as JSON.
package com.kakao.sdk.share;

import android.net.Uri;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.template.model.DefaultTemplate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class WebSharerClient {
    private static final WebSharerClient instance = new WebSharerClient();

    private WebSharerClient() {
    }

    public static WebSharerClient getInstance() { return instance; }

    public Uri makeScrapUrl(String url) {
        try {
            return sharerUrl("scrap", new JSONObject().put("request_url", url), null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Uri makeDefaultUrl(DefaultTemplate template, Map<String, String> serverCallbackArgs) {
        try {
            return sharerUrl("default", new JSONObject().put("template_object", template.toJsonObject()), serverCallbackArgs);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Uri sharerUrl(String action, JSONObject params, Map<String, String> serverCallbackArgs) {
        Uri.Builder b = Uri.parse("https://sharer.kakao.com/picker/link").buildUpon()
                .appendQueryParameter("app_key", KakaoSdk.getAppKey())
                .appendQueryParameter("validation_action", action)
                .appendQueryParameter("validation_params", params.toString());
        if (serverCallbackArgs != null)
            b.appendQueryParameter("lcba", new JSONObject(serverCallbackArgs).toString());
        return b.build();
    }
}
