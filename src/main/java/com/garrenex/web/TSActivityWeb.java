package com.garrenex.web;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.dcproxy.framework.monindicator.MonIndicator;
import com.dcproxy.framework.utilsweb.H5WebViewManager;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.xb.utils.AppUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TSActivityWeb extends FragmentActivity {
    private boolean isFistLoading = true;
    private static Handler sHandler;
    MonIndicator monIndicator;

    private ViewGroup h5WebView;
    private ViewGroup mViewParent;

    ImageView Viewbg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "dcsdk_web_fullscreen"));

        sHandler = new Handler();
        sHandler.post(mHideRunnable);
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            decorView.setOnSystemUiVisibilityChangeListener
                    (new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Re-hide the system bars whenever their visibility changes, so they
                            // do not stay visible after the user reveals them.
                            sHandler.post(mHideRunnable);
                        }
                    });
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//软键盘弹出时调整布局，默认隐藏软键盘

        Viewbg = (ImageView) findViewById(ResourcesUtil.getViewID(this, "full_web_bgiv"));
        Viewbg.setBackgroundResource(ResourcesUtil.getDrawableId(this, "ts_splash_bg"));
        Viewbg.setVisibility(View.VISIBLE);
        monIndicator = (MonIndicator) findViewById(ResourcesUtil.getViewID(this, "monIndicator"));

        // An empty or "0" style gives five white dots and "1" gives five black dots. Any other
        // value keeps the indicator's own colors.
        if ((TextUtils.isEmpty(WWTProxyConfig.Ts_LOADVIEW_STYLE) || "0".equals(WWTProxyConfig.Ts_LOADVIEW_STYLE))) {
            monIndicator.setColors(new int[]{0xFFffffff, 0xFFffffff, 0xFFffffff, 0xFFffffff, 0xFFffffff});
        } else if ("1".equals(WWTProxyConfig.Ts_LOADVIEW_STYLE)) {
            monIndicator.setColors(new int[]{0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000});
        }

        // Called last because the SDK callbacks touch Viewbg and monIndicator, which must already
        // be looked up.
        initsdk(savedInstanceState);
    }

    public String getH5Url() {
        // review == 1 selects reviewUrl, otherwise redirectUrl. Missing config keys become empty
        // strings, and the values are appended as stored, for example partner "a" and game "7"
        // give ...?partner_type=a&gameid=7.
        if (WWTProxyConfig.review == 1) {
            return WWTProxyConfig.reviewUrl + "?partner_type=" + PlatformConfig.getInstance().getData("Ts_Partner_Type", "") + "&gameid=" + PlatformConfig.getInstance().getData("GAME_ID", "");
        } else {
            return WWTProxyConfig.redirectUrl + "?partner_type=" + PlatformConfig.getInstance().getData("Ts_Partner_Type", "") + "&gameid=" + PlatformConfig.getInstance().getData("GAME_ID", "");
        }
    }

    public String getLoginH5Url() {
        return WWTHttpUtil.getH5GameUrl();
    }

    private void initWebview() {
        // Guard against attaching the shared WebView twice.
        if (h5WebView != null) {
            return;
        }
        // add h5WebView
        mViewParent = (ViewGroup) findViewById(ResourcesUtil.getViewID(this, "full_web_webview"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        final long start = System.currentTimeMillis();

        if (h5WebView == null) {
            h5WebView = H5WebViewManager.getInstance().getWebView(TSActivityWeb.this, true);
        }
        WWTLogUtil.d("initWebview 设置webview的时间" + String.valueOf((System.currentTimeMillis() - start)) + " ms");
        h5WebView.setLayoutParams(params);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        H5WebViewManager.getInstance().getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        mViewParent.addView(h5WebView, params);
    }

    private void initsdk(final Bundle savedInstanceState) {

        WDSdk.getInstance().setResultCallback(new WWTResultCallback() {
            @Override
            public void onResult(int resultCode, final JSONObject data) {
                // 1：登录
                if (resultCode == 1) {

                    if (mViewParent == null) {
                        initWebview();
                    }

                    // The WebView is created lazily on the first login result. initWebview also
                    // returns early once h5WebView exists, so repeated logins never add a second
                    // view.
                    gotoWeb(data, 1);
                } else if (resultCode == 2) {
                    // 2：重新初始化sdk
                    initsdk(savedInstanceState);
                } else if (resultCode == 17) {
                    // 17：隐藏启动背景和加载动画
                    if (Viewbg.getVisibility() == View.VISIBLE) {
                        // The views are hidden on the UI thread. Because of the visibility check,
                        // a repeated 17 has no effect once the background is gone.
                        new Thread() {

                            @Override
                            public void run() {
                                super.run();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Viewbg.setVisibility(View.GONE);
                                        monIndicator.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }.start();
                    }
                } else {
                    // 3：支付，补充国家和货币
                    if (resultCode == 3 && data != null) {
                        try {
                            data.put("country", AppUtil.getLocalCountry());
                            data.put("currency", AppUtil.getLocalCurrency());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    gotoWeb(data, resultCode);
                }
            }
        });
        WDSdk.getInstance().init(this);
        WDSdk.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Loads the H5 URL directly, with no JavaScript result callback first.
     */
    private void gotoWeb() {
        if (isFistLoading) {
            isFistLoading = false;
            monIndicator.setVisibility(View.VISIBLE);
        }
        H5WebViewManager.getInstance().getView().post(new Runnable() {
            @Override
            public void run() {
                try {

                    String url = getH5Url();
                    H5WebViewManager.getInstance().loadUrl(url);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void gotoWeb(final JSONObject data, final int code) {
        // The loading indicator is shown only on the first result; later results leave its
        // visibility alone.
        if (isFistLoading) {
            isFistLoading = false;
            monIndicator.setVisibility(View.VISIBLE);
        }
        // Posted to the shared WebView's view so the load runs on its thread after any pending
        // layout.
        H5WebViewManager.getInstance().getView().post(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "";

                    WWTLogUtil.d("TSActivityWeb:gotoWeb, code: " + code + ", data: " + data);
                    if (data != null) {
                        // The result is passed to the page as a JavaScript call, with
                        // data.toString() inlined as an object literal. When data is null the call
                        // becomes akresultcallback(code,).
                        H5WebViewManager.
                                getInstance().
                                loadUrl("javascript:akresultcallback(" + code + "," + data.toString() + ")");
                    } else {
                        H5WebViewManager.
                                getInstance().
                                loadUrl("javascript:akresultcallback(" + code + ",)");
                    }

                    // 登录后加载H5页面
                    if (code == 1) {
                        url = getH5Url();
                        H5WebViewManager.getInstance().loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WDSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WDSdk.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WDSdk.getInstance().onPause();
        H5WebViewManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WDSdk.getInstance().onResume();
        H5WebViewManager.getInstance().onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WDSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WDSdk.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (h5WebView != null) {
            // Only if this activity attached the WebView, blank the page and drop its history
            // before destroying it. Nulling the field lets initWebview build a new one later.
            H5WebViewManager.getInstance().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            H5WebViewManager.getInstance().clearHistory();
            H5WebViewManager.getInstance().destroy();
            h5WebView = null;
        }
        WDSdk.getInstance().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WDSdk.getInstance().onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WDSdk.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            WDSdk.getInstance().onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees every key press first; a key it handles gets no default handling.
        return WDSdk.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    Runnable mHideRunnable = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run() {
            int flag;
            // API 19 and above use a fixed combined flag value; older versions only hide the
            // navigation bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag = 5894;
            } else {
                flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    };
}
