// Stand-in for the Naver login SDK (com.navercorp.nid.oauth.NidOAuthLogin): revokes the access token at the
// stand-in Naver service and forgets it. The callback runs on the main looper.
package com.navercorp.nid.oauth;

import com.navercorp.nid.NaverIdLoginSDK;

public class NidOAuthLogin {
    public void callDeleteTokenApi(OAuthLoginCallback callback) { NaverIdLoginSDK.INSTANCE.deleteToken(callback); }
}
