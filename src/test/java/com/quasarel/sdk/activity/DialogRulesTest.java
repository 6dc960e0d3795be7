/*
 * Checks WWTBaseDialog's numbered show and dismiss, the first-login dialog's local checks, and
 * that each dialog opens with all its resources. Each number opens one singleton dialog class.
 * getCurrentDialog reports the dialog in front and falls back to the earlier one when the front
 * one is dismissed. idle runs the main looper so that the work posted by show and dismiss has run
 * before the checks. The resource test collects log lines that carry the marker string and expects
 * none after every dialog has opened.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenex.web.ShellTestBase;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.CancelDialog;
import com.quasarel.xb.dialog.XBSdkPayWebViewDialog;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** WWTBaseDialog's rules under the login jobs, the first-login dialog's checks, and every dialog opening. */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest extends ShellTestBase {

    /**
     * Runs every task already queued on the main looper, without advancing the clock.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Generic so callers get a TextView or an EditText without a cast; the id is resolved through
     * the dialog's own context.
     */
    private static <T extends View> T view(Dialog d, String id) {
        return d.findViewById(ResourcesUtil.getViewID(d.getContext(), id));
    }

    private String string(String name) {
        return ResourcesUtil.getStringFormResouse(activity, name);
    }

    @Test
    public void showAndDismissByNumberKeepTheInstanceAndTellTheDialogInFront() {
        launch();
        WWTBaseDialog.show(0);
        idle();
        WwtFirstLoginActivity first = WwtFirstLoginActivity.getInstance();
        assertSame(first, WWTBaseDialog.getCurrentDialog());
        assertTrue(first.isShowing());

        // Type 2 selects what dialog 6 shows, and the title checked below is the one for that
        // type.
        WwtServiceContentActivity.getInstance().setType(2);
        WWTBaseDialog.show(6);
        idle();
        WwtServiceContentActivity content = WwtServiceContentActivity.getInstance();
        assertSame(content, WWTBaseDialog.getCurrentDialog());
        assertEquals(string("xb_agree_tv_four_title"), ((TextView) view(content, "ts_title_tv")).getText().toString());

        // Dismissing 5 right after showing it must leave 6 in front, not 0.
        WWTBaseDialog.show(5);
        WWTBaseDialog.dismiss(5);
        idle();
        assertSame(content, WWTBaseDialog.getCurrentDialog());
        WWTBaseDialog.dismiss(6);
        idle();
        assertFalse(content.isShowing());
        assertSame(first, WWTBaseDialog.getCurrentDialog());

        // After showing 10 and calling closeAllActivity, every dialog is closed and getInstance
        // returns a new first-login dialog. getCurrentDialog still returns the bind dialog, the
        // last one shown, even though it is no longer showing.
        WWTBaseDialog.show(10);
        idle();
        WWTBaseDialog.closeAllActivity();
        idle();
        assertFalse(first.isShowing());
        assertNotSame(first, WwtFirstLoginActivity.getInstance());
        assertFalse(XBBindPlatformActivity.getInstance().isShowing());
        assertEquals("XBBindPlatformActivity", WWTBaseDialog.getCurrentDialog().getClass().getSimpleName());
    }

    @Test
    public void firstLoginChecksAccountPasswordAndAgreementBeforeItAsksTheServer() {
        launch();
        server.addAccount("player1", "secret11");
        WWTBaseDialog.show(0);
        idle();
        WwtFirstLoginActivity d = WwtFirstLoginActivity.getInstance();
        View login = view(d, "ts_login_account_btn");
        TextView message = view(d, "ts_tv_message");
        // With an empty account, the message appears both as a toast and in the message view.
        login.performClick();
        assertEquals(string("ts_inputaccout"), ShadowToast.getTextOfLatestToast());
        assertEquals(string("ts_inputaccout"), message.getText().toString());

        ((EditText) view(d, "ts_et_login_account")).setText("player1");
        login.performClick();
        assertEquals(string("ts_inputpw"), message.getText().toString());

        ((EditText) view(d, "ts_et_login_password")).setText("secret11");
        // This tap unticks the agreement, which is ticked at the start, so the login is refused
        // with the agreement tip and no request has gone out even after idle.
        view(d, "ts_iv_agree").performClick();
        login.performClick();
        assertEquals(string("xb_agree_tips"), ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(server.requests("/sdk/login").isEmpty());

        // Ticks the agreement again, and only now is one login request sent, carrying the typed
        // name.
        view(d, "ts_iv_agree").performClick();
        login.performClick();
        waitFor("the login request", () -> server.requests("/sdk/login").size() == 1);
        assertEquals("player1", server.requests("/sdk/login").get(0).get("username"));
    }

    @Test
    public void everyDialogOpensWithNoMissingResource() {
        launch();
        ShadowLog.clear();
        // Indexed by dialog number; index 7 is null and is skipped by the loop.
        String[] names = {"WwtFirstLoginActivity", "WwtLoginActivity", "WwtRegisterActivity", "WwtFindPasswordActivity",
                "WwtUserAccountLoginActivity", "WwtCatchUserInfoActivity", "WwtServiceContentActivity", null,
                "XBCancelAccountBeforeActivity", "WwtBindEmailActivity", "XBBindPlatformActivity"};
        for (int n = 0; n < names.length; n++) {
            if (names[n] != null) {
                WwtServiceContentActivity.getInstance().setType(1); // as every caller does before show(6)
                WWTBaseDialog.show(n);
                idle();
                Dialog d = WWTBaseDialog.getCurrentDialog();
                assertEquals(names[n], d.getClass().getSimpleName());
                assertTrue(names[n], d.isShowing());
                // Closes everything so that the next number opens from an empty stack.
                WWTBaseDialog.closeAllActivity();
                idle();
                assertFalse(names[n], d.isShowing());
            }
        }
        // The web dialogs are given a local URL before they are shown.
        XBSdkWebViewDialog web = XBSdkWebViewDialog.getInstance(activity);
        web.setWapurl("http://127.0.0.1:18080/h5/user");
        XBSdkPayWebViewDialog pay = XBSdkPayWebViewDialog.getInstance(activity);
        pay.setWapurl("http://127.0.0.1:18080/h5/pay");
        // These dialogs have no number, so each one is shown and dismissed directly.
        for (Dialog d : new Dialog[] {WwtBindEmailAlertActivity.getInstance(), new CancelDialog(activity),
                new TipsAlertDailog(activity), web, pay}) {
            d.show();
            idle();
            assertTrue(d.getClass().getSimpleName(), d.isShowing());
            d.dismiss();
        }
        List<String> missing = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("资源文件读取不到")) {
                missing.add(item.msg);
            }
        }
        // Compares the list's string form with "[]" so that a failure prints every collected
        // message.
        assertEquals("[]", missing.toString());
    }
}
