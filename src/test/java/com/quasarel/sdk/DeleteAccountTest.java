/*
 * Drives the account-cancel flow against the test server. Two accounts are added and ivan logs in,
 * then the logout page step brings up dialog 0, whose account-cancel link opens the verify dialog.
 * A password that belongs to the other account must fail with a toast and leave the dialog open.
 * The right password leads through the confirm dialog to a tips dialog. The test then checks the
 * server request, the result-7 entries and the cleared user data, and it checks that the deleted
 * account is refused on a later login while the other account still logs in.
 */
package com.quasarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.WwtFirstLoginActivity;
import com.quasarel.sdk.activity.XBCancelAccountBeforeActivity;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.CancelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Dialog 0's "account cancel" verifies the account, asks, has the server delete it and logs out. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest extends AccountTestBase {

    /**
     * Waits until the latest Robolectric dialog is of the given class and showing, then returns it
     * cast. The isShowing check stops a dismissed earlier dialog of the same class from ending the
     * wait.
     */
    private <T extends Dialog> T latest(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private String deletedTip() {
        return ResourcesUtil.getStringFormResouse(activity, "xb_cancel_account_finish");
    }

    @Test
    public void aVerifiedAccountIsDeletedAndCannotLogInAgain() throws Exception {
        String ivan = server.addAccount("ivan01", "ivanpw01");
        server.addAccount("judy02", "judypw02");
        launch();
        login("ivan01", "ivanpw01");
        page("logout");
        tap(front(WwtFirstLoginActivity.class), "ts_tv_account_cancel");
        Dialog verify = front(XBCancelAccountBeforeActivity.class);
        type(verify, "ts_et_ca_account", "ivan01");
        // judypw02 is a real password, but it belongs to the other account, so the check must
        // match account and password together.
        type(verify, "ts_et_ca_password", "judypw02");
        tap(verify, "ts_btn_verify");
        waitFor("the failure tip", () -> ResourcesUtil.getStringFormResouse(activity, "xb_ca_account_fail")
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(verify.isShowing());
        type(verify, "ts_et_ca_password", "ivanpw01");
        tap(verify, "ts_btn_verify");

        tap(latest(CancelDialog.class), "sure");
        TipsAlertDailog done = latest(TipsAlertDailog.class);
        assertEquals(deletedTip(), ((TextView) view(done, "dialog_message")).getText().toString());
        assertEquals(List.of(ivan), server.requests("/userBlack/accountCancel").stream().map(p -> p.get("uid")).toList());
        // Two result-7 entries are expected: one from the earlier logout page step and one from
        // the deletion. The latest one must carry ivan's uid.
        assertEquals(2, count(7));
        assertEquals(ivan, last(7).getString("uid"));
        assertNull(WDSdk.getInstance().getUserData());
        tap(done, "ts_tips_btn");

        loginInDialog0("ivan01", "ivanpw01");
        TipsAlertDailog refused = latest(TipsAlertDailog.class);
        // A new tips dialog, not the one just dismissed, shows that the refusal comes from this
        // second login attempt.
        assertTrue(refused != done);
        assertEquals(deletedTip(), ((TextView) view(refused, "dialog_message")).getText().toString());
        loginInDialog0("judy02", "judypw02");
        // count(3) reaching 2 means judy's login added a second login result after ivan's, so only
        // the deleted account is refused.
        waitFor("judy's login", () -> count(3) == 2);
    }
}
