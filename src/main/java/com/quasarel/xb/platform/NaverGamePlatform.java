/*
 * Passes calls straight through to the NNGLink game SDK via static methods. init must run first
 * with the activity, client credentials and URL scheme. It also registers a listener whose load
 * and unload callbacks do nothing and whose in-game menu callback only logs the code. The start
 * methods then open SDK screens from the given activity, and onFinish shuts the SDK down.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.navercorp.nng.android.sdk.NNGCallbackListener;
import com.navercorp.nng.android.sdk.NNGLink;
import com.quasarel.xb.utils.DcLogUtil;

public class NaverGamePlatform {

    public static void init(Activity activity, String clientId, String clientSecret, String URLScheme) {
        DcLogUtil.d("\u6a2a\u5e45\u767b\u8bb0-\u6e38\u620f\u5185\u83dc\u5355, activity\uff1a" + activity);
        NNGLink.initModule(activity, clientId, clientSecret, URLScheme);
        // The listener is registered after initModule, so menu codes are only logged once the
        // module is set up.
        NNGLink.setSdkLoadListener(new NNGCallbackListener() {
            @Override
            public void onSdkDidLoaded() {
            }

            @Override
            public void onSdkDidUnloaded() {
            }

            @Override
            public void onCallInGameMenuCode(String code) {
                DcLogUtil.d("\u6a2a\u5e45\u767b\u8bb0-\u6e38\u620f\u5185\u83dc\u5355, \u56de\u8c03\u5185\u5bb9\uff1a" + code);
            }
        });
    }

    public static void startHome(Activity activity) {
        NNGLink.startHome(activity);
    }

    public static void startSorry(Activity activity) {
        NNGLink.startSorry(activity);
    }

    public static void startBoard(Activity activity, int boardId) {
        NNGLink.startBoard(activity, boardId);
    }

    /**
     * articleId and isEvent go to NNGLink unchanged to open that feed entry.
     */
    public static void startFeed(Activity activity, long articleId, boolean isEvent) {
        NNGLink.startFeed(activity, articleId, isEvent);
    }

    public static void onFinish() {
        NNGLink.finishSdk();
    }
}
