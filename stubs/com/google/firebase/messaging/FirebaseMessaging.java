// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the registration token of this install,
// made once from a random installation id and kept for the life of the process.
package com.google.firebase.messaging;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized Task<String> getToken() {
        // The token is made locally and held only in memory, so each process gets a new one,
        // unlike Firebase, which fetches it from its server and keeps it across restarts.
        if (token == null) {
            byte[] id = new byte[16];
            new SecureRandom().nextBytes(id);
            String fid = b64(id);
            try {
                token = fid + ":APA91b" + b64(MessageDigest.getInstance("SHA-256").digest(fid.getBytes(StandardCharsets.UTF_8)));
            } catch (NoSuchAlgorithmException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(token);
    }

    private static String b64(byte[] b) { return Base64.encodeToString(b, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE); }
}
