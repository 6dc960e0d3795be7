/*
 * With `isPop` set, a login the server wants bound leads, once the game is entered, to the
 * bind-platform dialog and no floating button. An e-mail already held by another account is
 * refused with error 716. A code sent for another address still succeeds after the dialog is
 * closed, and the user centre reopens binding to finish with a gift request. The second player
 * binds Apple instead, and a later Apple login returns that player.
 */
package com.quasarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.sdk.activity.WwtBindEmailActivity;
import com.quasarel.sdk.activity.WwtBindEmailAlertActivity;
import com.quasarel.sdk.activity.WwtFirstLoginActivity;
import com.quasarel.sdk.activity.XBBindPlatformActivity;
import com.quasarel.util.base.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** A login the server wants bound opens dialog 10; an e-mail (dialog 9) or a provider gets bound. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest extends AccountTestBase {

    @Test
    public void anUnboundAccountBindsAnEmailAndAnotherOneAProvider() throws Exception {
        server.isPop = 1;
        String frank = server.addAccount("frank01", "frankpw1");
        String gina = server.addAccount("gina02", "ginapw02");
        // This account owns the e-mail that frank first tries, which triggers error 716.
        server.addAccount("hank03", "hankpw03", "taken@example.com");
        launch();
        login("frank01", "frankpw1");
        page("enterGame", "{\"roleId\":\"r7\",\"roleName\":\"Knight\",\"roleLevel\":\"12\",\"serverId\":\"s2\"}");
        // The floating button stays away while the bind dialog is pending.
        assertNull(floatButton());
        tap(front(XBBindPlatformActivity.class), "xb_rb_bind_email");

        Dialog bind = front(WwtBindEmailActivity.class);
        type(bind, "xb_email_edt_email", "taken@example.com");
        tap(bind, "xb_email_tv_send_verification_code");
        waitFor("the server's message", () -> WWTHttpApi.ErroCodeMsg(716).equals(ShadowToast.getTextOfLatestToast()));
        type(bind, "xb_email_edt_email", "frank.first@example.com");
        // Waits past the tap guard so the direct click below is not dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(bind, "xb_email_tv_send_verification_code").performClick();
        // The dialog is closed right after the code is requested, and the success toast is still
        // expected.
        view(bind, "ts_iv_close").performClick();
        waitFor("the code's answer", () -> ResourcesUtil.getStringFormResouse(activity, "ts_send_verification_code_success")
                .equals(ShadowToast.getTextOfLatestToast()));
        openUserCentre().bindAccount();
        tap(front(XBBindPlatformActivity.class), "xb_rb_bind_email");
        bind = front(WwtBindEmailActivity.class);
        bindEmail(bind, "frank@example.com", "frankpw9");
        assertTrue(WWTProxyConfig.IsbindEmail);
        assertEquals("frank@example.com", WWTProxyConfig.getInstance().getUserData().getEmail());
        tap(WwtBindEmailAlertActivity.getInstance(), "ts_iv_alert_close");
        // The gift request carries frank's uid and the role and server given to `enterGame`.
        waitFor("the gift", () -> server.requests("/sdk/sendGift").size() == 1);
        Map<String, String> gift = server.requests("/sdk/sendGift").get(0);
        assertEquals(List.of(frank, "r7", "s2"), List.of(gift.get("uid"), gift.get("role_id"), gift.get("server_id")));
        waitFor("the floating button", () -> floatButton() != null && floatButton().isShown());

        page("logout");
        loginInDialog0("gina02", "ginapw02");
        waitFor("the second login", () -> count(3) == 2);
        tap(front(XBBindPlatformActivity.class), "xb_rb_bind_apple");
        waitFor("the floating button", () -> floatButton() != null && floatButton().isShown());
        // Binding Apple adds no further login result.
        assertEquals(2, count(3));
        assertTrue(!XBBindPlatformActivity.getInstance().isShowing());

        page("logout");
        tap(front(WwtFirstLoginActivity.class), "ts_ll_bottom_apple");
        // An Apple login from dialog 0 returns gina's uid, the account Apple was bound to.
        waitFor("the Apple login", () -> count(3) == 3);
        assertEquals(gina, last(3).getString("uid"));
    }
}
