// Stand-in for the Naver login SDK (com.navercorp.nid.oauth.NidOAuthErrorCode): the last login error, named by a
// text code.
package com.navercorp.nid.oauth;

public enum NidOAuthErrorCode {
    NONE("", ""), CLIENT_USER_CANCEL("user_cancel", "user cancel"), NO_TOKEN("no_token", "no access token");

    private final String code, description;

    NidOAuthErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() { return code; }

    public String getDescription() { return description; }
}
