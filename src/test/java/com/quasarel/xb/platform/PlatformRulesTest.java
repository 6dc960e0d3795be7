/*
 * Exercises platform classes directly, below the page's pay and login jobs. Google billing replays
 * a purchase the server keeps rejecting until it is consumed, and cancelled Naver and Kakao
 * sign-ins reach their listeners as failures. Google sign-in failures report code 4, and network
 * errors are retried a fixed number of times. Logout signs out only the provider of the current
 * login type. The fakes' switches are static, so unpaid resets them after each test; heard
 * collects listener calls, and count filters the shell's results by prefix.
 */
package com.quasarel.xb.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.garrenex.web.ShellTestBase;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.firebase.auth.FirebaseAuth;
import com.kakao.sdk.user.UserApiClient;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTPlatform;
import com.quasarel.sdk.activity.BasicLoginLogic;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.listener.GoogleInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The platforms' own rules under the pay and login jobs. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest extends ShellTestBase {
    /**
     * Holds listener calls in the order they arrive; JUnit makes a fresh instance per test, and
     * the logout test also clears it every round.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void unpaid() {
        BillingClient.setPaid(false);
        Identity.setSignInFailure(CommonStatusCodes.SUCCESS);
        NaverIdLoginSDK.setLoginFailure(NidOAuthErrorCode.NONE);
        UserApiClient.setLoginError(null);
    }

    /**
     * Counts the shell's results that begin with prefix; the tests pass "11 " with its space, so
     * longer codes such as 110 do not match.
     */
    private long count(String prefix) {
        return results.stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void aPurchaseTheServerRejectsIsReplayedCountedAndConsumedAtTheTenthRejection() {
        launch();
        BillingClient.setPaid(true);
        GooglePayPlatform google = GooglePayPlatform.getInstance();
        google.init(activity, new GoogleInterface.GooglePayListener() {
            public void success(int code, WDPayParam param) {
                heard.add("consumed " + param.getOrderID());
            }

            public void failed(int code, String e) {
                heard.add("failed " + code);
            }
        });
        // pay must wait until the billing client's setup has set isInit.
        waitFor("billing set-up", () -> google.isInit);
        WDPayParam order = new WDPayParam();
        order.setUid(server.addAccount("player1", "secret11"));
        // The fake server never created this order, so each verification is rejected, and the
        // first rejection shows the 418 error toast.
        order.setOrderID("order-the-server-never-made");
        order.setServerId("s1");
        order.setRoleId("r1");
        google.pay("gem1", order);
        waitFor("the first rejection", () -> count("11 ") == 1);
        assertEquals(WWTHttpApi.ErroCodeMsg(418), ShadowToast.getTextOfLatestToast());
        // Each queryPurchase replays the unconsumed purchase and adds one rejection; up to the
        // ninth nobody hears anything, and after the tenth the purchase is consumed and success
        // fires.
        for (int i = 2; i <= 10; i++) {
            assertTrue(heard.isEmpty());
            int n = i;
            google.queryPurchase();
            waitFor("rejection " + i, () -> count("11 ") == n);
        }
        waitFor("the consume", () -> heard.contains("consumed order-the-server-never-made"));
        assertEquals(10, server.requests("/pay/googlePay").size());
        // Once consumed, a further query finds nothing to replay, so the verification count stays
        // at 10 and no result 9 appears.
        google.queryPurchase();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, server.requests("/pay/googlePay").size());
        assertNull(find(9));
    }

    /**
     * Sets the fake to end in status, starts Google sign-in with no listener, and answers the One
     * Tap UI it opens.
     */
    private void googleSignInEndingWith(int status) {
        Identity.setSignInFailure(status);
        BasicLoginLogic.googleLogin(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        answer(shadowOf(activity).getLastIntentSenderRequest());
    }

    /** The One Tap UI that this request started answers. */
    private void answer(ShadowActivity.IntentSenderRequest ui) {
        // Sending the request starts the UI activity, and the started intent goes back to the SDK
        // as an OK result under the same request code.
        ui.send();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WDSdk.getInstance().onActivityResult(ui.requestCode, Activity.RESULT_OK, answer);
    }

    @Test
    public void aCancelledNaverOrKakaoSignInReachesItsListenerAsAFailure() {
        launch();
        NaverGameLoginPlatform.getInstance().init(activity, "naver-client", "naver-secret", "game",
                new NaverGameLoginPlatform.NGLoginListener() {
                    public void loginResult(int code, String msg) {
                        heard.add("naver " + msg);
                    }

                    public void logoutResult(int code, String msg) {
                    }
                });
        KakaoLoginPlatform.getInstance().init(activity, "kakao-app-key");
        // Naver is set to fail with user cancel and Kakao with an exception; the listeners then
        // hear "user cancel" and code 1.
        NaverIdLoginSDK.setLoginFailure(NidOAuthErrorCode.CLIENT_USER_CANCEL);
        UserApiClient.setLoginError(new IllegalStateException("user cancelled"));
        NaverGameLoginPlatform.getInstance().NGLogin();
        KakaoLoginPlatform.getInstance().kakaoLogin(new KakaoLoginPlatform.KKLoginListener() {
            public void loginResult(int code, String msg) {
                heard.add("kakao " + code);
            }

            public void logoutResult(int code, String msg) {
            }
        });
        // Both answers arrive asynchronously, so the test waits until two are heard.
        waitFor("both answers", () -> heard.size() == 2);
        assertTrue(heard.toString(), heard.containsAll(List.of("naver user cancel", "kakao 1")));
    }

    @Test
    public void aFailedGoogleSignInReportsCode4AndNoLoginAndNetworkErrorsAreRetriedThrice() {
        launch();
        // An internal error yields result 4 and a fail event, with no result 3 and no third-party
        // login request.
        googleSignInEndingWith(CommonStatusCodes.INTERNAL_ERROR);
        awaitResult(4);
        waitFor("the fail event", () -> server.events().contains("GG_fail_event"));
        assertNull(find(3));
        assertTrue(server.requests("/sdk/thirdlogin").isEmpty());

        // Once the account is authorised, network errors relaunch the sign-in three times, then stop.
        googleSignInEndingWith(CommonStatusCodes.SUCCESS);
        waitFor("the Google login", () -> server.requests("/sdk/thirdlogin").size() == 1);
        // Each relaunch reuses the same network-error outcome, so only the retry limit ends the
        // chain.
        googleSignInEndingWith(CommonStatusCodes.NETWORK_ERROR);
        ShadowActivity.IntentSenderRequest last = shadowOf(activity).getLastIntentSenderRequest();
        // Each pass idles and checks whether a new One Tap request replaced the last; a new one is
        // answered, and the same one means the retries stopped. The cap of five keeps the loop
        // finite, and the expected count is three.
        int relaunches = 0;
        for (; relaunches < 5; relaunches++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentSenderRequest ui = shadowOf(activity).getLastIntentSenderRequest();
            if (ui == last) break;
            answer(last = ui);
        }
        assertEquals(3, relaunches);
    }

    /**
     * Asks the Kakao fake to log out and reports whether its callback got a null error, which is
     * the signed-in case; this also ends that session, so it runs only after the platform logout.
     */
    private boolean kakaoSignedIn() {
        List<Throwable> out = new ArrayList<>();
        UserApiClient.getInstance().logout(t -> {
            out.add(t);
            return null;
        });
        waitFor("kakao", () -> !out.isEmpty());
        return out.get(0) == null;
    }

    /** Login types 7 Naver, 8 Kakao, 9 Apple: logout signs out that provider only. */
    @Test
    public void logoutSignsOutTheProviderOfTheLoginType() {
        launch();
        NaverGameLoginPlatform.getInstance().init(activity, "naver-client", "naver-secret", "game", null);
        KakaoLoginPlatform.getInstance().init(activity, "kakao-app-key");
        // Each round signs in to all three providers, then logs out with SING_TYPE set to that
        // round's type.
        for (int type = 7; type <= 9; type++) {
            heard.clear();
            NaverGameLoginPlatform.getInstance().NGLogin();
            KakaoLoginPlatform.getInstance().kakaoLogin(new KakaoLoginPlatform.KKLoginListener() {
                public void loginResult(int code, String msg) {
                    heard.add("kakao " + code);
                }

                public void logoutResult(int code, String msg) {
                }
            });
            AppleLoginPlatform.getInstance().login(activity, (code, data) -> heard.add("apple " + code));
            // The Naver listener is null, so heard holds only the Kakao and Apple answers; the
            // Naver access token is polled separately.
            waitFor("the sign-ins", () -> heard.size() == 2 && NaverIdLoginSDK.INSTANCE.getAccessToken() != null);
            XBProxyConfig.SING_TYPE = type;
            WWTPlatform.getInstance().logout(activity, null);
            shadowOf(Looper.getMainLooper()).idle();
            // Builds a summary of the providers still signed in, each with a trailing space except
            // Apple.
            String signedIn = (NaverIdLoginSDK.INSTANCE.getAccessToken() != null ? "naver " : "")
                    + (kakaoSignedIn() ? "kakao " : "") + (FirebaseAuth.getInstance().getUid() != null ? "apple" : "");
            // type - 7 picks the expected summary: 7 keeps Kakao and Apple, 8 keeps Naver and
            // Apple, and 9 keeps Naver and Kakao, whose trailing space remains.
            assertEquals("type " + type, new String[] {"kakao apple", "naver apple", "naver kakao "}[type - 7], signedIn);
        }
    }
}
