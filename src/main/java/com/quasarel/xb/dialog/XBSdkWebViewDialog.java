/*
 * Shows a full-screen dialog that cannot be cancelled by touch and hosts a WebView for a web
 * top-up page, while keeping the host Activity's system bars hidden. A caller gets the shared
 * dialog from getInstance, stores the address with setWapurl and calls show. show configures the
 * WebView, attaches a script bridge and loads the page; for a non-http(s) address it shows a toast
 * and closes instead. The close button and a confirmed back press both dismiss the dialog and then
 * notify the CloseListener. dismiss clears the shared instance, so the next getInstance call
 * builds a new dialog.
 */
package com.quasarel.xb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevia.sdk.plugin.ui.WapPayAlertDailog;
import com.galdevia.sdk.plugin.ui.WapPayDialogHelper;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class XBSdkWebViewDialog extends Dialog {
    private static final String TAG = XBSdkWebViewDialog.class
            .getSimpleName();

    /**
     * Shared dialog handed out by getInstance; dismiss sets it to null, so after each dismiss the
     * next getInstance builds a new dialog with the Context it is given.
     */
    private static XBSdkWebViewDialog instance = null;

    private String wapurl = null;
    /**
     * Host Context; mHideRunnable, setSystemUiVisibility and dismiss cast it to Activity, so a
     * non-Activity Context throws ClassCastException there.
     */
    private Context mCtx;

    private ImageView wwddpluginwp_payment_iv_close;
    private WebView mWebView;
    private TextView wwddpluginwp_tv_webview_loaderror;

    /**
     * Static, so every setSystemUiVisibility call replaces it, and the change listener posts
     * through whichever Handler was created last.
     */
    private static Handler sHandler;
    /**
     * From KitKat on it uses immersive-sticky flags, so bars revealed by a swipe hide again by
     * themselves; older versions only hide the navigation bar. The flags go on the Activity's
     * decor view, not the dialog's window.
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            int flags = 0;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                flags = View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            ((Activity) mCtx).getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    };

    CloseListener closeListener = null;

    public interface CloseListener {
        public void onClose();
    }

    /**
     * Creates a Handler on the calling thread, which is the UI thread when reached from onCreate,
     * and posts the hide once. It then posts the hide again on each visibility change so the bars
     * stay hidden; dismiss removes this listener.
     */
    public void setSystemUiVisibility() {
        sHandler = new Handler();
        sHandler.post(mHideRunnable);
        ((Activity) mCtx).getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        sHandler.post(mHideRunnable);
                    }
                });
    }

    /**
     * 单例模式
     * @param ctx
     * @return
     */
    public static XBSdkWebViewDialog getInstance(Context ctx) {
        // Only the first caller's Context is kept until dismiss resets the instance; any other
        // Context passed in before then is ignored.
        if (instance == null) {
            synchronized (XBSdkWebViewDialog.class) {
                if (instance == null) {
                    instance = new XBSdkWebViewDialog(ctx);
                }
            }
        }
        return instance;
    }

    public XBSdkWebViewDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "XBSdkPluginWP_Translucent_dialog"));
        mCtx = context;

        // The title-less window is requested here, before loadViewLayout calls setContentView,
        // because window features cannot be requested once content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Outside touches and default cancelling are both off; the dialog closes through the close
        // button, the confirm prompt in onBackPressed, or show rejecting the address.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Order matters: the layout must be set before views are looked up, and setListener
        // dereferences the close button, so the layout must contain it.
        loadViewLayout();
        findViewById();
        setListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在渲染之前保持无标题、全屏显示
        setSystemUiVisibility();
    }

    /**
     * Must be set before show, which reads it to choose between loading the page and closing.
     */
    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    protected void loadViewLayout() {
        int layoutId = ResourcesUtil.getLayoutId(mCtx, "wwddpluginwp_global_floatview_h5");
        setContentView(layoutId);
        // Makes the dialog window fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    }

    /**
     * Converts dp to pixels with the screen density, rounding to the nearest pixel: 55 dp at
     * density 2.0 gives 55 × 2 + 0.5 = 110.5, truncated to 110.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    protected void findViewById() {
        mWebView = (WebView) findViewById(ResourcesUtil.getViewID(mCtx, "wwddpluginwp_pay_webview"));
        wwddpluginwp_payment_iv_close = (ImageView) this.findViewById(ResourcesUtil.getViewID(mCtx, "wwddpluginwp_payment_iv_close"));


        wwddpluginwp_tv_webview_loaderror = (TextView) this.findViewById(ResourcesUtil.getViewID(mCtx, "wwddpluginwp_tv_webview_loaderror"));


        if (mWebView != null) {
            RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            // The height is 55 dp in pixels plus 470 raw pixels, so at density 2.0 it is 110 + 470
            // = 580 px. The WebView's parent must be a RelativeLayout, or this cast fails.
            webViewParams.height = dip2px(mCtx, 55.0f) + 470;
            mWebView.setLayoutParams(webViewParams);
            mWebView.setVisibility(View.VISIBLE);
        }
        // The error text starts hidden; the WebViewClient shows it when the main page or the SSL
        // handshake fails.
        if (wwddpluginwp_tv_webview_loaderror != null) {
            wwddpluginwp_tv_webview_loaderror.setVisibility(View.GONE);
        }
    }

    protected void setListener() {
        // Dismisses first and then tells the listener, so onClose runs after the dialog is gone
        // and the shared instance is cleared.
        wwddpluginwp_payment_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (null != closeListener) {
                    closeListener.onClose();
                }
            }

        });
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void show() {
        // Settings, clients and the script bridge are applied after the window is shown, and again
        // on every show call.
        super.show();

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setSupportMultipleWindows(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // The page gets no file or content URL access, and from Jelly Bean on, pages loaded from
        // files cannot reach other origins.
        webSetting.setAllowFileAccess(false);

        //API 11 及以上设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setAllowContentAccess(false);
        }

        //Android版本大于等于4.1设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }

        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Images load automatically only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        // 設置js接口
        XBFloatJsPlugin js = new XBFloatJsPlugin();
        // Exposes the plugin to page scripts under the name sdkopenapi.
        js.init(mCtx);
        mWebView.addJavascriptInterface(js, "sdkopenapi");

        // Only http or https addresses are loaded; anything else shows a toast and dismisses the
        // dialog.
        if (URLUtil.isHttpUrl(wapurl) || URLUtil.isHttpsUrl(wapurl)) {
            mWebView.loadUrl(wapurl);
            WWTLogUtil.d("XBSdkWebViewDialog show. wapurl: " + wapurl);
            UserData userData = WWTProxyConfig.getInstance().getUserData();
            // Without user data the page still loads; only the user-data step below is skipped.
            if (userData == null) {
                WWTLogUtil.e("XBSdkWebViewDialog show. userData is " + userData);
                return;
            }

            WWTLogUtil.d("XBSdkWebViewDialog show. uid: " + userData.getUid());
            JSONObject jsData;
            // Gathers uid, nickname, account type, email, game id and session token; a
            // JSONException here is rethrown unchecked.
            try {
                jsData = new JSONObject();
                jsData.put("uid", userData.getUid());
                jsData.put("nickName", userData.getNickname());
                jsData.put("accountType", userData.getAccountType());
                jsData.put("email", userData.getEmail());
                jsData.put("gameid", WWTProxyConfig.getGameId());
                jsData.put("token", userData.getSessionid());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            final JSONObject finalData = jsData;
            // Posted to the WebView's message queue, so it runs on the UI thread after the current
            // work; it logs only the uid.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // the session token is kept out of the log
                    WWTLogUtil.d("XBSdkWebViewDialog show. data is ready, uid: " + finalData.optString("uid"));
                }
            });

        } else {
            Toast.makeText(mCtx, "Top up link error", Toast.LENGTH_SHORT).show();
            dismiss();
        }


    }

    @Override
    public void onBackPressed() {

        // Asks for confirmation instead of closing. Only the confirm callback dismisses and
        // notifies the listener, so declining leaves the page open.
        WapPayDialogHelper.createGameDialog(mCtx, "Are you sure to cancel payment?", true,
                new WapPayAlertDailog.GameDialogListener() {
                    @Override
                    public void onclick() {
                        dismiss();
                        if (null != closeListener) {
                            closeListener.onClose();
                        }
                    }
                });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to onBackPressed and consumed by returning true, so no default key
        // handling follows; other keys get the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ((Activity) mCtx).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        if (null != instance) {
            instance = null;
        }
    }

    /**
     * Keeps http(s) navigation inside the WebView and hands phone, SMS, mail and map links to
     * other apps. When loading fails, it replaces the WebView with the error text.
     */
    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading : " + url);
            // Returning the base result lets the WebView load the address itself.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Otherwise allow the OS to handle things like tel, mailto, etc.
            if (url.startsWith("tel:")
                    || url.startsWith("sms:")
                    || url.startsWith("mailto:")
                    || url.startsWith("geo:0,0?q=")
                    || url.startsWith("maps:")
                    ) {
                // A link such as tel: opens through an ACTION_VIEW intent; if no app can open it,
                // the error is only logged. True is still returned, so the WebView never tries to
                // load these schemes.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mCtx.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log.d(TAG, "Error opening external app " + url + ": " + ex.toString());
                }
                return true;
            }

            // Other schemes fall through to the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished : " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted : " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload takes a WebResourceRequest and is delivered only on Android 6.0 and
            // later.
            super.onReceivedError(view, request, error);
            Log.d(TAG, "onReceivedError : [errorCode: " + error.getErrorCode() + ", errorDes: " + error.getDescription() + "]");
            // Only the page itself failing hides it; a failed image or other sub-resource does not.
            if (request.isForMainFrame() && mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            if (request.isForMainFrame() && wwddpluginwp_tv_webview_loaderror != null) {
                wwddpluginwp_tv_webview_loaderror.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the load; after any certificate error the WebView is
            // then replaced by the error text.
            super.onReceivedSslError(view, handler, error);
            Log.d(TAG, "onReceivedSslError : " + error);
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            if (wwddpluginwp_tv_webview_loaderror != null) {
                wwddpluginwp_tv_webview_loaderror.setVisibility(View.VISIBLE);
            }
        }
    }
}
