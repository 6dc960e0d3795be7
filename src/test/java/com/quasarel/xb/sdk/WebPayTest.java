/*
 * Opens web pay through WWTSDK.toPay and checks the pay web dialog: it loads the link, stays
 * visible after a failed favicon load, ignores a second link while showing, and closes on back
 * only once the player confirms. A market: link gives a toast and no dialog. After login, the
 * float page's script object, fetched from its web view, opens the dialog through toPay and
 * toStored, and the close button shuts it without asking.
 */
package com.quasarel.xb.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBSdkPayWebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web pay opens the pay web dialog on the link, once at a time, and closes as the player asks. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest extends PayTestBase {
    /**
     * Two distinct links, so each check can tell which one the dialog loaded.
     */
    private static final String SHOP = "http://127.0.0.1:18080/h5/shop", TOP_UP = "https://sdk.company.example/h5/topup";

    private View view(Dialog d, String id) {
        return d.findViewById(ResourcesUtil.getViewID(activity, id));
    }

    /**
     * The last URL handed to the dialog's web view by loadUrl, not where the page later navigated.
     */
    private String shown(Dialog d) {
        return shadowOf((WebView) view(d, "wwddpluginwp_pay_webview")).getLastLoadedUrl();
    }

    /** Back on the pay dialog, then the answer to "cancel payment?". */
    private void back(Dialog pay, String answer) {
        pay.onBackPressed();
        // The confirmation is taken as the newest dialog, so onBackPressed must create it before
        // returning.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to cancel payment?", ((TextView) view(ask, "dialog_message")).getText().toString());
        view(ask, answer).performClick();
    }

    @Test
    public void webPayOpensOnceOnTheLinkAndClosesAsThePlayerAsks() throws Exception {
        launch();
        WWTSDK.getInstance().toPay(SHOP);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof XBSdkPayWebViewDialog && pay.isShowing());
        assertEquals(SHOP, shown(pay));
        WebView page = (WebView) view(pay, "wwddpluginwp_pay_webview");
        imageFails(page, SHOP + "/favicon.ico");
        assertEquals(View.VISIBLE, page.getVisibility());
        WDSdk.getInstance().openUrl(TOP_UP);
        assertSame(pay, ShadowDialog.getLatestDialog());
        assertEquals(SHOP, shown(pay));
        back(pay, "cancel");
        assertTrue(pay.isShowing());
        back(pay, "sure");
        assertFalse(pay.isShowing());

        WDSdk.getInstance().openUrl("market://details?id=shop");
        assertEquals("Top up link error", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the float page (user centre, after login): toPay, the close button, then toStored
        server.addAccount("player3", "secret3");
        page("login");
        logIn("player3", "secret3");
        // The float button is found as the content view's last child, which holds only while
        // nothing is added after it once login ends.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        // Calls the JavaScript interface registered as sdkopenapi directly, as the page's own
        // script would.
        XBFloatJsPlugin floatPage = (XBFloatJsPlugin) shadowOf((WebView) view(ShadowDialog.getLatestDialog(),
                "wwddpluginwp_pay_webview")).getJavascriptInterface("sdkopenapi");
        floatPage.toPay(TOP_UP);
        pay = ShadowDialog.getLatestDialog();
        assertEquals(TOP_UP, shown(pay));
        view(pay, "wwddpluginwp_payment_iv_close").performClick();
        assertFalse(pay.isShowing());
        floatPage.toStored(SHOP);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(SHOP, shown(ShadowDialog.getLatestDialog()));
    }
}
