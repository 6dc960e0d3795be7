// Stand-in for the Naver login SDK (com.navercorp.nid.oauth.NidOAuthErrorCode): the last login error; its code is
// numeric text, as the caller parses it as an int.
package com.navercorp.nid.oauth;

public enum NidOAuthErrorCode {
    NONE("0", ""), CLIENT_USER_CANCEL("1", "user cancel"), NO_TOKEN("2", "no access token");

    private final String code, description;

    NidOAuthErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() { return code; }

    public String getDescription() { return description; }
}
