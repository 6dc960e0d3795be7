/*
 * Drives XBShare.share once per provider and checks what it hands on, reading started intents from
 * the activity's shadow and callbacks from the heard list. Facebook's request is answered through
 * receiveResult. Kakao first opens the sharer web page, then, once com.kakao.talk is installed,
 * targets that app. The Instagram code wraps an image or a text link in a chooser. A last share
 * with type 3 must start nothing and add no callback.
 */
package com.quasarel.xb.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.garrenex.web.ShellTestBase;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.sdk.listener.XBShareListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** XBShare hands the content to Facebook, Kakao or an image chooser and the listeners hear the result. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ShellTestBase {
    /**
     * Callbacks in arrival order; the test reads index 0 (Facebook) and 1 (Kakao) and finally
     * expects exactly two entries, so any extra callback from a share breaks it.
     */
    private final List<String> heard = new ArrayList<>();
    private final FacebookInterface.OnFacebookGameShareListener fb = (code, info) -> heard.add("fb " + code + " " + info);
    private final XBShareListener kakao = (code, declare, info) -> heard.add("kakao " + code + " " + info);

    /**
     * Builds the JSON by plain concatenation, so values must hold no quote or backslash; quote and
     * message both carry text.
     */
    private static String content(String type, String link, String image, String text) {
        return "{\"Type\":\"" + type + "\",\"SDKHostUrl\":\"" + link + "\",\"ImageUrl\":\"" + image
                + "\",\"quote\":\"" + text + "\",\"message\":\"" + text + "\"}";
    }

    /**
     * Drains the started-activity queue so intents left by launch or an earlier share are not
     * taken for the next one.
     */
    private void forgetStarted() {
        while (shadowOf(activity).getNextStartedActivity() != null) { }
    }

    /**
     * Waits while the share may still be starting its activity, then takes the intent off the
     * queue, so each call returns a new one.
     */
    private Intent started() {
        waitFor("the share", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachTypeHandsTheContentToItsProvider() throws Exception {
        launch();
        forgetStarted();

        XBShare.share(activity, XBShare.SHARE_FACEBOOK, content("share_type_link", "https://game.example/event/7", "", "Join me"), fb, kakao);
        // Read at once without waiting, so the Facebook share must start its activity for result
        // before share returns.
        ShadowActivity.IntentForResult post = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("https://game.example/event/7", post.intent.getStringExtra("link"));
        assertEquals("Join me", post.intent.getStringExtra("quote"));
        // The request intent goes back as the result data, so post_id is whatever it carries; if
        // absent, getStringExtra gives null and the expected text reads {"postId":"null"}.
        shadowOf(activity).receiveResult(post.intent, Activity.RESULT_OK, post.intent);
        assertEquals("fb 1 {\"postId\":\"" + post.intent.getStringExtra("post_id") + "\"}", heard.get(0));

        XBShare.share(activity, XBShare.SHARE_KAKAO, content("share_type_link_and_image", "https://game.example/k", "https://game.example/a.png", "Boss down"), fb, kakao);
        // With no com.kakao.talk package installed, the Kakao share opens the sharer.kakao.com
        // page keyed by the configured app key.
        Uri sharer = started().getData();
        assertEquals("sharer.kakao.com", sharer.getHost());
        assertEquals("local-kakao-app-key", sharer.getQueryParameter("app_key"));
        assertTrue(sharer.toString(), sharer.getQueryParameter("validation_params").contains("Boss down"));
        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        // Installing the package switches the next Kakao share from the web page to an intent
        // aimed at that app.
        shadowOf(activity.getPackageManager()).installPackage(talk);
        XBShare.share(activity, XBShare.SHARE_KAKAO, content("share_type_image", "", "https://game.example/b.png", "New hero"), fb, kakao);
        waitFor("Kakao's answer", () -> heard.size() == 2);
        assertEquals("kakao 1 success", heard.get(1));
        Intent message = started();
        assertEquals("com.kakao.talk", message.getPackage());
        assertTrue(message.getData().getQueryParameter("validation_params").contains("New hero"));

        File picture = new File(activity.getCacheDir(), "victory.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        XBShare.share(activity, XBShare.SHARE_INSTAGRAM, content("share_type_image", "", picture.getPath(), "Victory"), fb, kakao);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Victory", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent image = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The image goes out as a content: URI, not the raw file path passed in.
        assertEquals(ContentResolver.SCHEME_CONTENT, ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        XBShare.share(activity, XBShare.SHARE_INSTAGRAM, content("share_type_link", "https://game.example/e/8", "", "Come"), fb, kakao);
        Intent link = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", link.getType());
        assertEquals(Uri.parse("https://game.example/e/8"), link.getData());
        assertEquals("Come https://game.example/e/8", link.getStringExtra(Intent.EXTRA_TEXT));
        XBShare.share(activity, XBShare.SHARE_INSTAGRAM, content("share_type_link_and_image", "https://game.example/e/9", picture.getPath(), "Look"), fb, kakao);
        Intent both = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look https://game.example/e/9", both.getStringExtra(Intent.EXTRA_TEXT));

        forgetStarted();
        XBShare.share(activity, 3, content("share_type_image", "", picture.getPath(), "Nothing"), fb, kakao);
        waitFor("nothing", () -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, heard.size());
    }
}
