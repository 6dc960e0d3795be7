/*
 * Checks the back key on the launched shell in two modes. By default, back shows an exit prompt;
 * cancelling it keeps the activity, and the next back builds a new prompt. With CP_EXIT_GAME set,
 * back sends result 12 to the page instead. That result carries empty data before login and the
 * logged-in uid and account afterwards.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.util.base.ResourcesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** Back on the shell asks before leaving, or, when the game handles exit, hands it code 12. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest extends ShellTestBase {

    /** The player presses and releases back. */
    public static void back(Activity activity) {
        // A full press needs both down and up events before the activity treats it as back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the posted work so the prompt or result exists before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject login(String name, String password) {
        page("login");
        // The dialog may appear only after posted work, so the test waits instead of reading it at
        // once.
        waitFor("the login dialog", () -> WWTBaseDialog.getCurrentDialog() != null);
        Dialog d = WWTBaseDialog.getCurrentDialog();
        ((TextView) d.findViewById(ResourcesUtil.getViewID(activity, "ts_et_login_account"))).setText(name);
        ((TextView) d.findViewById(ResourcesUtil.getViewID(activity, "ts_et_login_password"))).setText(password);
        d.findViewById(ResourcesUtil.getViewID(activity, "ts_login_account_btn")).performClick();
        // Waits for result code 3, which the test takes as the login data.
        return awaitResult(3);
    }

    @Test
    public void backAsksBeforeLeavingOrHandsTheExitToTheGame() throws Exception {
        launch();
        back(activity);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(ResourcesUtil.getStringFormResouse(activity, "ts_exitgametip"),
                shadowOf(ask).getMessage().toString());
        // The negative button cancels; the activity must not start finishing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the dialog to close", () -> !ask.isShowing());
        assertFalse(activity.isFinishing());
        back(activity);
        // A new prompt on the second back shows that the cancelled one is not reshown.
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());

        config("CP_EXIT_GAME", "true");
        back(activity);
        // find returns an empty object for data that is empty or not a JSON object, so "{}" covers
        // both.
        assertEquals("{}", find(12).toString());
        server.addAccount("backkey01", "pass1234");
        String uid = login("backkey01", "pass1234").optString("uid");
        // Clears the earlier code 12 so awaitResult waits for the result of the next back.
        results.clear();
        back(activity);
        JSONObject exit = awaitResult(12);
        assertEquals(uid, exit.optString("uid"));
        assertEquals("backkey01", exit.optString("account"));
        // The activity stays up; leaving is left to the game.
        assertFalse(activity.isFinishing());
    }
}
