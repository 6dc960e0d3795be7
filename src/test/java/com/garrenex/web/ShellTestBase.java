package com.garrenex.web;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dcproxy.framework.utilsweb.H5WebViewManager;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.stub.server.GameServer;
import com.quasarel.util.base.PlatformConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Starts the stand-in game server and the shell as a player does, and records what reaches the page. */
public abstract class ShellTestBase {
    protected GameServer server;
    protected ActivityController<TSActivityWeb> controller;
    protected TSActivityWeb activity;
    /** Each result the page received, as "code data". */
    protected final List<String> results = new ArrayList<>();

    @Before
    public void startServer() {
        server = GameServer.get().start();
        server.reset();
    }

    /** Launches the shell and waits until the SDK's init result made the WebView load the game page. */
    protected TSActivityWeb launch() {
        start();
        waitFor("the game page", () -> H5WebViewManager.getInstance().getView() != null
                && lastUrl() != null && lastUrl().startsWith("http"));
        return activity;
    }

    /** Launches the shell; from then on every result the page receives is recorded. */
    protected TSActivityWeb start() {
        controller = Robolectric.buildActivity(TSActivityWeb.class).create();
        record();
        activity = controller.start().postCreate(null).resume().visible().get();
        return activity;
    }

    /** Wraps the shell's result callback so each result is kept before the shell handles it. */
    protected void record() {
        final WWTResultCallback shell = WDSdk.getInstance().getResultCallback();
        if (shell == null || shell.getClass().getEnclosingClass() == ShellTestBase.class) {
            return;
        }
        WDSdk.getInstance().setResultCallback(new WWTResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                results.add(code + " " + data);
                shell.onResult(code, data);
                record();
            }
        });
    }

    /** Writes a setting into the loaded platform_config.properties, as a channel build's file would hold it. */
    protected static void config(String key, String value) {
        PlatformConfig.init(RuntimeEnvironment.getApplication());
        try {
            Field props = PlatformConfig.class.getDeclaredField("props");
            props.setAccessible(true);
            ((Properties) props.get(PlatformConfig.getInstance())).setProperty(key, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page's WebView reports that one of its images failed to load. */
    protected void imageFails(WebView page, String url) {
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        shadowOf(page).getWebViewClient().onReceivedError(page, image, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "not found"; }
        });
    }

    /** Runs the main looper until condition holds, while the HTTP threads answer. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what + "; results: " + results);
    }

    /** Waits until a result with this code reached the page and returns its data. */
    protected JSONObject awaitResult(int code) {
        waitFor("result " + code, () -> find(code) != null);
        return find(code);
    }

    protected JSONObject find(int code) {
        for (String r : results) {
            if (r.startsWith(code + " ")) {
                try {
                    return new JSONObject(r.substring(r.indexOf(' ') + 1));
                } catch (Exception e) {
                    return new JSONObject();
                }
            }
        }
        return null;
    }

    /** The game page calls the open API bridge "sdkopenapi", e.g. page("login") or page("pay", orderJson). */
    protected void page(String method, String... args) {
        Object bridge = shadowOf(webView()).getJavascriptInterface("sdkopenapi");
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
            m.setAccessible(true);
            m.invoke(bridge, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected WebView webView() {
        return (WebView) H5WebViewManager.getInstance().getView();
    }

    protected String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }
}
