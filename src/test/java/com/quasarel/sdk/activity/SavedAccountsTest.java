/*
 * Checks the saved-accounts dialog (WwtLoginActivity) once two accounts have logged in on the
 * device. The account that logged in last is preselected. Continue needs the agreement box ticked,
 * and another saved account picked from the drop-down logs in under its own name. Deleting a row
 * removes that user from the stored user file, and back returns to the first-login dialog. Every
 * step goes through the helpers: awaitDialog waits for a showing dialog of a class, v finds a
 * dialog view by resource name, tap idles before clicking, and continueAs clears old results
 * before reading the new uid.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenex.web.ShellTestBase;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.util.base.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The saved-accounts dialog (1): continue, pick another saved user, delete one, other account. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest extends ShellTestBase {

    /**
     * Both conditions are needed, because the current dialog can already have the right class
     * before it shows, or a dialog of another class can still be on screen.
     */
    private Dialog awaitDialog(Class<?> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(WWTBaseDialog.getCurrentDialog())
                && WWTBaseDialog.getCurrentDialog().isShowing());
        return WWTBaseDialog.getCurrentDialog();
    }

    private View v(Dialog d, String id) {
        return d.findViewById(ResourcesUtil.getViewID(activity, id));
    }

    /**
     * Idling the main looper for a second first runs posted work, such as a dialog being shown,
     * before the click lands.
     */
    private void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Fills the first-login dialog's account and password fields, taps login and returns the uid
     * of the result with code 3.
     */
    private String loginFirst(String name, String password) throws Exception {
        Dialog first = awaitDialog(WwtFirstLoginActivity.class);
        ((TextView) v(first, "ts_et_login_account")).setText(name);
        ((TextView) v(first, "ts_et_login_password")).setText(password);
        tap(v(first, "ts_login_account_btn"));
        return awaitResult(3).getString("uid");
    }

    /** The saved-accounts drop-down's row for position, as its list shows it. */
    private View row(Dialog saved, int position) {
        // Tapping the switch control shows the drop-down as the latest popup window, whose content
        // is a ListView; getView builds the row its adapter would show at that position.
        tap(v(saved, "ts_rl_account_switch"));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView();
        return list.getAdapter().getView(position, null, list);
    }

    private String continueAs(Dialog saved) throws Exception {
        // Clearing earlier results makes awaitResult(3) wait for this continue's result and not
        // return one left from an earlier login.
        results.clear();
        tap(v(saved, "ts_login_continuebtn"));
        // The dialog has to close before the result is read.
        waitFor("dialog 1 closed", () -> !saved.isShowing());
        return awaitResult(3).getString("uid");
    }

    @Test
    public void continuePickDeleteAndOtherAccount() throws Exception {
        // Two first logins with a logout between them leave both accounts saved; the logout's code
        // 7 result is awaited and cleared so it cannot satisfy a later wait.
        server.addAccount("hero01", "secret1");
        server.addAccount("mage02", "secret2");
        launch();
        page("login");
        String hero = loginFirst("hero01", "secret1");
        page("logout");
        awaitResult(7);
        results.clear();
        String mage = loginFirst("mage02", "secret2");

        page("login");
        // mage02 logged in last, so it is the account the dialog preselects.
        Dialog saved = awaitDialog(WwtLoginActivity.class);
        assertEquals("mage02", ((TextView) v(saved, "ts_tv_account")).getText().toString());
        // This tap unticks the agreement box, so continue only shows the agreement toast and the
        // login request count stays at two; the second tap ticks it again.
        tap(v(saved, "ts_iv_agree"));
        tap(v(saved, "ts_login_continuebtn"));
        assertEquals(ResourcesUtil.getStringFormResouse(activity, "xb_agree_tips"), ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.requests("/sdk/login").size());
        tap(v(saved, "ts_iv_agree"));
        assertEquals(mage, continueAs(saved));

        page("login");
        saved = awaitDialog(WwtLoginActivity.class);
        // Row 1 of the drop-down holds hero01, and tapping its name puts that account into the
        // dialog's account field.
        TextView heroRow = (TextView) row(saved, 1).findViewById(ResourcesUtil.getViewID(activity, "ts_login_dropdown_username"));
        assertEquals("hero01", heroRow.getText().toString());
        tap(heroRow);
        assertEquals("hero01", ((TextView) v(saved, "ts_tv_account")).getText().toString());
        assertEquals(hero, continueAs(saved));
        // Index 3 is the fourth login request, after two first logins and mage02's continue, and
        // it carries hero01's name.
        assertEquals("hero01", server.requests("/sdk/login").get(3).get("username"));

        page("login");
        saved = awaitDialog(WwtLoginActivity.class);
        // After the delete, only hero01 is left in the stored user file, so row 1 held mage02 this
        // time.
        tap(row(saved, 1).findViewById(ResourcesUtil.getViewID(activity, "ts_login_dropdown_delete")));
        assertEquals(1, AppUtil.getInstance(activity).getUserInfoFromFile().size());
        UserData left = AppUtil.getInstance(activity).getUserInfoFromFile().get(0);
        assertEquals("hero01", left.getPassport());
        // Back closes the saved-accounts dialog and brings up the first-login dialog.
        tap(v(saved, "ts_iv_back"));
        awaitDialog(WwtFirstLoginActivity.class);
        assertFalse(saved.isShowing());
    }
}
