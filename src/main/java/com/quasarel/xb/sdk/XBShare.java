package com.quasarel.xb.sdk;

import android.content.Context;

import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.sdk.listener.XBShareListener;
import com.quasarel.xb.platform.InstagramSharePlatform;
import com.quasarel.xb.platform.KakaoSharePlatform;
import com.quasarel.xb.utils.DcLogUtil;

/**
 * Shares by type: 0 Facebook, 1 Kakao, 2 Instagram. jsonString holds SDKHostUrl, ImageUrl, Type
 * (share_type_image / share_type_link / share_type_link_and_image), quote and message.
 */
public class XBShare {
    public static final int SHARE_FACEBOOK = 0;
    public static final int SHARE_KAKAO = 1;
    public static final int SHARE_INSTAGRAM = 2;

    /** fbListener hears the Facebook share, shareListener the Kakao one; the Instagram chooser reports nothing. */
    public static void share(Context context, int type, String jsonString, FacebookInterface.OnFacebookGameShareListener fbListener,
                             XBShareListener shareListener) {
        switch (type) {
            case SHARE_FACEBOOK:
                FBOpenApi.getInstance().FBGameShare(jsonString, fbListener);
                break;
            case SHARE_KAKAO:
                KakaoSharePlatform.getInstance().shareFeed(context, jsonString, shareListener);
                break;
            case SHARE_INSTAGRAM:
                new InstagramSharePlatform().shareImage(context, jsonString);
                break;
            default:
                DcLogUtil.e("XBShare: unknown share type " + type);
        }
    }
}
