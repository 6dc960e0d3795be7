/*
 * Handles incoming FCM messages and token refreshes. Each received message starts an asynchronous
 * token fetch whose result is only logged. The message itself is then checked twice: a non-empty
 * data map leads to scheduleJob, and a non-null notification body is shown as a local
 * notification. sendNotification relies on the SDK's current activity from WDSdk, both for
 * resource lookups and as the screen opened on tap, so it shows nothing when no activity is
 * registered. onNewToken logs the refreshed token and passes it on to sendRegistrationToServer.
 */
package com.quasarel.xb.platform.java;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.utils.DcLogUtil;

public class XBFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        DcLogUtil.d("XBFirebaseMessagingService：onMessageReceived start. ");
        // 获取FCM注册令牌
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // The listener runs later, once the token task completes, separately from
                        // the payload handling below. On failure it logs the exception and stops,
                        // so no resource lookup is attempted.
                        if (!task.isSuccessful()) {
                            DcLogUtil.d("Fetching FCM registration token failed", String.valueOf(task.getException()));
                            return;
                        }
                        // 获取新的FCM注册令牌
                        String token = task.getResult();
                        DcLogUtil.d("XBFirebaseMessagingService：onMessageReceived start. token: " + token);
                        // 记录日志
                        String msg = getString(ResourcesUtil.getStringId(WDSdk.getInstance().getActivity(), "msg_token_fmt"), token);
                        // The text comes from the msg_token_fmt string resource, formatted with
                        // the token, and that resource is looked up through WDSdk's current
                        // activity.
                        DcLogUtil.d(msg);
                    }
                });
        DcLogUtil.d("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // getData() returns a map, and only a map with at least one entry reaches scheduleJob.
            DcLogUtil.d("Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            // The body is logged even when it is null, but only a non-null body is passed on. A
            // notification that carries a title and no body therefore produces no local
            // notification.
            DcLogUtil.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
            String msg = remoteMessage.getNotification().getBody();
            if (remoteMessage.getNotification().getBody() != null) {
                sendNotification(msg);
            }
        }
    }

    /**
     * Called when the FCM registration token is updated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        DcLogUtil.d("XBFirebaseMessagingService：onNewToken start. ");
        DcLogUtil.d("Refreshed token: " + token);

        // The token is handed over on every refresh, not only the first time one is issued.
        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        DcLogUtil.d("Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
        DcLogUtil.d("XBFirebaseMessagingService：sendRegistrationToServer start. ");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        DcLogUtil.d("XBFirebaseMessagingService：sendNotification start. ");
        // The activity supplies the resource lookups and the tap target, so without one the
        // message is dropped silently.
        FragmentActivity activity = WDSdk.getInstance().getActivity();
        if (activity == null) {
            return;
        }

        // Tapping reopens the SDK activity's class. FLAG_ACTIVITY_CLEAR_TOP brings an existing
        // instance forward by clearing the activities above it, instead of stacking a new copy.
        Intent intent = new Intent(this, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and the same target on every call mean the system returns a matching
        // PendingIntent each time. FLAG_IMMUTABLE is required for apps targeting Android 12 and
        // later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        // The builder and the channel created below must use the same id, or the notification is
        // not shown on Android O and later.
        String channelId = getString(ResourcesUtil.getStringId(activity, "xb_default_notification_channel_id"));
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(ResourcesUtil.getDrawableId(activity, "icon"))
                        .setContentTitle(getString(ResourcesUtil.getStringId(activity, "xb_fcm_message")))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new message replaces the notification already shown rather
        // than adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
