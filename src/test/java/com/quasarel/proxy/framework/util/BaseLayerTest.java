/*
 * Tests WWTHttpUtil and WWTProxyConfig against the test server. `activate()` and `login()` note
 * how long `heard` is, start the call and wait for the next entry, which the listener installed by
 * each test appends. The tests cover how activation copies review and the page URLs, how logins
 * are saved through AppUtil, and how the login host list is walked after failures.
 */
package com.quasarel.proxy.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.garrenex.web.ShellTestBase;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.util.base.PlatformConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Rules of the base layer the jobs rest on: activation, login, the host switch and the saved users. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest extends ShellTestBase {
    private final List<String> heard = new ArrayList<>();

    /**
     * The callback passed to init does nothing. The answer is read from the activation listener,
     * which must be installed before this is called or the wait never ends.
     */
    private String activate() {
        // `n` is where the new answer will land, so answers from earlier calls are never returned.
        int n = heard.size();
        WWTHttpUtil.init(new WWTHttpUtil.SuccessCallback() {
            public void onSuccess(JSONObject result) {
            }

            public void onFaile(String result) {
            }
        });
        waitFor("activation", () -> heard.size() > n);
        return heard.get(n);
    }

    /**
     * The answer comes from the login listener the test installs, read the same way as in
     * `activate()`.
     */
    private String login(String name, String password) {
        int n = heard.size();
        WWTHttpUtil.login(activity, name, password, false);
        waitFor("login of " + name, () -> heard.size() > n);
        return heard.get(n);
    }

    @Test
    public void activationSetsReviewAndTheUrlsAndTellsItsListener() {
        launch();
        WWTProxyConfig.setActivieListener((code, data) -> heard.add(code + " " + data.optInt("review")));
        server.review = 1;
        server.reviewUrl = "http://127.0.0.1:18080/h5/r1";
        // With review 1 the review URL is kept and `redirectUrl` becomes "". With review 0 it is
        // the other way round, so at most one of the two URLs is set.
        assertEquals("1 1", activate());
        assertEquals(1, WWTProxyConfig.review);
        assertEquals("http://127.0.0.1:18080/h5/r1", WWTProxyConfig.reviewUrl);
        assertEquals("", WWTProxyConfig.redirectUrl);

        server.review = 0;
        server.redirectUrl = "http://127.0.0.1:18080/h5/g2";
        assertEquals("1 0", activate());
        assertEquals(0, WWTProxyConfig.review);
        assertEquals("", WWTProxyConfig.reviewUrl);
        assertEquals("http://127.0.0.1:18080/h5/g2", WWTProxyConfig.redirectUrl);
    }

    @Test
    public void loginsSaveTheLastUserAndAWrongPasswordAnswers503() {
        launch();
        String uid1 = server.addAccount("player1", "secret11"), uid2 = server.addAccount("player2", "secret22");
        WWTProxyConfig.setLoginListener((code, user) -> heard.add(code + " " + (user == null ? null : user.getUid())));
        assertEquals("1 " + uid1, login("player1", "secret11"));
        // Kept to show that logging the same player in again issues a new session id.
        String firstToken = WWTProxyConfig.getInstance().getUserData().getSessionid();
        assertEquals("1 " + uid2, login("player2", "secret22"));
        assertEquals("1 " + uid1, login("player1", "secret11"));

        AppUtil store = AppUtil.getInstance(activity);
        List<UserData> users = store.getUserInfoFromFile();
        // Three logins of two players leave two saved users in first-login order; logging player1
        // in again updates that player's entry instead of adding a duplicate.
        assertEquals(2, users.size());
        assertEquals(uid1, users.get(0).getUid());
        assertEquals(uid2, users.get(1).getUid());
        UserData last = store.getLastUserData();
        assertEquals(uid1, last.getUid());
        assertEquals(WWTProxyConfig.getInstance().getUserData().getSessionid(), last.getSessionid());
        assertNotEquals(firstToken, last.getSessionid());

        // The wrong password answers 503 with no user and shows the `ts_pwerror` string, and the
        // last saved user stays player1.
        assertEquals("503 null", login("player2", "secret11"));
        assertEquals(activity.getString(activity.getResources().getIdentifier("ts_pwerror", "string",
                activity.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertEquals(uid1, store.getLastUserData().getUid());
    }

    /** PlatformConfig has no setter: the test adds an unreachable first host to the loaded LOGIN_HOST list. */
    @Test
    public void anUnreachableHostAnswersMinus1002UntilTheSwitchToTheNextHost() throws Exception {
        launch();
        int port;
        // Binding port 0 yields a free port, and closing the socket at once leaves nothing
        // listening there, so connections to that host are refused.
        try (ServerSocket unused = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = unused.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + port, live = "http://127.0.0.1:18080";
        // The shipped value is restored in `finally` so later tests see the original host list.
        String shipped = PlatformConfig.getInstance().getData("LOGIN_HOST", "");
        config("LOGIN_HOST", dead + "," + live);
        try {
            String uid = server.addAccount("player1", "secret11");
            WWTProxyConfig.setLoginListener((code, user) -> heard.add(code + " " + (user == null ? null : user.getUid())));
            // The dead host stays current through three failed logins, each answering -1002. Only
            // after the third does `getLoginHost()` move on to the next entry in the list.
            for (int i = 0; i < 3; i++) {
                assertEquals(dead, WWTProxyConfig.getLoginHost());
                assertEquals("-1002 null", login("player1", "secret11"));
            }
            assertEquals(WWTHttpApi.ErroCodeMsg(-1002), ShadowToast.getTextOfLatestToast());
            assertEquals(live, WWTProxyConfig.getLoginHost());
            assertEquals("1 " + uid, login("player1", "secret11"));
        } finally {
            config("LOGIN_HOST", shipped);
        }
    }
}
