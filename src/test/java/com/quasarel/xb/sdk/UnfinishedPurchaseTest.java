package com.quasarel.xb.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A purchase the store charged but the server never checked is checked and consumed later, once. */
@RunWith(RobolectricTestRunner.class)
public class UnfinishedPurchaseTest extends PayTestBase {

    /**
     * The page pays and the store charges, but the check of the purchase doesn't go through: the server answers the
     * order, then (its lock held meanwhile) the check finds it with another signing key and is refused.
     */
    private void payButFailTheCheck(String product) throws InterruptedException {
        int from = results.size();
        String key = server.secretKey;
        synchronized (server) {
            page("pay", "{\"productId\":\"" + product + "\",\"roleId\":\"r7\",\"serverId\":\"s2\"}");
            Dialog ordering = ShadowDialog.getLatestDialog();
            while (ordering.isShowing()) {
                server.wait(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.secretKey = "not-the-game-secret";
        }
        waitFor("the failed check", () -> results.subList(from, results.size()).stream().anyMatch(r -> r.startsWith("11 ")));
        server.secretKey = key;
    }

    @Test
    public void aPaidPurchaseNeverCheckedIsCheckedAndConsumedOnce() throws Exception {
        storesOn();
        launch();
        server.addAccount("player7", "secret7");
        page("login");
        logIn("player7", "secret7");
        BillingClient.setPaid(true);
        IapHelper.setPaid(true);
        payButFailTheCheck("gem1");
        server.payPartner = 133;
        payButFailTheCheck("gem2");
        assertEquals(1, UserDateCacheUtil.getGoogleWalletRecord(activity).size());
        assertEquals(1, UserDateCacheUtil.getSamsungWalletRecord(activity).size());

        // the app starts again: Samsung's owned list at init finds its purchase
        controller.pause().stop().destroy();
        int from = results.size();
        start();
        assertEquals("r7", awaitPaid(from).getString("roleid"));
        assertEquals(2, server.requests("/pay/samsungPay").size());
        assertTrue(UserDateCacheUtil.getSamsungWalletRecord(activity).isEmpty());

        // the game asks Google Play for unfinished purchases
        from = results.size();
        WWTSDK.getInstance().googleQueryPurchase();
        assertEquals("s2", awaitPaid(from).getString("server_id"));
        assertEquals("Replacement Order Success[gem1]", ShadowToast.getTextOfLatestToast());
        assertTrue(UserDateCacheUtil.getGoogleWalletRecord(activity).isEmpty());

        // asking again finds nothing left
        WWTSDK.getInstance().googleQueryPurchase();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.requests("/pay/googlePay").size());
    }
}
