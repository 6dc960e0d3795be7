/*
 * Checks that the page's role events reach the server as /log/report requests and are kept in
 * WDSdk. With isPop 1, login opens the bind dialog, and binding an e-mail then shows the bind
 * alert. No gift request is sent while there is no role yet. Four valid role calls and one
 * malformed call follow, and only the four valid ones are reported, each with kate's uid.
 */
package com.quasarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.WwtBindEmailActivity;
import com.quasarel.sdk.activity.WwtBindEmailAlertActivity;
import com.quasarel.sdk.activity.XBBindPlatformActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The page's role calls keep the role and report it; the bind alert's gift needs a role. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest extends AccountTestBase {

    /**
     * Builds the role JSON that the page sends, with the level written as a string; for example,
     * role("r1", 2, "s1") gives roleLevel "2".
     */
    private static String role(String id, int level, String server) {
        return "{\"roleId\":\"" + id + "\",\"roleName\":\"n" + id + "\",\"roleLevel\":\"" + level + "\",\"serverId\":\"" + server + "\"}";
    }

    @Test
    public void rolesAreKeptAndReportedAndTheGiftWaitsForOne() {
        server.isPop = 1;
        String uid = server.addAccount("kate01", "katepw01");
        launch();
        login("kate01", "katepw01");
        tap(front(XBBindPlatformActivity.class), "xb_rb_bind_email");
        bindEmail(front(WwtBindEmailActivity.class), "kate@example.com", "katepw02");
        tap(WwtBindEmailAlertActivity.getInstance(), "ts_iv_alert_close");
        waitFor("the floating button", () -> floatButton() != null && floatButton().isShown());
        assertTrue(server.requests("/sdk/sendGift").isEmpty());

        page("createRole", role("r1", 1, "s1"));
        // This is not JSON, so it must produce no report, and the wait below expects four reports,
        // not five.
        page("createRole", "{not a role");
        page("enterGame", role("r1", 1, "s1"));
        page("roleUpLevel", role("r1", 2, "s1"));
        page("enterGame", role("r2", 30, "s9"));
        waitFor("four reports", () -> server.requests("/log/report").size() == 4);
        List<String> reports = new ArrayList<>();
        for (Map<String, String> p : server.requests("/log/report")) {
            assertEquals(uid, p.get("uid"));
            reports.add(p.get("data_type") + ":" + p.get("role_id") + "/" + p.get("role_level") + "@" + p.get("server_id"));
        }
        // Sorted because the reports can arrive in any order. Each entry is
        // data_type:role/level@server, and here create maps to 1, enterGame to 2 and roleUpLevel
        // to 3.
        Collections.sort(reports);
        assertEquals(List.of("1:r1/1@s1", "2:r1/1@s1", "2:r2/30@s9", "3:r1/2@s1"), reports);
        assertEquals("r1", WDSdk.getInstance().getOnCreateRoleInfo().getRoleId());
        assertEquals("2", WDSdk.getInstance().getOnLevelUpRoleInfo().getRoleLevel());
        assertEquals("r2", WDSdk.getInstance().getOnEnterRoleInfo().getRoleId());
        // The user's role level follows the last role entered, r2 at 30, not the level-up to 2.
        assertEquals(30, WDSdk.getInstance().getUserData().getUser_roleLevel());
    }
}
