/*
 * Logs in with name and password, first from dialog 0's login tab and then from dialog 4, each
 * time checking the local validation, a wrong-password reply and a success. strip reads the error
 * strip and yields its message only while the strip is visible. Each success must give a result-3
 * entry with uid and account, close its dialog and be saved as the last user. Empty fields never
 * reach /sdk/login, so the four requests counted at the end are the two wrong tries and the two
 * right ones.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garrenex.web.ShellTestBase;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.util.base.ResourcesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account login in dialog 0's login tab and in dialog 4. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends ShellTestBase {

    private View v(Dialog d, String id) {
        return d.findViewById(ResourcesUtil.getViewID(activity, id));
    }

    /**
     * Fills both fields and then clicks, so each call is one full login attempt; the field and
     * button ids differ between dialog 0 and dialog 4.
     */
    private void type(Dialog d, String account, String password, String fieldA, String fieldP, String button) {
        ((TextView) v(d, fieldA)).setText(account);
        ((TextView) v(d, fieldP)).setText(password);
        v(d, button).performClick();
    }

    /**
     * Returns an empty string while the strip is hidden, so a comparison with a message cannot
     * pass on stale text.
     */
    private String strip(Dialog d) {
        return v(d, "ts_rl_wrong_tips").getVisibility() == View.VISIBLE ? ((TextView) v(d, "ts_tv_message")).getText().toString() : "";
    }

    @Test
    public void nameAndPasswordLogInFromBothDialogs() throws Exception {
        String hero = server.addAccount("hero01", "secret1"), mage = server.addAccount("mage02", "secret2");
        launch();
        page("login");
        waitFor("dialog 0", () -> WWTBaseDialog.getCurrentDialog() instanceof WwtFirstLoginActivity);
        Dialog first = WWTBaseDialog.getCurrentDialog();

        type(first, "hero01", "", "ts_et_login_account", "ts_et_login_password", "ts_login_account_btn");
        assertEquals(ResourcesUtil.getStringFormResouse(activity, "ts_inputpw"), ShadowToast.getTextOfLatestToast());
        // In dialog 0 the empty-password message shows both as a toast and in the strip.
        assertEquals(ShadowToast.getTextOfLatestToast(), strip(first));
        assertTrue(server.requests("/sdk/login").isEmpty());

        type(first, "hero01", "wrong1", "ts_et_login_account", "ts_et_login_password", "ts_login_account_btn");
        waitFor("the error strip", () -> strip(first).equals(WWTHttpApi.ErroCodeMsg(503)));
        // A wrong password produces no login result at all.
        assertNull(find(3));

        type(first, "hero01", "secret1", "ts_et_login_account", "ts_et_login_password", "ts_login_account_btn");
        JSONObject ok = awaitResult(3);
        assertEquals(hero, ok.getString("uid"));
        assertEquals("hero01", ok.getString("account"));
        assertFalse(ok.getString("token").isEmpty());
        waitFor("dialogs closed", () -> !first.isShowing());
        assertEquals("hero01", AppUtil.getInstance(activity).getLastUserData().getPassport());

        // Cleared so that awaitResult(3) below sees mage's result rather than hero's.
        results.clear();
        WWTBaseDialog.show(4);
        waitFor("dialog 4", () -> WWTBaseDialog.getCurrentDialog() instanceof WwtUserAccountLoginActivity);
        Dialog four = WWTBaseDialog.getCurrentDialog();
        type(four, "", "secret2", "ts_et_account", "ts_et_password", "ts_account_loginbtn");
        assertEquals(ResourcesUtil.getStringFormResouse(activity, "ts_inputaccout"), strip(four));
        // mage02 with hero's password fails with the same code-503 message, so a password is only
        // accepted for its own account.
        type(four, "mage02", "secret1", "ts_et_account", "ts_et_password", "ts_account_loginbtn");
        waitFor("the error strip", () -> strip(four).equals(WWTHttpApi.ErroCodeMsg(503)));
        type(four, "mage02", "secret2", "ts_et_account", "ts_et_password", "ts_account_loginbtn");
        ok = awaitResult(3);
        assertEquals(mage, ok.getString("uid"));
        assertEquals("mage02", ok.getString("account"));
        waitFor("dialog 4 closed", () -> !four.isShowing());
        assertEquals(mage, AppUtil.getInstance(activity).getLastUserData().getUid());
        assertEquals(4, server.requests("/sdk/login").size());
    }
}
