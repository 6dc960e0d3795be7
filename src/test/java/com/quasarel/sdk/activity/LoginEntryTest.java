/*
 * Checks which way the page's login goes. With no saved user it opens dialog 0. After a login, the
 * next page login does a quick login with the saved uid and shows no dialog. When the server's
 * secret key is changed so the quick login fails, dialog 1 opens with no login result, and its
 * continue button logs the saved account in once the key is restored. After logout, dialog 0 opens
 * again without another quick login.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.garrenex.web.ShellTestBase;
import com.quasarel.util.base.ResourcesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's login picks quick login, the first-login dialog (0) or the saved-accounts dialog (1). */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest extends ShellTestBase {

    private Dialog awaitDialog(Class<?> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(WWTBaseDialog.getCurrentDialog())
                && WWTBaseDialog.getCurrentDialog().isShowing());
        return WWTBaseDialog.getCurrentDialog();
    }

    private void click(Dialog d, String id) {
        d.findViewById(ResourcesUtil.getViewID(activity, id)).performClick();
    }

    @Test
    public void savedUserLogsInQuicklyElseADialogOpens() throws Exception {
        String hero = server.addAccount("hero01", "secret1");
        server.addAccount("mage02", "secret2");
        launch();
        page("login");
        Dialog first = awaitDialog(WwtFirstLoginActivity.class);
        ((TextView) first.findViewById(ResourcesUtil.getViewID(activity, "ts_et_login_account"))).setText("hero01");
        ((TextView) first.findViewById(ResourcesUtil.getViewID(activity, "ts_et_login_password"))).setText("secret1");
        click(first, "ts_login_account_btn");
        awaitResult(3);
        waitFor("dialog 0 closed", () -> !first.isShowing());

        results.clear();
        page("login");
        JSONObject quick = awaitResult(3);
        assertEquals(hero, quick.getString("uid"));
        assertEquals("hero01", quick.getString("account"));
        assertEquals(hero, server.requests("/sdk/quickLogin").get(0).get("uid"));
        assertFalse(WWTBaseDialog.getCurrentDialog().isShowing());

        results.clear();
        // Keeps the original key so that it can be restored before continuing in dialog 1.
        String key = server.secretKey;
        server.secretKey = "not-the-game-secret";
        page("login");
        Dialog saved = awaitDialog(WwtLoginActivity.class);
        assertNull(find(3));
        // The failed attempt is still sent as the second quick-login request.
        assertEquals(2, server.requests("/sdk/quickLogin").size());

        server.secretKey = key;
        // Continue logs in the saved account without quick login, and the quick-login count stays
        // 2 through logout.
        click(saved, "ts_login_continuebtn");
        assertEquals("hero01", awaitResult(3).getString("account"));

        page("logout");
        assertEquals(hero, awaitResult(7).getString("uid"));
        awaitDialog(WwtFirstLoginActivity.class);
        assertEquals(2, server.requests("/sdk/quickLogin").size());
    }
}
