/*
 * Launches the shell activity, calls each NaverGamePlatform lounge entry point and compares the
 * fake NNGLink's log of opened pages. The log starts with the init made at launch with the
 * configured lounge and client ids, and after the activity is destroyed a further call adds
 * nothing.
 */
package com.quasarel.xb.platform;

import static org.junit.Assert.assertEquals;

import com.garrenex.web.ShellTestBase;
import com.navercorp.nng.android.sdk.NNGLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Naver Game lounge is initialised at start with the configured ids and opens each page asked for. */
@RunWith(RobolectricTestRunner.class)
public class NaverLoungeTest extends ShellTestBase {

    @Test
    public void theLoungeOpensEachPageWithTheConfiguredLounge() {
        launch();
        NaverGamePlatform.startHome(activity);
        NaverGamePlatform.startSorry(activity);
        NaverGamePlatform.startBoard(activity, 12);
        NaverGamePlatform.startBoard(activity, 7);
        // The boolean chooses the event feed: true records "event" and false does not.
        NaverGamePlatform.startFeed(activity, 3456L, true);
        NaverGamePlatform.startFeed(activity, 78L, false);
        assertEquals(List.of("init lounge=local_lounge client=local-naver-client", "home lounge=local_lounge",
                "sorry lounge=local_lounge", "board 12 lounge=local_lounge", "board 7 lounge=local_lounge",
                "feed 3456 event lounge=local_lounge", "feed 78 lounge=local_lounge"), NNGLink.getOpened());

        // After destroy, the log still holds 7 entries, the init plus six pages, so the later home
        // call opened nothing.
        controller.pause().stop().destroy();
        NaverGamePlatform.startHome(activity);
        assertEquals(7, NNGLink.getOpened().size());
    }
}
