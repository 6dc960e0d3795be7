/*
 * Shows the service terms or the privacy policy in a WebView inside a dialog. setType picks the
 * page URL from the SDK language and picks the title resource name; show then displays the dialog,
 * starts the loading spinner and loads that URL. The WebViewClient hides the spinner when a page
 * finishes. It also shows an error panel and saves the failing URL when loading fails, and tapping
 * the panel reloads that URL. A static instance is kept from getInstance until dismiss.
 */
package com.quasarel.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

/**服务协议内容
 */
public class WwtServiceContentActivity extends WWTBaseDialogAct {

    private WebView ts_content_webview;
    /**
     * Single shared dialog, created on mCtx by getInstance and cleared in dismiss.
     */
    private static WwtServiceContentActivity instance;
    private final String privacyPolicy = "https://sdk.vendor.example/api/privacyPolicy/";
    private final String serviceTerms = "https://sdk.vendor.example/api/serviceTerms/";
    private final String protocolUrl = "https://www.vendor.example/static/xieyi/";
    private final String koName = "SouthKorea";
    /**
     * Empty until setType runs; show loads whatever value it holds at that moment.
     */
    private String webUrl = ""; // 加载的URL
    /**
     * Set by onReceivedError and cleared by onPageStarted, so the error panel only retries the URL
     * of the latest failure.
     */
    private String weberrorurl = "";
    private LinearLayout ts_content_ll_error;
    /**
     * Title resource name chosen by setType; loadViewLayout resolves it by name when it builds the
     * title.
     */
    private String contentTitleRes = "";

    public WwtServiceContentActivity(@NonNull Context context) {
        super(context);
    }

    public WwtServiceContentActivity(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static WwtServiceContentActivity getInstance() {
        if (instance == null) {
            synchronized (WwtServiceContentActivity.class) {
                if (instance == null) {
                    instance = new WwtServiceContentActivity(mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "ts_activity_content_v2"));//协议内容
        setTitleMessage(ResourcesUtil.getStringId(mCtx, contentTitleRes));
        showBackBtn(true);
    }

    @Override
    protected void findViewById() {
        ts_content_webview = findViewById(ResourcesUtil.getViewID(mCtx, "ts_content_webview"));
        ts_content_ll_error = findViewById(ResourcesUtil.getViewID(mCtx, "ts_content_ll_error"));
        // Settings and both clients are installed before any URL is loaded, and the error panel
        // starts hidden.
        initWebSetting();
        ts_content_ll_error.setVisibility(View.GONE);
    }


    public void onClick(View v) {

    }

    @Override
    public void processLogic() {

    }

    /**
     * @param type 1 用户协议，其他 隐私政策
     */
    public void setType(int type) {
        // Language codes zh, ZH, cn and CN use the base URL with no suffix, and lowercase "ko"
        // uses a fixed page under protocolUrl plus koName. Any other code is appended to the base
        // URL, so "en" gives serviceTerms + "en", and "KO" also falls into the default branch.
        if (type == 1) {//用户协议
            switch (WDSdk.getInstance().getSdkLanguage()) {
                case "ZH":
                case "zh":
                case "CN":
                case "cn":
                    webUrl = serviceTerms;
                    break;
                case "ko":
                    webUrl = protocolUrl + koName + "/operat.html";
                    break;
                default:
                    webUrl = serviceTerms + WDSdk.getInstance().getSdkLanguage();
                    break;
            }
            contentTitleRes = "xb_agree_tv_two_title";
        } else {//隐私政策
            switch (WDSdk.getInstance().getSdkLanguage()) {
                case "ZH":
                case "zh":
                case "CN":
                case "cn":
                    webUrl = privacyPolicy;
                    break;
                case "ko":
                    webUrl = protocolUrl + koName + "/privacy.html";
                    break;
                default:
                    webUrl = privacyPolicy + WDSdk.getInstance().getSdkLanguage();
                    break;
            }
            contentTitleRes = "xb_agree_tv_four_title";
        }
    }

    @Override
    public void show() {
        // The dialog is shown before the load starts, and the spinner started here is closed in
        // onPageFinished.
        super.show();
        showLoadingDialog();
        WWTLogUtil.d("loadUrl: " + webUrl);
        ts_content_webview.loadUrl(webUrl);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void setListener() {
        // A tap retries only when a failure has stored a URL; with an empty weberrorurl it does
        // nothing.
        ts_content_ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(weberrorurl)) {
                    showLoadingDialog();
                    WWTLogUtil.e("loadWebErrorUrl: " + weberrorurl);
                    ts_content_webview.loadUrl(weberrorurl);
                }
            }
        });
    }

    //初始化
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        WebSettings webSettings = ts_content_webview.getSettings();
        webSettings.setUseWideViewPort(true);//适配手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        //渲染优先级（高，正常，低）
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //允许加载JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //让webView能够访问文件
        webSettings.setAllowFileAccess(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //允许javascript获取本地存储的Local Storage
        webSettings.setDomStorageEnabled(true);
        //允许javascript使用Database存储
        webSettings.setDatabaseEnabled(true);
        //设置定位
        webSettings.setGeolocationEnabled(true);
        //我设置的是单列的
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持通过javascript打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Content access is only set on Honeycomb or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(true);
        }
        // File URLs may only reach other file URLs on Jelly Bean or later, so the setting is gated
        // to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //允许file URL中的脚本访问其他file URL
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //自动加载图片
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            // Before KitKat, images are not loaded automatically.
            webSettings.setLoadsImagesAutomatically(false);
        }
        // 设置WebViewClient
        ts_content_webview.setWebViewClient(new MyWebViewClient());
        // 设置WebChromeClient
        ts_content_webview.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * 加载中
     */
    private void showLoadingDialog() {
        // The spinner is attached to the SDK's activity from WDSdk rather than to this dialog, and
        // closeLoadingDialog hides it on that same activity.
        ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
    }

    /**
     * 关闭加载dialog
     */
    private void closeLoadingDialog() {
        ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
    }

    // WebChromeClient
    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // 旧版本WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            WWTLogUtil.d("16(Android 4.1.2) <= API <= 20(Android 4.4W.2)回调此方法");
        }


        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            WWTLogUtil.d("API >= 21(Android 5.0.1)回调此方法");
            return true;
        }

    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            WWTLogUtil.d("shouldOverrideUrlLoading : " + url);
            if (url.indexOf("://") == -1) {
                url = "http://" + url;
            }

            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CookieManager.getInstance().getCookie(url);
            // Hides the spinner that show or the retry tap started.
            closeLoadingDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page start hides the error panel and forgets the last failing URL, so an
            // old failure never lingers during a later load.
            ts_content_ll_error.setVisibility(View.GONE);
            weberrorurl = "";
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error shows the retry panel and records the URL that failed, which the
            // panel's click listener reloads.
            ts_content_ll_error.setVisibility(View.VISIBLE);
            weberrorurl = failingUrl;
        }


    }

}
