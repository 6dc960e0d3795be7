// Stand-in for the Kakao share SDK (com.kakao.sdk.share.ShareClient): builds the KakaoTalk intent that sends a
// scrap or template message, when KakaoTalk (its package) is installed. Callbacks run on the main looper.
package com.kakao.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.DefaultTemplate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShareClient {
    private static final ShareClient instance = new ShareClient();

    private ShareClient() {
    }

    public static ShareClient getInstance() { return instance; }

    public boolean isKakaoTalkSharingAvailable(Context context) { return KakaoSdk.isKakaoTalkInstalled(context); }

    public void shareScrap(Context context, String url, Long templateId, Function2<? super SharingResult, ? super Throwable, Unit> callback) {
        try {
            JSONObject params = new JSONObject().put("request_url", url).putOpt("template_id", templateId);
            send(context, "scrap", params, null, callback);
        } catch (JSONException e) {
            post(() -> callback.invoke(null, e));
        }
    }

    public void shareDefault(Context context, DefaultTemplate template, Map<String, String> serverCallbackArgs,
                             Function2<? super SharingResult, ? super Throwable, Unit> callback) {
        try {
            send(context, "default", new JSONObject().put("template_object", template.toJsonObject()), serverCallbackArgs, callback);
        } catch (JSONException e) {
            post(() -> callback.invoke(null, e));
        }
    }

    private void send(Context context, String action, JSONObject params, Map<String, String> serverCallbackArgs,
                      Function2<? super SharingResult, ? super Throwable, Unit> callback) {
        if (!KakaoSdk.isKakaoTalkInstalled(context)) {
            post(() -> callback.invoke(null, new IllegalStateException("KakaoTalk is not installed")));
            return;
        }
        Uri sharer;
        try {
            sharer = WebSharerClient.sharerUrl(action, params, serverCallbackArgs);
        } catch (IllegalStateException e) {
            post(() -> callback.invoke(null, e));
            return;
        }
        Uri talk = new Uri.Builder().scheme("kakaolink").authority("send").encodedQuery(sharer.getEncodedQuery()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, talk).setPackage("com.kakao.talk");
        // Both message maps stay empty because this stub makes no server check of the template,
        // unlike the Kakao SDK, which validates the template over the network first.
        SharingResult result = new SharingResult(intent, new HashMap<>(), new HashMap<>());
        post(() -> callback.invoke(result, null));
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
