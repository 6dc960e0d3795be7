// Stand-in for Google One Tap sign-in (com.google.android.gms.auth.api.identity): the credential a sign-in hands back.
package com.google.android.gms.auth.api.identity;

public final class SignInCredential {
    private final String id, googleIdToken;

    SignInCredential(String id, String googleIdToken) {
        this.id = id;
        this.googleIdToken = googleIdToken;
    }

    public String getId() { return id; }

    public String getGoogleIdToken() { return googleIdToken; }
}
