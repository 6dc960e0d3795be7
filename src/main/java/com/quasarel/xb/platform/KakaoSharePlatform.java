/*
 * Connects a JSON share request to KakaoTalk sharing, with a browser web sharer as the fallback.
 * init stores the context, reads the Kakao app key from PlatformConfig and hands both to
 * KakaoLoginPlatform. shareFeed parses the request and uses its Type field to choose a path:
 * shareUrl sends a scrap of the host URL, and shareImageAndUrl builds a feed template. Each share
 * method first checks whether KakaoTalk sharing is available through the stored mContext. If it is
 * not, the method builds a web-sharer URL and opens it in a custom tab. The listener hears back
 * only when KakaoTalk returns a SharingResult.
 */
package com.quasarel.xb.platform;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.kakao.sdk.common.util.KakaoCustomTabsClient;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.WebSharerClient;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;
import com.quasarel.sdk.listener.XBShareListener;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoSharePlatform {

    /**
     * Set by init, or by shareFeed if still null. Availability checks and icon resource lookups
     * run against this context, while activities start from the context passed into each share
     * method.
     */
    private Context mContext;
    private static KakaoSharePlatform instance;

    /**
     * Creates the shared instance on first call and returns the same object afterwards.
     */
    public static KakaoSharePlatform getInstance() {
        if (instance == null) {
            synchronized(KakaoSharePlatform.class) {
                instance = new KakaoSharePlatform();
            }
        }
        return instance;
    }

    /**
     * Stores the context before the key check, so an empty key still leaves mContext set even
     * though the login platform is not initialized.
     */
    public void init(Context context) {
        mContext = context;
        String appKey = PlatformConfig.getInstance().getData("KAKAO_APP_KEY", "");
        if (appKey.equals("")) {
            DcLogUtil.d("BasicLoginLogic:kakaoLogin failed. " + "msg: AppKey is null.");
            return;
        }
        // The cast requires the context to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        KakaoLoginPlatform.getInstance().init((FragmentActivity) mContext, appKey);
    }

    /**
     * The context argument is used only when init has not already set mContext. A Type that
     * matches none of the three values, or a missing Type, ends the call silently without
     * notifying the listener.
     */
    public void shareFeed(Context context, String data, XBShareListener listener) {
        if(mContext == null) {
            mContext = context;
        }
        // Fields read before a parse error keep their values; the rest stay empty
        String hostUrl = "";
        String imageUrl = "";
        String type = "";
        String message = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            if(jsonObject.has("SDKHostUrl")) {
                hostUrl = jsonObject.getString("SDKHostUrl");
            }
            if(jsonObject.has("ImageUrl")) {
                imageUrl = jsonObject.getString("ImageUrl");
            }
            if(jsonObject.has("Type")) {
                type = jsonObject.getString("Type");
            }
            if(jsonObject.has("message")) {
                message = jsonObject.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: {"Type":"share_type_link","SDKHostUrl":"h","message":"m"} goes to shareUrl with
        // both web and mobile URL set to "h". share_type_image passes null URLs, so its feed link
        // carries no target.
        if("share_type_image".equals(type)) {
            shareImageAndUrl(mContext, message, imageUrl, null, null, listener);
        } else if("share_type_link".equals(type)) {
            shareUrl(mContext, message, imageUrl, hostUrl, hostUrl, listener);
        } else if("share_type_link_and_image".equals(type)) {
            shareImageAndUrl(mContext, message, imageUrl, hostUrl, hostUrl, listener);
        }
    }

    private void shareUrl(Context context, String description, String imageUrl, String webUrl, String mobileUrl, XBShareListener shareListener) {
        DcLogUtil.d("KakaoSharePlatform:shareUrl start.");
        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(mContext)) {
            // The SharingResult intent must be started by this code; the SDK callback only
            // supplies it.
            ShareClient.getInstance().shareScrap(mContext, webUrl, (long) 10_000, new Function2<SharingResult, Throwable, Unit>() {
                @Override
                public Unit invoke(SharingResult sharingResult, Throwable throwable) {
                    // The throwable is never read, so a failed share with a null result reaches
                    // neither the log nor the listener.
                    if(sharingResult != null) {
                        DcLogUtil.d("KakaoSharePlatform:share success ${sharingResult.intent}");
                        // Launches KakaoTalk from the caller's context, then reports code 1, 0 and
                        // "success" to the listener.
                        context.startActivity(sharingResult.getIntent());
                        shareListener.onGameShareFinished(1, 0, "success");
                        DcLogUtil.w("Warning Msg: ${sharingResult.warningMsg}");
                        DcLogUtil.w("Argument Msg: ${sharingResult.argumentMsg}");
                    }
                    return null;
                }
            });
        } else {
            // KakaoTalk is not available: share through the web sharer in a browser
            Uri shareUrl = WebSharerClient.getInstance().makeScrapUrl(webUrl);
            // If no default browser supports custom tabs, this throws
            // UnsupportedOperationException. The exception is swallowed, and the next block still
            // runs.
            try {
                KakaoCustomTabsClient.INSTANCE.openWithDefault(context, shareUrl);
            } catch (UnsupportedOperationException e) {
            }
            // An ActivityNotFoundException is swallowed, so with no usable browser nothing opens.
            // On this web path the listener is never called.
            try {
                KakaoCustomTabsClient.INSTANCE.open(context, shareUrl);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Builds a feed template whose content holds the description, the image and a link with webUrl
     * and mobileUrl. It shares the template through KakaoTalk, or through the web sharer as a
     * fallback.
     */
    private void shareImageAndUrl(Context context, String description, String imageUrl, String webUrl, String mobileUrl, XBShareListener shareListener) {
        if(imageUrl == null || imageUrl.equals("")) {
            // Fall back to the app icon resource
            int iconRes =mContext.getResources().getIdentifier("icon","drawable", mContext.getPackageName());
            StringBuilder sb = new StringBuilder();
            sb.append("android.resource://")
                    .append(mContext.getResources().getResourcePackageName(iconRes))
                    .append("/")
                    .append(mContext.getResources().getResourceTypeName(iconRes))
                    .append("/")
                    .append(mContext.getResources().getResourceEntryName(iconRes));
            imageUrl = sb.toString();
        }
        DcLogUtil.d("KakaoSharePlatform:shareImageAndUrl imageUrl\uff1a " + imageUrl);
        Map<String, String> serverCallbackArgs = new HashMap<>();
        serverCallbackArgs.put("key1", "value1");
        Link link = new Link();
        // copy returns a new Link with the four given values, and the default Link is replaced.
        // The callback map fills the third slot and the fourth stays null.
        link = link.copy(webUrl, mobileUrl, serverCallbackArgs, null);
        Content content = new Content(description, imageUrl, link);
        FeedTemplate template = new FeedTemplate(content);
        // The same args map goes to shareDefault on the app path and to makeDefaultUrl on the web
        // path.
        HashMap<String, String> args = new HashMap<>();
        args.put("callBack", "\u6d4b\u8bd5\u6d4b\u8bd5");
        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(mContext)) {
            ShareClient.getInstance().shareDefault(mContext, template, args, new Function2<SharingResult, Throwable, Unit>() {
                @Override
                public Unit invoke(SharingResult sharingResult, Throwable throwable) {
                    // Logs before the null check, so a null result is also recorded here.
                    DcLogUtil.d("KakaoSharePlatform:share success ${sharingResult.intent}, sharingResult: " + sharingResult);
                    if(sharingResult != null) {
                        DcLogUtil.d("KakaoSharePlatform:share success ${sharingResult.intent}");
                        context.startActivity(sharingResult.getIntent());
                        shareListener.onGameShareFinished(1, 0, "success");
                        DcLogUtil.w("Warning Msg: ${sharingResult.warningMsg}");
                        DcLogUtil.w("Argument Msg: ${sharingResult.argumentMsg}");
                    }
                    return null;
                }
            });
        } else {
            // KakaoTalk is not available: share through the web sharer in a browser
            Uri shareUrl = WebSharerClient.getInstance().makeDefaultUrl(template, args);
            try {
                KakaoCustomTabsClient.INSTANCE.openWithDefault(context, shareUrl);
            } catch (UnsupportedOperationException e) {
            }
            try {
                KakaoCustomTabsClient.INSTANCE.open(context, shareUrl);
            } catch (ActivityNotFoundException e) {
            }
        }

    }

    /**
     * Only logs the result; no share state or listener depends on it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DcLogUtil.d("KakaoSharePlatform:onActivityResult. requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
    }

}
