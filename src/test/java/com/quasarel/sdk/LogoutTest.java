/*
 * Checks logout in a signed-out state and in two signed-in states. A logout before any login gives
 * a single result that find(8) can see. After an account login, the logout page step reports
 * result 7 with uid and account, clears user data, removes the float button and reopens dialog 0.
 * An Apple login then signs in through FirebaseAuth, and switchAccount from the user centre must
 * sign that out too.
 */
package com.quasarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.WwtFirstLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logout from the page and "switch account" from the float page end the session and ask for a login again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AccountTestBase {

    @Test
    public void logoutAndSwitchAccountSignOutAndOpenLoginAgain() throws Exception {
        // The callback stores each result as code, space and data, so results.size() counts every
        // callback.
        WDSdk.getInstance().setResultCallback((code, data) -> results.add(code + " " + data));
        WDSdk.getInstance().logout();
        // Exactly one result must arrive before launch, and it must be a code-8 one.
        assertTrue(results.toString(), results.size() == 1 && find(8) != null);
        launch();

        String uid = server.addAccount("carol01", "carolpw1");
        login("carol01", "carolpw1");
        waitFor("the floating button", () -> floatButton() != null && floatButton().isShown());
        page("logout");
        waitFor("result 7", () -> count(7) == 1);
        assertEquals(uid, last(7).getString("uid"));
        assertEquals("carol01", last(7).getString("account"));
        assertNull(WDSdk.getInstance().getUserData());
        assertNull(floatButton());
        front(WwtFirstLoginActivity.class);

        tap(front(WwtFirstLoginActivity.class), "ts_ll_bottom_apple");
        waitFor("the Apple login", () -> count(3) == 2);
        String appleUid = last(3).getString("uid");
        assertNotNull(FirebaseAuth.getInstance().getUid());
        openUserCentre().switchAccount();
        waitFor("result 7", () -> count(7) == 2);
        assertEquals(appleUid, last(7).getString("uid"));
        // The Apple login gets a generated account name that starts with apuser.
        assertTrue(last(7).getString("account").startsWith("apuser"));
        // switchAccount also signs out of FirebaseAuth, not only out of the SDK session.
        assertNull(FirebaseAuth.getInstance().getUid());
        assertNull(WDSdk.getInstance().getUserData());
        waitFor("the button to go", () -> floatButton() == null);
        front(WwtFirstLoginActivity.class);
    }
}
