// Stand-in for Firebase Auth (com.google.firebase.auth): an OAuth provider such as "apple.com".
package com.google.firebase.auth;

public class OAuthProvider extends FederatedAuthProvider {
    private final String providerId;

    private OAuthProvider(String providerId) { this.providerId = providerId; }

    @Override
    String getProviderId() { return providerId; }

    public static Builder newBuilder(String providerId) { return new Builder(providerId); }

    public static class Builder {
        private final String providerId;

        private Builder(String providerId) {
            if (providerId == null || providerId.isEmpty()) throw new IllegalArgumentException("Provider ID cannot be empty");
            this.providerId = providerId;
        }

        /** Goes to the provider's sign-in page (for example its locale); the stand-in's page shows nothing. */
        public Builder addCustomParameter(String key, String value) {
            if (key == null || value == null) throw new IllegalArgumentException("Custom parameter cannot be null");
            return this;
        }

        public OAuthProvider build() { return new OAuthProvider(providerId); }
    }
}
