/*
 * Keeps one process-wide WebView for the H5 game and rebuilds it when a different activity asks
 * for it or after destroy. When a real page load finishes, it reports result code 17 to the game's
 * result callback. loadUrl marks any non-javascript load as pending in pageLoading, and the
 * WebViewClient clears that flag and fires the callback on the first matching onPageFinished.
 * loadDataWithBaseURL and destroy clear the flag without a callback. The optional bridge exposes
 * the game's login, logout, pay and role calls to page JavaScript as the object sdkopenapi, and it
 * reposts each call onto the main thread.
 */
package com.dcproxy.framework.utilsweb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONObject;

/** Owns the one WebView that shows the H5 game and the bridge the game page calls. */
public class H5WebViewManager {
    private static final String JS_NAME = "sdkopenapi";
    /**
     * The result code sent to WWTResultCallback when a page load started through loadUrl finishes.
     */
    private static final int RESULT_PAGE_READY = 17;
    private static H5WebViewManager instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private WebView webView;
    /**
     * True from a non-javascript loadUrl until the first qualifying onPageFinished, so each such
     * load reports ready at most once.
     */
    private boolean pageLoading;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public static synchronized H5WebViewManager getInstance() {
        if (instance == null) instance = new H5WebViewManager();
        return instance;
    }

    /** The game WebView of this activity (a new one after destroy or for another activity); bridge: register the game bridge. */
    public WebView getWebView(Activity activity, boolean bridge) {
        // The existing view is reused only when it was built on this same activity. Otherwise the
        // old view is destroyed first, so the manager never holds two game views.
        if (webView != null && webView.getContext() == activity) return webView;
        destroy();
        webView = new WebView(activity);
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Finishes are ignored while no loadUrl is pending, and also for about: and data:
                // pages. The flag is cleared before the callback runs.
                if (!pageLoading || url == null || url.startsWith("about:") || url.startsWith("data:")) return;
                pageLoading = false;
                WWTResultCallback cb = WDSdk.getInstance().getResultCallback();
                if (cb != null) cb.onResult(RESULT_PAGE_READY, new JSONObject());
            }
        });
        // Without bridge, the page gets no sdkopenapi object.
        if (bridge) webView.addJavascriptInterface(new GameBridge(), JS_NAME);
        return webView;
    }

    public WebView getView() {
        return webView;
    }

    /** A javascript: URL runs in the current page; any other URL is a new page load that ends in result 17. */
    public void loadUrl(String url) {
        if (webView == null || url == null) return;
        // A javascript: URL runs script in the current page instead of starting a load, so it must
        // not arm the ready report.
        if (!url.startsWith("javascript:")) pageLoading = true;
        webView.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView == null) return;
        // Inline data loads disarm any pending ready report and never trigger one themselves.
        pageLoading = false;
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void clearHistory() {
        if (webView != null) webView.clearHistory();
    }

    public void onPause() {
        if (webView != null) webView.onPause();
    }

    public void onResume() {
        if (webView != null) webView.onResume();
    }

    public void destroy() {
        if (webView == null) return;
        WebView v = webView;
        // The field is cleared before teardown, so the next getWebView builds a new view.
        webView = null;
        pageLoading = false;
        // The view is detached from its parent and loses the bridge before WebView.destroy runs.
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        v.removeJavascriptInterface(JS_NAME);
        v.destroy();
    }

    /** Calls from the game page; they arrive on a WebView thread and go to the open API on the main thread. */
    static final class GameBridge {
        private static void post(Runnable r) {
            MAIN.post(r);
        }

        @JavascriptInterface
        public void login() {
            WWTLogUtil.d("sdkopenapi login");
            post(() -> WDSdk.getInstance().login());
        }

        @JavascriptInterface
        public void logout() {
            WWTLogUtil.d("sdkopenapi logout");
            post(() -> WDSdk.getInstance().logout());
        }

        @JavascriptInterface
        public void pay(String orderJson) {
            WWTLogUtil.d("sdkopenapi pay");
            // The order JSON string is passed through to WDSdk without being parsed here.
            post(() -> WDSdk.getInstance().pay(orderJson));
        }

        @JavascriptInterface
        public void createRole(String roleJson) {
            post(() -> WDSdk.getInstance().createRole(roleJson));
        }

        @JavascriptInterface
        public void enterGame(String roleJson) {
            post(() -> WDSdk.getInstance().enterGame(roleJson));
        }

        @JavascriptInterface
        public void roleUpLevel(String roleJson) {
            post(() -> WDSdk.getInstance().roleUpLevel(roleJson));
        }
    }
}
