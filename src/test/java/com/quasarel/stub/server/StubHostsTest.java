package com.quasarel.stub.server;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fixed https host names reach the stand-in game server (hosts file + truststore in the surefire argLine). */
@RunWith(RobolectricTestRunner.class)
public class StubHostsTest {

    private static JSONObject post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void httpsHostsReachTheStandIn() throws Exception {
        GameServer server = GameServer.get().start();
        server.reset();
        server.checkSign = false;
        String uid = server.addAccount("player1", "secret1");
        String order = post("http://127.0.0.1:18080/pay/order", "uid=" + uid + "&product_id=gem1&role_id=r1")
                .getJSONObject("data").getString("orderid");
        String pay = "uid=" + uid + "&orderid=" + order + "&productId=gem1&purchaseToken=t1";
        assertEquals(1, post("https://sdk.company.example/pay/oneStorePay", pay).getInt("code"));
        assertEquals(1, post("https://sdk.sdkservice.example/userBlack/accountCancel", "uid=" + uid).getInt("code"));
    }
}
