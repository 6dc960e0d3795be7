/*
 * Runs the shell with CHANNEL set to simple before launch, then checks that channel's behaviour
 * end to end. Two page logins give the same uid, the account "test_"+uid and a new token each
 * time. Valid role calls toast their own name, and an unparsable role shows no toast. The float
 * icon's menu shows the user and role data, logs out and gives code 12, and the back key asks
 * before finishing.
 */
package com.quasarel.proxy.simpleAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.garrenex.web.BackKeyTest;
import com.garrenex.web.ShellTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The simple test channel, chosen by CHANNEL=simple in platform_config.properties. */
@RunWith(RobolectricTestRunner.class)
public class SimpleChannelTest extends ShellTestBase {

    /**
     * The float icon is found by its view tag, and the menu is whichever AlertDialog was created
     * last after the click.
     */
    private AlertDialog menu() {
        ((ViewGroup) activity.getWindow().getDecorView()).findViewWithTag("FloatManager.icon").performClick();
        waitFor("the test menu", () -> true);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // A press counts as done once the pressed dialog is no longer showing.
        waitFor("the button", () -> !dialog.isShowing());
    }

    @Test
    public void theTestChannelLogsInAndItsFloatIconOpensTheTestMenu() throws Exception {
        // The channel must be set before launch, because it is chosen at start.
        config("CHANNEL", "simple");
        server.redirectUrl = "http://127.0.0.1:18080/h5/simple";
        launch();
        assertEquals("http://127.0.0.1:18080/h5/simple?partner_type=1&gameid=1001", lastUrl());
        assertEquals("1001", find(1).optString("game_id"));

        page("login");
        JSONObject first = awaitResult(3);
        // Cleared so that the second `awaitResult(3)` returns the second login, not the first.
        results.clear();
        page("login");
        JSONObject second = awaitResult(3);
        assertEquals(first.optString("uid"), second.optString("uid"));
        assertEquals("test_" + first.optString("uid"), second.optString("account"));
        assertNotEquals(first.optString("token"), second.optString("token"));

        page("createRole", "{\"roleId\":\"r1\",\"roleName\":\"Ayla\",\"roleLevel\":\"1\",\"serverId\":\"s1\"}");
        assertEquals("createRole", ShadowToast.getTextOfLatestToast());
        page("roleUpLevel", "{\"roleId\":\"r1\",\"roleName\":\"Ayla\",\"roleLevel\":\"2\",\"serverId\":\"s1\"}");
        assertEquals("roleUpLevel", ShadowToast.getTextOfLatestToast());
        // A string that is not role JSON leaves the previous toast in place.
        page("enterGame", "not a role");
        assertEquals("roleUpLevel", ShadowToast.getTextOfLatestToast());

        AlertDialog menu = menu();
        press(menu, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens a new dialog whose message holds the current token and the
        // role just entered.
        String data = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(data, data.contains(second.optString("token")) && data.contains("roleName=Ayla"));
        press(menu(), DialogInterface.BUTTON_NEGATIVE);
        JSONObject logout = awaitResult(7);
        assertEquals(second.optString("account"), logout.optString("account"));
        press(menu(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(second.optString("uid"), awaitResult(12).optString("uid"));

        // At the exit dialog the negative button keeps the game running and the positive button
        // finishes it.
        BackKeyTest.back(activity);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        BackKeyTest.back(activity);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
