/*
 * Robolectric tests that start the shell against the test server and check which page the web view
 * loads and what happens to the splash. Each test sets fields on `server` before `launch()` or
 * `start()`, because activation reads those fields. The expected URL is the page the server
 * returned with `partner_type` and `gameid` query parameters added.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.util.base.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shell starts the SDK, which activates with the server and has the game page loaded. */
@RunWith(RobolectricTestRunner.class)
public class TSActivityWebStartTest extends ShellTestBase {

    /**
     * Resolves the view's id from its resource name through `ResourcesUtil` and looks it up on the
     * activity, not through generated R ids.
     */
    private View view(String name) {
        return activity.findViewById(ResourcesUtil.getViewID(activity, name));
    }

    @Test
    public void activationLoadsTheGamePageAndItsLoadHidesTheSplash() {
        // Review stays at its default here, so the redirect URL is the page that is expected to
        // load.
        server.redirectUrl = "http://127.0.0.1:18080/h5/game";
        launch();
        assertEquals("http://127.0.0.1:18080/h5/game?partner_type=1&gameid=1001", lastUrl());
        assertEquals(View.VISIBLE, view("full_web_bgiv").getVisibility());
        assertEquals(View.VISIBLE, view("monIndicator").getVisibility());

        // Robolectric loads no page, so the test fires `onPageFinished` by hand with the loaded
        // URL; that call is what should hide the splash image and the indicator.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), lastUrl());
        waitFor("the splash to go", () -> view("full_web_bgiv").getVisibility() == View.GONE);
        assertEquals(View.GONE, view("monIndicator").getVisibility());
        assertEquals("1001", find(1).optString("game_id"));
        // Besides the code-1 result, the second recorded result is expected to carry code 17.
        assertTrue(results.toString(), results.get(1).startsWith("17 "));
    }

    @Test
    public void reviewModeLoadsTheReviewPage() {
        server.review = 1;
        server.reviewUrl = "http://127.0.0.1:18080/h5/review";
        launch();
        assertEquals("http://127.0.0.1:18080/h5/review?partner_type=1&gameid=1001", lastUrl());
    }

    @Test
    public void aRejectedActivationShowsTheTipAndInitsAgain() {
        // A secret that differs from the game's makes activation fail with error 4's toast, and no
        // code-1 result is recorded.
        server.secretKey = "not-the-game-secret";
        start();
        awaitResult(2);
        assertEquals(WWTHttpApi.ErroCodeMsg(4), ShadowToast.getTextOfLatestToast());
        assertNull(find(1));

        // Restoring the secret lets the renewed init succeed without another `start()`, and the
        // game page then loads.
        server.secretKey = "wwt-local-secret-1001";
        awaitResult(1);
        waitFor("the game page", () -> lastUrl() != null && lastUrl().startsWith("http://127.0.0.1:18080/h5/"));
    }
}
