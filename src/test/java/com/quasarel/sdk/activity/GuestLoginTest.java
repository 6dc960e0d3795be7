/*
 * Logs in as a guest from dialog 0 and checks that the account is made once and then reused. The
 * guest button is refused while the agreement is unticked. Once it is ticked, a register request
 * makes the account and a credentials dialog shows the name and password. An image named after the
 * account is then written to the camera folder on mounted external storage. After logout the guest
 * button logs in with the same uid through /sdk/login, and createAccount has still been called
 * only once.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.garrenex.web.ShellTestBase;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.util.base.ResourcesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

/** The guest button makes an account once, shows and saves its credentials, and reuses it later. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest extends ShellTestBase {

    private Dialog firstLogin() {
        waitFor("dialog 0", () -> WWTBaseDialog.getCurrentDialog() instanceof WwtFirstLoginActivity
                && WWTBaseDialog.getCurrentDialog().isShowing());
        return WWTBaseDialog.getCurrentDialog();
    }

    /**
     * Advances the clock one second before each tap, so consecutive taps are spaced apart.
     */
    private void tap(Dialog d, String id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        d.findViewById(ResourcesUtil.getViewID(activity, id)).performClick();
    }

    private String text(Dialog d, String id) {
        return ((TextView) d.findViewById(ResourcesUtil.getViewID(activity, id))).getText().toString();
    }

    @Test
    public void guestAccountIsMadeOnceShownSavedAndReused() throws Exception {
        // Mounted storage lets the credentials image be written, which the file check below needs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
        page("login");
        Dialog first = firstLogin();
        tap(first, "ts_iv_agree");
        tap(first, "ts_ll_bottom_login_guest");
        assertEquals(ResourcesUtil.getStringFormResouse(activity, "xb_agree_tips"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/sdk/createAccount").isEmpty());

        tap(first, "ts_iv_agree");
        // Saves a visitor record whose name the server does not know; the tap below still
        // registers a fresh account.
        AppUtil.getInstance(activity).saveDataToFile("VisitorUserData.cfg", "visitor_info", "{\"visitor_name\":\"gone\"}", Context.MODE_PRIVATE);
        tap(first, "ts_ll_bottom_login_guest");
        JSONObject guest = awaitResult(3);
        Map<String, String> made = server.requests("/sdk/register").get(0);
        String name = made.get("username");
        assertEquals(name, guest.getString("account"));
        assertEquals(1, server.requests("/sdk/createAccount").size());
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof WwtCatchUserInfoActivity) shown = d;
        assertTrue(text(shown, "tvusername").contains(name));
        // The label is followed by ": " and the password, and the greedy regex keeps only what
        // follows the last ": ".
        String shownPassword = text(shown, "tvuserpwd").replaceAll(".*: ", "");
        // The register request carries the MD5 of the password that the dialog shows.
        assertEquals(made.get("password"), StringUtil.MD5(shownPassword));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/WonderGame-" + name + ".jpg").length() > 0);
        assertEquals(guest.getString("uid"), AppUtil.getInstance(activity).getLastUserData().getUid());

        page("logout");
        awaitResult(7);
        // Cleared so that awaitResult(3) waits for the new login.
        results.clear();
        tap(firstLogin(), "ts_ll_bottom_login_guest");
        assertEquals(guest.getString("uid"), awaitResult(3).getString("uid"));
        // The reuse goes through /sdk/login with the saved name, and no second account is made.
        assertEquals(name, server.requests("/sdk/login").get(0).get("username"));
        assertEquals(1, server.requests("/sdk/createAccount").size());
    }
}
