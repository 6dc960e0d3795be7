/*
 * Signs in through each provider button on the first-login dialog against fake SDKs. Cancelled
 * Google and Facebook attempts only send cancel events, while successful sign-ins of all five
 * providers go through the server's third-party login. googleAnswers and facebookAnswers play the
 * provider UI back by returning its started intent as the activity result. signIn logs out and
 * taps a button, and pictures and savedPassword read what a first login leaves behind. Repeat
 * sign-ins keep their uid and save no new picture.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/** Google, Facebook, Apple, Naver and Kakao sign-ins from dialog 0, then the server's third-party login. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends DialogSteps {

    /** The One Tap UI answers: the intent it was started with comes back as the activity result. */
    private void googleAnswers() {
        // The sign-in request is started by posted work, so the looper is idled before the last
        // intent-sender request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentSenderRequest r = shadowOf(activity).getLastIntentSenderRequest();
        // The fake pending intent keeps the intent it wraps, and returning that intent with
        // RESULT_OK acts as the user completing the One Tap UI.
        Intent ui = shadowOf(((RoboIntentSender) r.intentSender).getPendingIntent()).getSavedIntent();
        shadowOf(activity).callOnActivityResult(r.requestCode, Activity.RESULT_OK, ui);
    }

    private void facebookAnswers(int resultCode) {
        shadowOf(Looper.getMainLooper()).idle();
        // Facebook starts an activity for result, and its intent comes back with whichever result
        // code the test passes.
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).callOnActivityResult(r.requestCode, resultCode, r.intent);
    }

    /**
     * Logging out first brings the first-login dialog back, so each provider's sign-in starts from
     * the same screen; the login result awaited has ordinal n.
     */
    private JSONObject signIn(String button, int n) throws Exception {
        page("logout");
        awaitDialog(WwtFirstLoginActivity.class);
        tap(button);
        return awaitLogin(n);
    }

    /** The credential pictures saved so far (dialog 5), by file name. */
    private List<String> pictures() {
        // Each saved picture is announced with a media-scan broadcast, and only files that still
        // exist are listed, by file name.
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
                .map(i -> new File(i.getData().getPath())).filter(File::exists).map(File::getName)
                .collect(Collectors.toList());
    }

    private String savedPassword(String account) {
        for (UserData u : AppUtil.getInstance(activity).getUserInfoFromFile())
            if (account.equals(u.getPassport())) return u.getPassword();
        return null;
    }

    @Test
    public void eachProviderSignsInAndAFirstLoginKeepsItsCredentials() throws Exception {
        launch();
        page("login");
        awaitDialog(WwtFirstLoginActivity.class);
        WWTBaseDialog first = WwtFirstLoginActivity.getInstance();
        // With the fake set to CANCELED, the Google tap ends in a cancel, and the Facebook attempt
        // below is cancelled through its result code.
        Identity.setSignInFailure(CommonStatusCodes.CANCELED);
        tap("ts_ll_bottom_google");
        googleAnswers();
        tap("ts_ll_bottom_facebook");
        facebookAnswers(Activity.RESULT_CANCELED);
        assertEquals(text("ts_fbloginfail"), ShadowToast.getTextOfLatestToast());
        // Cancelling produces neither result 3 nor result 4.
        assertNull(find(3));
        assertNull(find(4));
        waitFor("the cancel events", () -> server.events().containsAll(List.of("GG_cancel_event", "FB_cancel_event")));
        // Cancels send no third-party login request and leave the first-login dialog open.
        assertTrue(server.requests("/sdk/thirdlogin").isEmpty());
        assertTrue(first.isShowing());

        Identity.setSignInFailure(CommonStatusCodes.SUCCESS);
        tap("ts_ll_bottom_google");
        googleAnswers();
        String google = awaitLogin(1).getString("account");
        // The first Google login saves one picture named from the account, stores a non-empty
        // password for it and shows the quick-registration toast.
        assertEquals(List.of("WonderGame-" + google + ".jpg"), pictures());
        assertFalse(savedPassword(google).isEmpty());
        assertEquals(text("ts_quick_reg_toast"), ShadowToast.getTextOfLatestToast());
        assertFalse(first.isShowing());

        page("logout");
        awaitDialog(WwtFirstLoginActivity.class);
        tap("ts_ll_bottom_facebook");
        facebookAnswers(Activity.RESULT_OK);
        awaitLogin(2);
        JSONObject apple = signIn("ts_ll_bottom_apple", 3);
        JSONObject naver = signIn("ts_ll_bottom_ng", 4);
        signIn("ts_ll_bottom_kk", 5);
        // Five providers with five first logins leave five pictures.
        assertEquals(5, pictures().size());
        // Signing in again with Apple and Naver returns the same uids as before and adds no
        // picture.
        JSONObject appleAgain = signIn("ts_ll_bottom_apple", 6);
        assertEquals(apple.getString("uid"), appleAgain.getString("uid"));
        assertEquals(naver.getString("uid"), signIn("ts_ll_bottom_ng", 7).getString("uid"));
        assertEquals(5, pictures().size());
        // login_type per request in order: Google 6, Facebook 2, Apple 9, Naver 7, Kakao 8, then
        // Apple 9 and Naver 7 again.
        assertEquals(List.of("6", "2", "9", "7", "8", "9", "7"), server.requests("/sdk/thirdlogin").stream()
                .map(p -> p.get("login_type")).collect(Collectors.toList()));
    }
}
