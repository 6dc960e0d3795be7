// Stand-in for the Kakao share SDK (com.kakao.sdk.template.model.Content): the title, image and link of a message.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Content {
    private final String title, imageUrl;
    private final Link link;

    public Content(String title, String imageUrl, Link link) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    JSONObject toJsonObject() throws JSONException {
        return new JSONObject().putOpt("title", title).putOpt("image_url", imageUrl).put("link", link.toJsonObject());
    }
}
