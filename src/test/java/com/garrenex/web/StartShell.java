package com.garrenex.web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in game server and the shell under Robolectric, and prints what the game page
 * receives. Not part of the test run (its name ends in no "Test"); README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartShell extends ShellTestBase {

    @Test
    public void run() {
        server.redirectUrl = "http://127.0.0.1:18080/h5/game";
        launch();
        System.out.println("WebView loads: " + lastUrl());
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), lastUrl());
        waitFor("the page's load", () -> find(17) != null);
        for (String result : results) {
            System.out.println("page receives: akresultcallback(" + result.replace(" ", ", ") + ")");
        }
        controller.pause().stop().destroy();
        server.stop();
    }
}
