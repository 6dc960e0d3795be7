// Stand-in for the Kakao share SDK (com.kakao.sdk.share.model.SharingResult): the KakaoTalk intent that sends a
// message, with the template's warnings and argument messages (none from the stand-in's check).
package com.kakao.sdk.share.model;

import android.content.Intent;

import java.util.Map;

public final class SharingResult {
    private final Intent intent;
    private final Map<String, String> warningMsg, argumentMsg;

    public SharingResult(Intent intent, Map<String, String> warningMsg, Map<String, String> argumentMsg) {
        this.intent = intent;
        this.warningMsg = warningMsg;
        this.argumentMsg = argumentMsg;
    }

    public Intent getIntent() { return intent; }

    @Override
    public String toString() {
        return "SharingResult(intent=" + intent.toUri(0) + ", warningMsg=" + warningMsg + ", argumentMsg=" + argumentMsg + ")";
    }
}
