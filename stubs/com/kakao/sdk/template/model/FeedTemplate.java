// Stand-in for the Kakao share SDK (com.kakao.sdk.template.model.FeedTemplate): a feed message of one content.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedTemplate implements DefaultTemplate {
    private final Content content;

    public FeedTemplate(Content content) { this.content = content; }

    @Override
    public JSONObject toJsonObject() {
        try {
            return new JSONObject().put("object_type", "feed").put("content", content.toJsonObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
