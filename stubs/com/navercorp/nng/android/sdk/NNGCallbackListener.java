// Stand-in for the Naver Game lounge SDK (com.navercorp.nng.android.sdk): lounge load / unload and in-game menu events.
package com.navercorp.nng.android.sdk;

public interface NNGCallbackListener {
    void onSdkDidLoaded();

    void onSdkDidUnloaded();

    void onCallInGameMenuCode(String code);
}
