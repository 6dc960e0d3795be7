// Stand-in for the Naver login SDK (com.navercorp.nid.oauth.OAuthLoginCallback): the outcome of a login call.
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {
    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
