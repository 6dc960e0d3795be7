/*
 * Opens the first-login dialog, sets the JVM default locale, then taps the terms link and later
 * the privacy link. Each tap opens the content dialog, whose web view URL and title are checked,
 * and back returns to the first-login dialog. Changing the locale between taps changes the page
 * loaded, so the language is read when a link is tapped and not at launch.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Dialog 0's terms and privacy links open dialog 6 on the page in the SDK's language. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest extends DialogSteps {

    /**
     * Returns the URL last loaded into the content dialog's web view, as recorded by its
     * Robolectric shadow.
     */
    private String page6() {
        return shadowOf((WebView) view("ts_content_webview")).getLastLoadedUrl();
    }

    @Test
    public void theLinksOpenTermsAndPrivacyInTheSdkLanguage() {
        launch();
        page("login");
        awaitDialog(WwtFirstLoginActivity.class);

        Locale.setDefault(Locale.FRANCE);
        tap("ts_tv_agree");
        awaitDialog(WwtServiceContentActivity.class);
        assertEquals("https://sdk.vendor.example/api/serviceTerms/fr", page6());
        assertEquals(text("xb_agree_tv_two_title"), ((TextView) view("ts_title_tv")).getText().toString());
        tap("ts_iv_back");
        awaitDialog(WwtFirstLoginActivity.class);

        // Under a Korean locale the privacy link opens its own static page, not a URL ending in a
        // language code.
        Locale.setDefault(Locale.KOREA);
        tap("ts_tv_permission");
        awaitDialog(WwtServiceContentActivity.class);
        assertEquals("https://www.vendor.example/static/xieyi/SouthKorea/privacy.html", page6());
        assertEquals(text("xb_agree_tv_four_title"), ((TextView) view("ts_title_tv")).getText().toString());
        // The first-login dialog stays showing underneath the content dialog.
        assertTrue(WwtFirstLoginActivity.getInstance().isShowing());
    }
}
