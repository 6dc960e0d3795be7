// Stand-in for the Kakao SDK (com.kakao.sdk.common.util.KakaoCustomTabsClient): opens a URL in a browser, in a
// Custom Tab when a browser offering the Custom Tabs service is installed.
package com.kakao.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class KakaoCustomTabsClient {
    public static final KakaoCustomTabsClient INSTANCE = new KakaoCustomTabsClient();

    private KakaoCustomTabsClient() {
    }

    /**
     * Opens the URL in the first browser that offers Custom Tabs (no service is bound, so no connection is handed
     * back); throws UnsupportedOperationException when no browser does.
     */
    public ServiceConnection openWithDefault(Context context, Uri uri) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent("android.support.customtabs.action.CustomTabsService"), 0);
        if (services == null || services.isEmpty()) throw new UnsupportedOperationException("No browser supports Custom Tabs");
        String browser = services.get(0).serviceInfo.packageName;
        context.startActivity(view(context, uri).setPackage(browser));
        return null;
    }

    /** Opens the URL in the default browser; the platform throws ActivityNotFoundException when there is none. */
    public void open(Context context, Uri uri) { context.startActivity(view(context, uri)); }

    private static Intent view(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
