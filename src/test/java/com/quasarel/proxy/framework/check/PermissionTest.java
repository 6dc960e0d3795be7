/*
 * Exercises permission handling: `answer()` plays the player at the system prompt by granting the
 * chosen permissions on the shadow application and dispatching the result intent that Android's
 * `requestPermissions` uses. The single test runs in order: the notification prompt at launch, a
 * second init that must not prompt again, a `PermissionFragment` that reports a denial and then a
 * success, and `simpleUserPlugin`'s settings dialog, whose positive button opens app details and
 * whose negative button finishes the game.
 */
package com.quasarel.proxy.framework.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.garrenex.web.ShellTestBase;
import com.quasarel.proxy.framework.permission.PermissionsTool;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.proxy.simpleAct.plugin.simpleUserPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The notification permission at init, a fragment's permission request, the app-settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends ShellTestBase {
    private static final String CAMERA = Manifest.permission.CAMERA, MIC = Manifest.permission.RECORD_AUDIO;
    /**
     * Listener callbacks in order, as "granted" or "denied <permission>".
     */
    private final List<String> heard = new ArrayList<>();

    /** The player answers the system's permission prompt. */
    private void answer(String[] permissions, int... grants) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The prompt must ask for exactly these permissions, in this order.
        assertArrayEquals(permissions, asked.requestedPermissions);
        for (int i = 0; i < grants.length; i++) {
            // Only permissions answered as granted are granted on the application, so later
            // permission checks match the result array.
            if (grants[i] == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(permissions[i]);
        }
        // These extras and the "@android:requestPermissions:" target are what
        // `Activity.dispatchActivityResult` routes to `onRequestPermissionsResult`, together with
        // the request code of the prompt.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, answer);
        waitFor("the answer", () -> true);
    }

    @Test
    public void permissionsAreAskedReportedAndSentToTheSettings() {
        launch();
        String[] notify = {Manifest.permission.POST_NOTIFICATIONS};
        answer(notify, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        WDSdk.getInstance().init(activity);
        // The same request object means init made no new request after the notification permission
        // was granted.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());

        PermissionFragment fragment = new PermissionFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permissions").commitNow();
        fragment.setPermissionListener(new PermissionsTool.PermissionListener() {
            @Override
            public void onSucceed() {
                heard.add("granted");
            }

            @Override
            public void onFiled(String permission) {
                heard.add("denied " + permission);
            }
        });
        String[] both = {CAMERA, MIC};
        fragment.requestPermissions(activity, both);
        // With camera granted and the microphone denied, the listener hears only the microphone's
        // denial, once. The next request, with both granted, adds a single "granted".
        answer(both, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("denied " + MIC), heard);
        fragment.requestPermissions(activity, both);
        answer(both, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("denied " + MIC, "granted"), heard);

        simpleUserPlugin simple = new simpleUserPlugin(activity);
        simple.requestOpenPermissions(7);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(),
                shadowOf(settings).getTitle().toString());
        // Drains earlier started activities so the next one read is the one the settings button
        // opens.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) { }
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the settings page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        // The request code given to `requestOpenPermissions` is the one the settings activity is
        // started with.
        assertEquals(7, open.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), open.intent.getDataString());
        assertFalse(activity.isFinishing());

        simple.requestOpenPermissions(8);
        // The negative button of the same dialog finishes the game instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the game to finish", activity::isFinishing);
    }
}
