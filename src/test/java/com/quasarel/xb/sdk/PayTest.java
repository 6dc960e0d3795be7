/*
 * Drives the page's pay job through the PayTestBase helpers. The fake server's order names a
 * payment partner, and payPartner switches it among 1, 133, 134 and an unknown 99. For each store
 * an unpaid fake gives a result starting with 11 before any verification. A paid fake is verified
 * on that store's endpoint and gives 9 followed by the order as JSON. First-purchase statistics
 * count once per role, a refused order shows the server's error toast, and an unknown partner is
 * verified through Google.
 */
package com.quasarel.xb.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.onestore.iap.OneStoreClient;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.sdk.activity.WwtFirstLoginActivity;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The page's pay goes through the server's order to the store of the order's partner and back. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends PayTestBase {

    @Test
    public void payGoesToTheOrdersStoreAndOnlyAVerifiedPurchaseSucceeds() throws Exception {
        storesOn();
        launch();
        server.addAccount("player1", "secret1");
        // Paying before login opens the first-login dialog and sends no order request.
        page("pay", "{\"productId\":\"gem1\",\"roleId\":\"r1\"}");
        assertTrue(WWTBaseDialog.getCurrentDialog() instanceof WwtFirstLoginActivity);
        assertTrue(server.requests("/pay/order").isEmpty());
        String uid = logIn("player1", "secret1").getString("uid");

        // Google Play (partner 1): unpaid fails and keeps nothing; paid is verified, consumed, bought again
        assertTrue(pay("gem1", "r1").startsWith("11 "));
        assertTrue(server.requests("/pay/googlePay").isEmpty());
        // No Google wallet record is kept after the unpaid attempt, and none remains after a
        // verified purchase.
        assertTrue(UserDateCacheUtil.getGoogleWalletRecord(activity).isEmpty());
        BillingClient.setPaid(true);
        // substring(2) strips the "9 " prefix and leaves the order JSON.
        JSONObject paid = new JSONObject(pay("gem1", "r1").substring(2));
        List<Map<String, String>> checks = server.requests("/pay/googlePay");
        assertEquals(1, checks.size());
        // The verified order id matches the returned order, whose uid comes from the login and
        // whose server and role come from the order.
        assertEquals(paid.getString("orderid"), checks.get(0).get("orderid"));
        assertEquals(uid, paid.getString("uid"));
        assertEquals("s1", paid.getString("server_id"));
        assertEquals("r1", paid.getString("roleid"));
        assertTrue(UserDateCacheUtil.getGoogleWalletRecord(activity).isEmpty());
        waitFor("the first-purchase event", () -> statistics("first_purchase") == 1);
        // After consumption the same product can be bought again, giving a second Google
        // verification.
        assertTrue(pay("gem1", "r1").startsWith("9 "));

        // Samsung (133) and ONE store (134, checked on its own https host); a new role's first pay
        server.payPartner = 133;
        assertTrue(pay("gem2", "r1").startsWith("11 "));
        IapHelper.setPaid(true);
        assertEquals("r1", new JSONObject(pay("gem2", "r1").substring(2)).getString("roleid"));
        assertEquals(1, server.requests("/pay/samsungPay").size());
        server.payPartner = 134;
        assertTrue(pay("gem3", "r2").startsWith("11 "));
        OneStoreClient.setPaid(true);
        assertEquals("r2", new JSONObject(pay("gem3", "r2").substring(2)).getString("roleid"));
        assertEquals(1, server.requests("/pay/oneStorePay").size());
        // r2's first pay brings the first-purchase count to 2, while r1's later pays added none.
        waitFor("r2's first-purchase event", () -> statistics("first_purchase") == 2);

        // an order the server refuses; a partner the code doesn't know goes to Google
        assertTrue(pay("", "r1").startsWith("11 "));
        assertEquals(WWTHttpApi.ErroCodeMsg(417), ShadowToast.getTextOfLatestToast());
        server.payPartner = 99;
        assertTrue(pay("gem4", "r2").startsWith("9 "));
        // Three Google verifications: gem1 twice, plus gem4 under the unknown partner.
        assertEquals(3, server.requests("/pay/googlePay").size());
        assertTrue(ShadowToast.showedToast("This version does not support the current payment method."));
        assertEquals(2, server.requests("/sdk/roleOrder").size());
    }
}
