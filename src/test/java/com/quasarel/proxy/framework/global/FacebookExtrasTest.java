/*
 * One ordered test walks FBOpenApi's Facebook calls. It checks that calls made before launch give
 * no answer, then covers token, login, user info, permissions, game requests, invites, shares, app
 * links, the business id and the key hash. Listeners answer through `hear()` as "code message"
 * strings, and `heard(code)` takes the oldest one, checks its code and parses the JSON of a code-1
 * answer. Screens that Facebook opens are finished by `facebookScreen`, which sends the opened
 * intent itself back as the result data.
 */
package com.quasarel.proxy.framework.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.garrenex.web.ShellTestBase;
import com.quasarel.proxy.framework.WWTProxyConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The Facebook extras of FBOpenApi reach the Facebook SDK through FacebookSdkManager and answer their listeners. */
@RunWith(RobolectricTestRunner.class)
public class FacebookExtrasTest extends ShellTestBase {
    /**
     * Answers in arrival order; `heard(int)` removes them from the front, so each assertion
     * consumes exactly one answer.
     */
    private final List<String> heard = new ArrayList<>();
    private final FBOpenApi fb = FBOpenApi.getInstance();

    private void hear(int code, String message) {
        heard.add(code + " " + message);
    }

    /** The next answer a listener heard: its code is checked, a success's JSON returned. */
    private JSONObject heard(int code) throws Exception {
        waitFor("Facebook's answer", () -> !heard.isEmpty());
        String answer = heard.remove(0);
        assertTrue(answer, answer.startsWith(code + " "));
        // `substring(2)` drops the two characters of "1 ", so parsing is right only for code 1.
        // For example, "1 {\"userID\":\"u\"}" gives that JSON object, and any other code gives
        // null.
        return code == 1 ? new JSONObject(answer.substring(2)) : null;
    }

    /** The player finishes the Facebook screen that was opened (resultCode OK or CANCELED). */
    private Intent facebookScreen(int resultCode) {
        ShadowActivity.IntentForResult ui = shadowOf(activity).getNextStartedActivityForResult();
        // The intent Facebook was opened with is also the result data, so its extras reach the
        // result handling and can be read by the caller.
        shadowOf(activity).receiveResult(ui.intent, resultCode, ui.intent);
        return ui.intent;
    }

    @Test
    public void eachExtraReachesFacebookAndAnswers() throws Exception {
        // Both calls come before `launch()`, and the assertion after launch expects neither to
        // have answered.
        fb.FBGameShare("{\"SDKHostUrl\":\"https://game.example/early\"}", this::hear);
        fb.FBcurrentAccessToken("", this::hear);
        launch();
        assertTrue(heard.isEmpty());

        fb.FBcurrentAccessToken("", this::hear);
        // With no login yet, asking for the current token answers -1.
        heard(-1);
        fb.FBlogin("public_profile,email", this::hear);
        facebookScreen(Activity.RESULT_OK);
        String user = heard(1).getString("userID");
        fb.FBcurrentAccessToken("", this::hear);
        JSONObject token = heard(1);
        assertEquals(user, token.getString("userID"));
        // The token keeps the login's user id and the permissions in the order they were
        // requested.
        assertEquals("[\"public_profile\",\"email\"]", token.getJSONArray("permissions").toString());

        fb.FBgetUserInfo("id,email", this::hear);
        JSONObject me = heard(1);
        assertEquals(user, me.getString("id"));
        assertEquals("standin.player@facebook.example", me.getString("email"));
        fb.FBpermissions("email", this::hear);
        assertEquals("email", heard(1).getJSONArray("data").getJSONObject(0).getString("permission"));

        fb.FBGameRequest("{\"message\":\"Help me\",\"to\":[\"u1\",\"u2\"]}", this::hear);
        facebookScreen(Activity.RESULT_OK);
        assertEquals(new JSONArray("[\"u1\",\"u2\"]").toString(), heard(1).getJSONArray("to").toString());
        fb.FBGameInvite("{\"message\":\"Play with me\",\"to\":\"u3\"}", this::hear);
        // The invite screen's intent carries the extra `data` = "invite", and a single "to" string
        // comes back as a one-element array.
        assertEquals("invite", facebookScreen(Activity.RESULT_OK).getStringExtra("data"));
        assertEquals("[\"u3\"]", heard(1).getJSONArray("to").toString());

        fb.FBGameShare("{\"SDKHostUrl\":\"https://game.example/cup\",\"quote\":\"Cup won\"}", this::hear);
        // A cancelled share answers code 0 with no JSON.
        facebookScreen(Activity.RESULT_CANCELED);
        heard(0);
        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        fb.FBBitmapShare(photo, this::hear);
        String post = facebookScreen(Activity.RESULT_OK).getStringExtra("post_id");
        assertEquals(post, heard(1).getString("postId"));
        // The share's post id starts with the user id and an underscore.
        assertTrue(post.startsWith(user + "_"));

        Bundle link = new Bundle();
        link.putString("target_url", "https://game.example/gift/9");
        // App-link data in `al_applink_data` gives its `target_url`; a plain VIEW intent gives its
        // data URI instead.
        activity.setIntent(new Intent().putExtra("al_applink_data", link));
        assertEquals("https://game.example/gift/9", fb.AppLinksCallback(activity));
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/gift/10")));
        assertEquals("https://game.example/gift/10", fb.AppLinksCallback(activity));

        fb.FBAccountBusinessId(this::hear);
        assertEquals(user, heard(1).getJSONArray("data").getJSONObject(0).getString("id"));

        byte[] certificate = {48, 13, 6, 9, 42};
        // Gives the package a single signature so `getKeyHash` has exactly one certificate to
        // hash.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
        WWTProxyConfig.setDebugMode(true);
        fb.getKeyHash(activity);
        // The expected hash is the SHA-1 of the certificate bytes in Base64 without line breaks,
        // as logged with debug mode switched on.
        String hash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate), Base64.NO_WRAP);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Facebook key hash: " + hash)));
    }
}
