package com.quasarel.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.web.ShellTestBase;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.sdk.activity.WwtBindEmailAlertActivity;
import com.quasarel.sdk.activity.WwtFirstLoginActivity;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** The data of the latest result with this code. */
    protected JSONObject last(int code) throws JSONException {
        for (int i = results.size() - 1; i >= 0; i--) {
            String r = results.get(i);
            if (r.startsWith(code + " ")) return new JSONObject(r.substring(r.indexOf(' ') + 1));
        }
        throw new AssertionError("no result " + code + " in " + results);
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

    /** Dialog 9: has the code sent to the e-mail, types it and a new password, confirms; waits for the bind alert. */
    protected void bindEmail(Dialog bind, String email, String password) {
        type(bind, "xb_email_edt_email", email);
        tap(bind, "xb_email_tv_send_verification_code");
        waitFor("the code", () -> server.lastCode(email) != null);
        type(bind, "xb_email_edt_verification_code", server.lastCode(email));
        type(bind, "xb_bind_email_et_password", password);
        type(bind, "xb_bind_email_et_password_again", password);
        tap(bind, "xb_email_btn_find");
        waitFor("the bind alert", () -> WwtBindEmailAlertActivity.getInstance().isShowing());
    }

    /** The floating user-centre button: the image view put straight on the activity's content; null when none. */
    protected View floatButton() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) return content.getChildAt(i);
        }
        return null;
    }

    /** Taps the floating button and returns the bridge of the user-centre page it opens. */
    protected XBFloatJsPlugin openUserCentre() {
        waitFor("the floating button", () -> floatButton() != null && floatButton().isShown());
        floatButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        XBSdkWebViewDialog centre = XBSdkWebViewDialog.getInstance(activity);
        assertTrue(centre.isShowing());
        WebView page = (WebView) view(centre, "wwddpluginwp_pay_webview");
        return (XBFloatJsPlugin) shadowOf(page).getJavascriptInterface("sdkopenapi");
    }
}
