// Stand-in for Firebase Auth (com.google.firebase.auth): sign-in through a federated provider (Sign in with Apple,
// "apple.com"). The provider's web flow is a stand-in with an account of its own; it finishes on the main looper and
// succeeds unless a test set a failure with setSignInFailure.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final String ACCOUNT = "standin.player@privaterelay.appleid.com";
    private static FirebaseAuth instance;
    private static volatile Exception failure;
    private FirebaseUser currentUser;
    private TaskCompletionSource<AuthResult> pending;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** Tests only: provider sign-ins started from now on fail with this exception; null lets them succeed. */
    public static void setSignInFailure(Exception e) { failure = e; }

    /** The sign-in still waiting for its provider flow, if any. */
    public synchronized Task<AuthResult> getPendingAuthResult() { return pending == null ? null : pending.getTask(); }

    public synchronized String getUid() { return currentUser == null ? null : currentUser.getUid(); }

    public synchronized Task<AuthResult> startActivityForSignInWithProvider(Activity activity, FederatedAuthProvider provider) {
        if (pending != null) return Tasks.forException(new IllegalStateException("A sign-in flow is already in progress."));
        TaskCompletionSource<AuthResult> flow = new TaskCompletionSource<>();
        pending = flow;
        Exception fail = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (FirebaseAuth.this) {
                pending = null;
                if (fail != null) {
                    flow.setException(fail);
                    return;
                }
                String providerId = provider.getProviderId();
                String sub = new BigInteger(1, digest(providerId + "/" + ACCOUNT)).toString(16).substring(0, 32);
                String uid = new BigInteger(1, digest("uid/" + providerId + "/" + sub)).toString(36);
                uid = uid.substring(0, Math.min(28, uid.length()));
                Map<String, Object> profile = new HashMap<>();
                profile.put("sub", sub);
                profile.put("email", ACCOUNT);
                profile.put("is_private_email", "true");
                currentUser = new FirebaseUser(uid, providerId);
                flow.setResult(new AuthResult(currentUser, new AuthCredential(providerId), new AdditionalUserInfo(profile)));
            }
        });
        return flow.getTask();
    }

    public synchronized void signOut() { currentUser = null; }

    static byte[] digest(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
