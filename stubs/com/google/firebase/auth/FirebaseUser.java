// Stand-in for Firebase Auth (com.google.firebase.auth): a signed-in user and its ID token (JWT-shaped, made here).
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String uid, providerId;
    private String idToken;
    private long expiresAt;

    FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    public String getUid() { return uid; }

    /** The cached token unless it expired or a refresh is forced. */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || idToken == null || now >= expiresAt) {
            expiresAt = now + 3600;
            try {
                JSONObject claims = new JSONObject().put("iss", "https://securetoken.google.com").put("sub", uid)
                        .put("iat", now).put("exp", expiresAt).put("firebase", new JSONObject().put("sign_in_provider", providerId));
                String body = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                        + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
                // The token is made locally, and its third part is an unkeyed SHA-256 of the
                // header and claims, unlike Firebase, whose server issues RS256-signed tokens.
                idToken = body + "." + b64(FirebaseAuth.digest(body));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    private static String b64(byte[] b) { return Base64.encodeToString(b, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE); }
}
