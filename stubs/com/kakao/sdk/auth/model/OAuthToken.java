// Stand-in for the Kakao SDK (com.kakao.sdk.auth.model.OAuthToken): the tokens a Kakao login issues.
package com.kakao.sdk.auth.model;

public class OAuthToken {
    private final String accessToken, refreshToken;
    /**
     * The expiry here is epoch milliseconds, where the Kakao SDK uses a Date.
     */
    private final long accessTokenExpiresAt;

    public OAuthToken(String accessToken, String refreshToken, long accessTokenExpiresAt) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }

    public String getAccessToken() { return accessToken; }

    @Override
    public String toString() {
        return "OAuthToken(accessToken=" + accessToken + ", accessTokenExpiresAt=" + accessTokenExpiresAt
                + ", refreshToken=" + refreshToken + ")";
    }
}
