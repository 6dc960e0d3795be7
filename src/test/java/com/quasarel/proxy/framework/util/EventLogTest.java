/*
 * Logs a player in, logs out, logs in as a guest and then pays. After each step it checks the
 * event names the server recorded and the messages logged under the "statistics" tag.
 * `loginDialog` waits for the SDK's current dialog to show, and `click` and `type` reach its views
 * by resource name.
 */
package com.quasarel.proxy.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.garrenex.web.ShellTestBase;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.util.base.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The login, register and pay code's events reach the log host and its statistics reach WwtStatistics. */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest extends ShellTestBase {

    private Dialog loginDialog() {
        waitFor("the login dialog", () -> WWTBaseDialog.getCurrentDialog() != null && WWTBaseDialog.getCurrentDialog().isShowing());
        return WWTBaseDialog.getCurrentDialog();
    }

    private void click(Dialog d, String id) {
        d.findViewById(ResourcesUtil.getViewID(activity, id)).performClick();
    }

    private void type(Dialog d, String id, String text) {
        ((TextView) d.findViewById(ResourcesUtil.getViewID(activity, id))).setText(text);
    }

    private List<String> statistics() {
        // Each statistics message is the event name, a space and its JSON data; only the message
        // text is kept.
        return ShadowLog.getLogsForTag("statistics").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsReachTheLogHostAndStatisticsAreRecorded() {
        launch();
        // Launch alone records `first_open` with empty data.
        assertEquals(List.of("first_open {}"), statistics());
        server.addAccount("eventer01", "pass1234");
        page("login");
        Dialog d = loginDialog();
        type(d, "ts_et_login_account", "eventer01");
        // The button is tapped once with only the account typed and again after the password; by
        // the end the server holds only the click and success events.
        click(d, "ts_login_account_btn");
        type(d, "ts_et_login_password", "pass1234");
        click(d, "ts_login_account_btn");
        awaitResult(3);
        waitFor("the login events", () -> server.events().size() == 2);
        assertEquals(List.of("click_WDlogin_event", "succ_WDlogin_event"), server.events());

        page("logout");
        awaitResult(7);
        click(loginDialog(), "ts_ll_bottom_login_guest");
        // The guest's events may arrive in any order, so the five names are compared after
        // sorting.
        waitFor("the guest's login", () -> server.events().size() == 5);
        assertEquals(List.of("click_WDlogin_event", "quick_register_event", "succ_WDlogin_event", "succ_WDlogin_event",
                "succ_quickRegister_event"), server.events().stream().sorted().collect(Collectors.toList()));

        BillingClient.setPaid(true);
        // With the paid flag set, the pay flow is expected to reach `pay_success` and
        // `first_purchase`.
        page("pay", "{\"serverId\":\"s1\",\"roleId\":\"r1\",\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"price\":\"0.99\"}");
        waitFor("the first purchase", () -> statistics().stream().anyMatch(s -> s.startsWith("first_purchase")));
        // Keeping each name's first appearance gives the order in which the kinds of statistics
        // were first recorded.
        assertEquals(List.of("first_open", "login_success", "Registration", "payment_start", "payment",
                "pay_success", "first_purchase"), statistics().stream().map(s -> s.split(" ")[0]).distinct().collect(Collectors.toList()));
        // The last message is the `first_purchase` the wait found; it carries the product name and
        // "google" as the pay channel.
        String first = statistics().get(statistics().size() - 1);
        assertTrue(first, first.contains("\"productName\":\"60 gems\"") && first.contains("\"payChannel\":\"google\""));
    }
}
