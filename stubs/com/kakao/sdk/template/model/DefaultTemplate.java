// Stand-in for the Kakao share SDK (com.kakao.sdk.template.model): a message template, as the JSON the stand-in
// share clients send.
package com.kakao.sdk.template.model;

import org.json.JSONObject;

public interface DefaultTemplate {
    JSONObject toJsonObject();
}
