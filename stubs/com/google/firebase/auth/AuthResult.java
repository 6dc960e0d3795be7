// Stand-in for Firebase Auth (com.google.firebase.auth): the outcome of a sign-in.
package com.google.firebase.auth;

/**
 * Firebase declares AuthResult as an interface; this stub is a plain holder class instead.
 */
public class AuthResult {
    private final FirebaseUser user;
    private final AuthCredential credential;
    private final AdditionalUserInfo info;

    AuthResult(FirebaseUser user, AuthCredential credential, AdditionalUserInfo info) {
        this.user = user;
        this.credential = credential;
        this.info = info;
    }

    public FirebaseUser getUser() { return user; }

    public AuthCredential getCredential() { return credential; }

    public AdditionalUserInfo getAdditionalUserInfo() { return info; }
}
