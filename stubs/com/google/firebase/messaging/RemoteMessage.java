// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): a received message, read from the extras
// of the delivery intent: "from", notification fields under "gcm.n." (title, body), and the data payload as the
// remaining keys (those not starting with "google." or "gcm.", and not "from", "collapse_key" or "message_type").
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        boolean hasNotification = false;
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.n.")) hasNotification = true;
            boolean reserved = key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                    || key.equals("collapse_key") || key.equals("message_type");
            Object value = bundle.get(key);
            if (!reserved && value != null) data.put(key, String.valueOf(value));
        }
        notification = hasNotification ? new Notification(bundle.getString("gcm.n.body")) : null;
    }

    public String getFrom() { return from; }

    public Map<String, String> getData() { return data; }

    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String body;

        Notification(String body) { this.body = body; }

        public String getBody() { return body; }
    }
}
