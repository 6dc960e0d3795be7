/*
 * Walks both registration forms end to end with the DialogSteps helpers, first the email form on
 * the first-login dialog's register tab and then the name form in dialog 2. The email form meets a
 * malformed address, a send-code countdown, a missing code and mismatched passwords before it
 * succeeds. The name form meets a short account name and a short password before it succeeds. Each
 * refusal is checked by the toast it raises, and the fake server's request counts show that
 * refused input never sends a request. Each success is read from awaitLogin, which waits for the
 * login result with the given ordinal.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register by email in dialog 0's register tab and by name in dialog 2; each account logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends DialogSteps {

    /**
     * Reads the send button's caption; during the countdown the form rewrites it as the resend
     * label followed by the seconds left in parentheses.
     */
    private String sendButton() {
        return ((TextView) view("xb_tv_send_verification_code")).getText().toString();
    }

    @Test
    public void emailAndNameRegistrationsLogIn() throws Exception {
        launch();
        page("login");
        awaitDialog(WwtFirstLoginActivity.class);
        // Tab index 1 opens the register form, since the dialog starts on its login tab.
        WwtFirstLoginActivity.getInstance().getTabview().getTabsView().get(1).performClick();

        // The address has no at sign, so the format check fails and its toast shows without any
        // code request.
        type("xb_edt_register_email", "ann.example.com");
        tap("xb_tv_send_verification_code");
        assertEquals(text("ts_emailformaterror"), ShadowToast.getTextOfLatestToast());
        type("xb_edt_register_email", "ann@example.com");
        type("xb_et_newpassword", "annpass1");
        type("xb_et_again_newpassword", "annpass2");
        tap("xb_tv_send_verification_code");
        // Just after the send, the caption reads the resend label with (59), and the email box
        // stays disabled while the countdown runs.
        waitFor("the code", () -> sendButton().equals(text("ts_resend_verification_code") + "(59)"));
        assertFalse(view("xb_edt_register_email").isEnabled());
        // Advancing the main looper by 59 seconds runs the countdown out, which brings back the
        // send label and re-enables the email box.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(text("xb_send_verification_code"), sendButton());
        assertTrue(view("xb_edt_register_email").isEnabled());
        // The earlier malformed tap sent nothing, so exactly one code request exists.
        assertEquals(1, server.requests("/sdk/emailGetcode").size());

        // The login button checks in turn an empty code, then the second password against the
        // first, and registers only once both pass.
        tap("xb_btn_login");
        assertEquals(text("xb_email_code_null"), ShadowToast.getTextOfLatestToast());
        type("xb_edt_verification_code", server.lastCode("ann@example.com"));
        tap("xb_btn_login");
        assertEquals(text("xb_df_password"), ShadowToast.getTextOfLatestToast());
        type("xb_et_again_newpassword", "annpass1");
        tap("xb_btn_login");
        assertEquals("ann@example.com", awaitLogin(1).getString("account"));
        assertEquals(1, server.requests("/sdk/registerEmail").size());

        // Here "bob" fails the account-name rule, and "bob" as a password fails the password rule;
        // each raises its own toast and sends nothing.
        WWTBaseDialog.show(2);
        awaitDialog(WwtRegisterActivity.class);
        type("ts_et_account", "bob");
        type("ts_et_password", "bobpass1");
        tap("ts_btn_register");
        assertEquals(text("ts_accferror"), ShadowToast.getTextOfLatestToast());
        type("ts_et_account", "bobplayer");
        type("ts_et_password", "bob");
        tap("ts_btn_register");
        assertEquals(text("ts_pwferror"), ShadowToast.getTextOfLatestToast());
        type("ts_et_password", "bobpass1");
        tap("ts_btn_register");
        assertEquals("bobplayer", awaitLogin(2).getString("account"));
        assertEquals(1, server.requests("/sdk/register").size());
        // A successful registration closes dialog 2.
        assertFalse(WWTBaseDialog.getCurrentDialog().isShowing());
    }
}
