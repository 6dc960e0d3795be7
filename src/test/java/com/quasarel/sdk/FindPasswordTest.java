/*
 * Walks the forgotten-password path. Dialog 0's find link opens the find dialog, which checks the
 * e-mail format before asking the server. The server rejects an address that is bound to a
 * different account. With alice's own address the reset dialog opens and the server holds a code.
 * A wrong code is refused and the right one sets the new password, after which the old password
 * fails and the new one logs alice in.
 */
package com.quasarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.WwtBindEmailActivity;
import com.quasarel.sdk.activity.WwtFindPasswordActivity;
import com.quasarel.sdk.activity.WwtFirstLoginActivity;
import com.quasarel.util.base.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Dialog 3 has the code e-mailed, the code sets a new password, and the account logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends AccountTestBase {

    private String tip(String name) {
        return ResourcesUtil.getStringFormResouse(activity, name);
    }

    @Test
    public void theEmailedCodeSetsANewPassword() {
        String uid = server.addAccount("alice01", "oldpass1", "alice@example.com");
        server.addAccount("bobby02", "bobpass2", "bob@example.com");
        launch();
        page("login");
        tap(front(WwtFirstLoginActivity.class), "ts_tv_login_password_find");
        Dialog find = front(WwtFindPasswordActivity.class);
        type(find, "ts_et_account", "alice01");
        // An address without an @ is rejected locally, and the next assertion confirms
        // /sdk/forgetPwd received nothing.
        type(find, "ts_et_email", "alice.example.com");
        tap(find, "ts_btn_find");
        assertEquals(tip("ts_emailformaterro"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/sdk/forgetPwd").isEmpty());

        // bob's address is well formed and known to the server but bound to the other account, so
        // the request is sent and the not-bound tip comes back.
        type(find, "ts_et_email", "bob@example.com");
        tap(find, "ts_btn_find");
        waitFor("the not-bound tip", () -> tip("ts_findpw_email_error_bind").equals(ShadowToast.getTextOfLatestToast()));
        type(find, "ts_et_email", "alice@example.com");
        tap(find, "ts_btn_find");
        Dialog reset = front(WwtBindEmailActivity.class);
        assertEquals(tip("ts_sendemailsuccess"), ShadowToast.getTextOfLatestToast());
        String code = server.lastCode("alice@example.com");

        type(reset, "xb_email_edt_email", "alice@example.com");
        // Picks a code that must differ from the real one: if the server sent 123456 the test
        // types 654321, otherwise it types 123456.
        type(reset, "xb_email_edt_verification_code", code.equals("123456") ? "654321" : "123456");
        type(reset, "xb_bind_email_et_password", "newpass9");
        type(reset, "xb_bind_email_et_password_again", "newpass9");
        tap(reset, "xb_email_btn_find");
        // The wrong code is refused with the message for server code 707.
        waitFor("the server's message", () -> WWTHttpApi.ErroCodeMsg(707).equals(ShadowToast.getTextOfLatestToast()));
        type(reset, "xb_email_edt_verification_code", code);
        tap(reset, "xb_email_btn_find");

        // The old password must now fail with the code-503 message, which shows the reset really
        // replaced it.
        loginInDialog0("alice01", "oldpass1");
        waitFor("the wrong-password message", () -> WWTHttpApi.ErroCodeMsg(503).equals(ShadowToast.getTextOfLatestToast()));
        loginInDialog0("alice01", "newpass9");
        assertEquals(uid, awaitResult(3).optString("uid"));
        assertEquals("alice01", WDSdk.getInstance().getUserData().getPassport());
    }
}
