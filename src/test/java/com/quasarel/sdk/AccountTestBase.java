package com.quasarel.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrenex.web.ShellTestBase;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.sdk.activity.WwtFirstLoginActivity;
import com.quasarel.util.base.ResourcesUtil;

import java.time.Duration;

/** The player's hands on the SDK dialogs: find a field, type, tap; log in through dialog 0. */
public abstract class AccountTestBase extends ShellTestBase {

    protected View view(Dialog d, String id) {
        View v = d.findViewById(ResourcesUtil.getViewID(activity, id));
        assertNotNull(id, v);
        return v;
    }

    protected void type(Dialog d, String id, String text) {
        ((TextView) view(d, id)).setText(text);
    }

    /** A tap after a pause longer than the SDK's double-tap guard. */
    protected void tap(Dialog d, String id) {
        View v = view(d, id);
        assertTrue(id + " can be tapped", v.isShown() && v.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until an SDK dialog of this class is the one in front. */
    protected <T extends Dialog> T front(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(WWTBaseDialog.getCurrentDialog())
                && WWTBaseDialog.getCurrentDialog().isShowing());
        return type.cast(WWTBaseDialog.getCurrentDialog());
    }

    protected int count(int code) {
        int n = 0;
        for (String r : results) if (r.startsWith(code + " ")) n++;
        return n;
    }

    /** Types the account into dialog 0's login tab and taps login. */
    protected void loginInDialog0(String name, String password) {
        Dialog d = front(WwtFirstLoginActivity.class);
        type(d, "ts_et_login_account", name);
        type(d, "ts_et_login_password", password);
        tap(d, "ts_login_account_btn");
    }

    /** The page's login when no user is saved yet: dialog 0, then code 3 for this account. */
    protected void login(String name, String password) {
        int before = count(3);
        page("login");
        loginInDialog0(name, password);
        waitFor("login of " + name, () -> count(3) > before);
    }
}
