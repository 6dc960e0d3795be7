// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the service an app extends to receive
// messages and new registration tokens. Messages are handed to onMessageReceived as RemoteMessage objects.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
