package com.quasarel.proxy.framework.utils.http;

public enum HttpMethod {
    GET, POST, PUT, HEAD, MOVE, COPY, DELETE, OPTIONS, TRACE, CONNECT;

    /** Methods whose parameters travel in the request body; the others carry them in the query string. */
    public boolean permitsRequestBody() {
        return this == POST || this == PUT;
    }
}
