package com.quasarel.sdk.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garrenex.web.ShellTestBase;
import com.quasarel.util.base.ResourcesUtil;

import org.json.JSONObject;

import java.time.Duration;

/** A player's steps in the SDK dialog in front: fields, taps and the logins the page received. */
public abstract class DialogSteps extends ShellTestBase {

    protected View view(String name) {
        return WWTBaseDialog.getCurrentDialog().findViewById(ResourcesUtil.getViewID(activity, name));
    }

    protected void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    /** A tap a moment after the last one (the SDK ignores double taps); a view that takes no taps fails. */
    protected void tap(String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View v = view(name);
        assertTrue(name + " takes no taps", v.isShown() && v.isEnabled() && v.isClickable());
        v.performClick();
    }

    protected String text(String name) {
        return ResourcesUtil.getStringFormResouse(activity, name);
    }

    protected void awaitDialog(Class<?> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(WWTBaseDialog.getCurrentDialog())
                && WWTBaseDialog.getCurrentDialog().isShowing());
    }

    protected long logins() {
        return results.stream().filter(r -> r.startsWith("3 ")).count();
    }

    /** Waits for the n-th login result (code 3) and returns its data. */
    protected JSONObject awaitLogin(int n) throws Exception {
        waitFor("login " + n, () -> logins() >= n);
        String r = results.stream().filter(s -> s.startsWith("3 ")).skip(n - 1).findFirst().get();
        return new JSONObject(r.substring(2));
    }
}
