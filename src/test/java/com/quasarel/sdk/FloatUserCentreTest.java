/*
 * Exercises the user-centre web page reached from the floating button, through its JS plugin
 * object. With isPop set to 1, login shows the bind dialog before the float button appears.
 * Closing that dialog lets the test call the plugin's bindAccount, switchAccount, toStored and
 * toPay. payPage opens a pay page, reads the URL the pay WebView last loaded and closes the
 * dialog, so each call starts with the pay dialog closed.
 */
package com.quasarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.quasarel.sdk.activity.WwtFirstLoginActivity;
import com.quasarel.sdk.activity.XBBindPlatformActivity;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBSdkPayWebViewDialog;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The floating button opens the user centre, whose page binds, switches account and opens the store. */
@RunWith(RobolectricTestRunner.class)
public class FloatUserCentreTest extends AccountTestBase {

    /**
     * store true goes through toStored and false goes through toPay, and both must show the shared
     * XBSdkPayWebViewDialog instance.
     */
    private String payPage(XBFloatJsPlugin centre, boolean store, String url) {
        if (store) centre.toStored(url);
        else centre.toPay(url);
        Dialog pay = XBSdkPayWebViewDialog.getInstance(activity);
        assertTrue(pay.isShowing());
        String loaded = shadowOf((WebView) view(pay, "wwddpluginwp_pay_webview")).getLastLoadedUrl();
        tap(pay, "wwddpluginwp_payment_iv_close");
        return loaded;
    }

    @Test
    public void theUserCentreBindsSwitchesAndOpensTheStore() {
        server.isPop = 1;
        server.addAccount("dave01", "davepw01");
        server.addAccount("erin02", "erinpw02", "erin@example.com");
        launch();
        login("dave01", "davepw01");
        // With isPop 1 the bind dialog comes first, and the float button does not exist yet.
        assertNull(floatButton());
        tap(front(XBBindPlatformActivity.class), "ts_iv_close");
        openUserCentre().bindAccount();
        front(XBBindPlatformActivity.class);
        // Binding from the centre opens the bind dialog and takes the centre page off screen.
        assertFalse(XBSdkWebViewDialog.getInstance(activity).isShowing());
        tap(front(XBBindPlatformActivity.class), "ts_iv_close");

        openUserCentre().switchAccount();
        loginInDialog0("erin02", "erinpw02");
        waitFor("the second login", () -> count(3) == 2);
        XBFloatJsPlugin centre = openUserCentre();
        WebView page = (WebView) view(XBSdkWebViewDialog.getInstance(activity), "wwddpluginwp_pay_webview");
        // A logo that fails to load must not hide the page, which stays VISIBLE.
        imageFails(page, "http://127.0.0.1:18080/h5/logo.png");
        assertEquals(View.VISIBLE, page.getVisibility());
        centre.bindAccount();
        // erin's account was added with an e-mail, so bindAccount only shows the already-bound
        // toast.
        assertEquals(ResourcesUtil.getStringFormResouse(activity, "xb_account_has_binded"), ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:18080/store?item=1", payPage(centre, true, "http://127.0.0.1:18080/store?item=1"));
        // An outside https URL is loaded unchanged, the same as the local store URL.
        assertEquals("https://pay.example/order/2", payPage(centre, false, "https://pay.example/order/2"));
    }
}
