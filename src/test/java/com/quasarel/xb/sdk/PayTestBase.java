package com.quasarel.xb.sdk;

import android.app.Dialog;
import android.widget.TextView;

import com.garrenex.web.ShellTestBase;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.util.base.ResourcesUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;


/** The pay jobs' common steps: a player logs in and the page pays; the stores a channel build switches on. */
public abstract class PayTestBase extends ShellTestBase {

    /** Config of a channel build with Samsung and ONE store pay on (the shipped file has them off); before launch. */
    protected static void storesOn() {
        config("IS_SAMSUNG_PAY", "true");
        config("IS_ONES_PAY", "true");
    }

    /** Logs in through the first-login dialog that is open; returns the login result's data. */
    protected JSONObject logIn(String name, String password) {
        Dialog d = WWTBaseDialog.getCurrentDialog();
        ((TextView) d.findViewById(ResourcesUtil.getViewID(activity, "ts_et_login_account"))).setText(name);
        ((TextView) d.findViewById(ResourcesUtil.getViewID(activity, "ts_et_login_password"))).setText(password);
        d.findViewById(ResourcesUtil.getViewID(activity, "ts_login_account_btn")).performClick();
        return awaitResult(3);
    }

    /** The page pays for product as role (server s1); returns what it hears: "11 ..." or the "9 ..." naming the order. */
    protected String pay(String product, String role) {
        int from = results.size();
        page("pay", "{\"productId\":\"" + product + "\",\"productName\":\"" + product + "\",\"price\":\"0.99\",\"roleId\":\""
                + role + "\",\"serverId\":\"s1\"}");
        waitFor("the pay result", () -> outcome(from) != null);
        return outcome(from);
    }

    /** Waits for a "9 ..." naming an order among the results from index from on and returns its data. */
    protected JSONObject awaitPaid(int from) throws Exception {
        waitFor("a verified purchase", () -> outcome(from) != null);
        return new JSONObject(outcome(from).substring(2));
    }

    private String outcome(int from) {
        for (String r : results.subList(from, results.size())) {
            if (r.startsWith("11 ") || r.startsWith("9 ") && r.contains("\"orderid\"")) return r;
        }
        return null;
    }

    /** Statistics events logged so far with this name. */
    protected static long statistics(String event) {
        return ShadowLog.getLogsForTag("statistics").stream().filter(l -> l.msg.startsWith(event + " ")).count();
    }
}
