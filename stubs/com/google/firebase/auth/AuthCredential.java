// Stand-in for Firebase Auth (com.google.firebase.auth): the credential a sign-in used.
package com.google.firebase.auth;

public class AuthCredential {
    private final String signInMethod;

    AuthCredential(String signInMethod) { this.signInMethod = signInMethod; }

    public String getSignInMethod() { return signInMethod; }
}
