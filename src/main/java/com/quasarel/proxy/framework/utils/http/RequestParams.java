/*
 * Collects one request's URL, headers, query pairs and body pairs, then renders them for a
 * connection. buildUri appends the URL-encoded query, and also the body pairs when the method
 * carries no body. buildBody yields the UTF-8 bytes of the raw body, a form-encoded string or a
 * JSON object. getContentType follows the same setAsJsonContent choice. Pairs keep insertion
 * order, so a repeated name is sent more than once in form and query encoding.
 */
package com.quasarel.proxy.framework.utils.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** URL, headers, query and body parameters of one request. A body parameter with an empty name is the raw body. */
public class RequestParams {

    private final String uri;
    /**
     * A later addHeader with the same name replaces the value; LinkedHashMap keeps the name's
     * first position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();
    /**
     * Set by a body parameter whose name is null or empty. When non-null it wins over bodyParams
     * and the JSON flag, and a later such call replaces it.
     */
    private String bodyContent;
    private boolean asJsonContent;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        if (name == null || name.isEmpty()) {
            bodyContent = value;
        } else {
            bodyParams.add(new String[]{name, value});
        }
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The URL with the query string; for a method without a body the body parameters join the query. */
    public String buildUri(HttpMethod method) {
        List<String[]> all = new ArrayList<>(queryParams);
        if (!method.permitsRequestBody()) all.addAll(bodyParams);
        String query = encode(all);
        if (query.isEmpty()) return uri;
        // A URL without '?' gets '?'. One ending in '?' or '&' gets nothing. Any other gets '&'.
        // Example: "a?x=1" with query "y=2" gives "a?x=1&y=2".
        return uri + (uri.indexOf('?') < 0 ? "?" : uri.endsWith("?") || uri.endsWith("&") ? "" : "&") + query;
    }

    public String getContentType() {
        return asJsonContent ? "application/json;charset=utf-8" : "application/x-www-form-urlencoded;charset=utf-8";
    }

    public byte[] buildBody() {
        return bodyString().getBytes(StandardCharsets.UTF_8);
    }

    private String bodyString() {
        if (bodyContent != null) return bodyContent;
        if (!asJsonContent) return encode(bodyParams);
        JSONObject json = new JSONObject();
        try {
            // All JSON values are strings, and a repeated name keeps only its last value, unlike
            // the form encoding.
            for (String[] p : bodyParams) json.put(p[0], p[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static String encode(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) sb.append('&');
                // A null value is encoded as empty, giving "name=".
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        String body = bodyString();
        // Rendering as POST keeps body pairs out of the query, so they show only after " body=".
        return buildUri(HttpMethod.POST) + (body.isEmpty() ? "" : " body=" + body);
    }
}
