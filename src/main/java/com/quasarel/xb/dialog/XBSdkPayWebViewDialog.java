/*
 * Dialog that shows a payment page in a WebView and keeps the host activity in immersive
 * full-screen mode while open. getInstance hands out one shared dialog; callers set the URL with
 * setWapurl and then call show, which configures the WebView, checks the URL and loads it.
 * MyWebViewClient sends phone, SMS, mail and map links to external apps, and it swaps the WebView
 * for an error text when loading fails. The close button, a confirmed back press and an invalid
 * URL all end in dismiss. dismiss notifies the CloseListener and clears the shared instance, so
 * the next getInstance builds a new dialog.
 */
package com.quasarel.xb.dialog;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.Window;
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
import com.quasarel.util.base.WWTLogUtil;

public class XBSdkPayWebViewDialog extends Dialog {
	private static final String TAG = "WWTSDK";
	private String    wapurl = null;
	private String mTime = "";
	/**
	 * Must be an Activity, because the UI-flag code and dismiss cast it to one.
	 */
	private Context mCtx;
	private WebView mWebView;
	private ImageView wwddpluginwp_payment_iv_close;
	private TextView wwddpluginwp_tv_webview_loaderror;

	/**
	 * Static handler created on the thread that calls setSystemUiVisibility, so that thread needs
	 * a Looper.
	 */
	private static Handler sHandler;
	Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Before KitKat only the navigation bar is hidden; from KitKat the immersive-sticky
            // set also hides the status bar and lays content out under both bars.
            int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            ((Activity)mCtx).getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    };

	/**
	 * Applies the hide flags and re-posts them whenever the system UI visibility changes, so bars
	 * that reappear are hidden again.
	 */
	public void setSystemUiVisibility(){
        sHandler = new Handler();
        sHandler.post(mHideRunnable);
        ((Activity)mCtx).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                sHandler.post(mHideRunnable);
            }
        });
    }
	
	public XBSdkPayWebViewDialog(Context context) {
		// Outside touches and cancel are disabled below, so only the close button, the back
		// handling or show's URL check closes the dialog.
		super(context, ResourcesUtil.getStyleId(context, "XBSdkPluginWP_Translucent_dialog"));
		this.mCtx = context;
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		loadViewLayout();
		findViewById();
		setListener();
	}

	private static XBSdkPayWebViewDialog instance;

	/**
	 * The context is used only when a new dialog is built; while an instance exists, a different
	 * context passed here is ignored.
	 */
	public static XBSdkPayWebViewDialog getInstance(Context context) {
		if (instance == null) {
			synchronized (XBSdkPayWebViewDialog.class) {
				if (instance == null) {
					instance = new XBSdkPayWebViewDialog(context);
				}
			}
		}
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs during the first show, so immersive mode starts once the dialog is created.
		this.setSystemUiVisibility();
	}
	
	public void setWapurl(String wapurl){
		this.wapurl = wapurl;
	}

	protected void loadViewLayout() {
		this.setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_web_pay_floatview"));
		this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
    
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

	protected void findViewById() {
		// The WebView fills its parent, and the error text starts hidden until a load error shows
		// it.
		mWebView = (WebView) findViewById(ResourcesUtil.getViewID(mCtx, "wwddpluginwp_pay_webview"));
		wwddpluginwp_payment_iv_close = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "wwddpluginwp_payment_iv_close"));
		wwddpluginwp_tv_webview_loaderror = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "wwddpluginwp_tv_webview_loaderror"));
		if (mWebView != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mWebView.setLayoutParams(layoutParams);
			mWebView.setVisibility(View.VISIBLE);
		}
		if (wwddpluginwp_tv_webview_loaderror != null) {
			wwddpluginwp_tv_webview_loaderror.setVisibility(View.GONE);
		}
	}

	protected void setListener() {
		// Dismissing runs dismiss, which also reaches the close listener.
		wwddpluginwp_payment_iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				XBSdkPayWebViewDialog.this.dismiss();
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		});
	}
	
	CloseListener closeListener = null;

    public void setCloseListener(CloseListener l) {
        this.closeListener = l;
    }
	
	public interface CloseListener {
        void onClose();
    }

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void show() {
		super.show();
		// Records the show time as a millisecond string.
		mTime = "" + System.currentTimeMillis();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// File access is off, while content access stays on from Honeycomb.
		webSettings.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        webSettings.setAllowContentAccess(true);
	    }
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        webSettings.setAllowFileAccessFromFileURLs(false);
	        webSettings.setAllowUniversalAccessFromFileURLs(false);
	    }
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
		// Images load automatically only from KitKat; on older versions automatic image loading is
		// switched off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // Only http and https URLs are loaded; a null or other URL shows a toast and dismisses the
        // dialog, which also notifies the close listener.
        if(!URLUtil.isHttpUrl(wapurl) && !URLUtil.isHttpsUrl(wapurl)){
			Toast.makeText(mCtx, "Top up link error", Toast.LENGTH_SHORT).show();
        	this.dismiss();
        	return;
        }
		mWebView.loadUrl(wapurl);
        WWTLogUtil.d("XBSdkWebViewDialog show. wapurl: " + wapurl);
        mWebView.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	/**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
    	// Back only closes after confirmation.
    	WapPayDialogHelper.createGameDialog(mCtx, "Are you sure to cancel payment?", true, new WapPayAlertDailog.GameDialogListener() {
	     	 @Override
	     	 public void onclick() {
	     		XBSdkPayWebViewDialog.this.dismiss();
	     	 }
	    });
    }

	
	final class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading : " + url);
			// Web links stay in the WebView through the default handling.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				return super.shouldOverrideUrlLoading(view, url);
			} else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=") || url.startsWith("maps:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
				    intent.setData(Uri.parse(url));
				    // Other apps open these schemes; true stops the WebView from loading them, and
				    // a missing handler is only logged.
				    mCtx.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.d(TAG, "Error opening external app " + url + ": " + e.toString());
				}
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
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
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			// When the page itself fails to load, the WebView is hidden and the error text is shown
			// for the rest of this instance; a failed image or other sub-resource leaves the page.
			super.onReceivedError(view, request, error);
			Log.d(TAG, "onReceivedError : [errorCode: " + error.getErrorCode() + ", errorDes: " + error.getDescription() + "]");
			if (request.isForMainFrame() && mWebView != null) {
				mWebView.setVisibility(View.GONE);
			}
			if (request.isForMainFrame() && wwddpluginwp_tv_webview_loaderror != null) {
				wwddpluginwp_tv_webview_loaderror.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The default handling cancels the load. The view is then swapped for the error text
			// for any SSL error, whether the failing request was the main page or a sub-resource.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the back key to the confirmation flow and consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void dismiss() {
		// Detaching the visibility listener stops re-hiding the bars after close.
		super.dismiss();
		((Activity)mCtx).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
		// Runs on every dismiss, including the invalid-URL path in show.
		if (closeListener != null) closeListener.onClose();
		if (instance != null) {
			// Clearing the singleton means the next getInstance creates a fresh dialog with
			// whatever context it is given.
			instance = null;
		}
	}
}
