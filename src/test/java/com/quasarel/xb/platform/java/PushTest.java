/*
 * Feeds RemoteMessage instances straight to XBFirebaseMessagingService and reads the shadow
 * NotificationManager. A message with a notification body posts a notification whose content
 * intent opens TSActivityWeb, while a data-only message posts none. Token refreshes are checked in
 * the captured log, so debug mode is switched on first.
 */
package com.quasarel.xb.platform.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.garrenex.web.ShellTestBase;
import com.garrenex.web.TSActivityWeb;
import com.google.firebase.messaging.RemoteMessage;
import com.quasarel.proxy.framework.WWTProxyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** A pushed notice becomes a notification that opens the game; data alone posts none. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ShellTestBase {

    /**
     * Builds a message from a bundle: RemoteMessage reads gcm.n.body as the notification body, and
     * "reward" becomes a data entry; a null argument leaves its key out.
     */
    private static RemoteMessage message(String body, String data) {
        Bundle b = new Bundle();
        b.putString("from", "1001-sender");
        if (body != null) b.putString("gcm.n.body", body);
        if (data != null) b.putString("reward", data);
        return new RemoteMessage(b);
    }

    @Test
    public void aNoticeOpensTheGameAndDataAlonePostsNothing() {
        launch();
        WWTProxyConfig.setDebugMode(true);
        XBFirebaseMessagingService push = Robolectric.setupService(XBFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(nm);

        // Two notices leave a single notification showing the later body, so the second notice
        // replaced the first.
        push.onMessageReceived(message("Energy is full", null));
        push.onMessageReceived(message("Guild war starts", "gems:5"));
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("Guild war starts", shadowOf(n).getContentText().toString());
        assertEquals(TSActivityWeb.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelling the earlier notification makes the next count show only what the data-only
        // message posts.
        nm.cancelAll();
        push.onMessageReceived(message(null, "gems:10"));
        assertEquals(0, notifications.size());

        push.onNewToken("fcm-token-A");
        push.onNewToken("fcm-token-B");
        // ShadowLog keeps the service's log output, and both tokens have to appear in their
        // refresh lines.
        String log = ShadowLog.getLogs().toString();
        assertTrue(log, log.contains("Refreshed token: fcm-token-A") && log.contains("Refreshed token: fcm-token-B"));
    }
}
