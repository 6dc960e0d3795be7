/*
 * Runs HTTP requests off the main thread and reports each outcome on it. Http.request queues work
 * on a four-thread daemon pool, where execute builds a HttpURLConnection from RequestParams,
 * writes the body for POST and PUT, and returns the response text or throws for a non-2xx status.
 * The result or error is posted to the main Looper, where deliver calls onSuccess or onError and
 * then onFinished. The single Http instance and its pool are shared by every caller.
 */
package com.quasarel.proxy.framework.utils;

import android.os.Handler;
import android.os.Looper;

import com.quasarel.proxy.framework.utils.common.Callback;
import com.quasarel.proxy.framework.utils.http.HttpMethod;
import com.quasarel.proxy.framework.utils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Entry point of the HTTP layer: requests run on a worker pool, callbacks on the main thread. */
public final class x {

    private static final Http HTTP = new Http();

    private x() {
    }

    public static Http http() {
        return HTTP;
    }

    public static final class Http {
        private static final int TIMEOUT_MS = 15000;
        /**
         * Daemon threads do not keep the process alive. At most four requests run at once, and the
         * rest wait in the pool's queue.
         */
        private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "sdk-http");
            t.setDaemon(true);
            return t;
        });

        private Http() {
        }

        public void request(HttpMethod method, RequestParams params, Callback.CommonCallback<String> callback) {
            executor.execute(() -> {
                String result = null;
                Throwable error = null;
                try {
                    result = execute(method, params);
                } catch (Throwable e) {
                    error = e;
                }
                final String res = result;
                final Throwable err = error;
                // The Handler is bound to the main Looper, so the callback runs on the UI thread
                // although this lambda runs on a pool thread.
                new Handler(Looper.getMainLooper()).post(() -> deliver(callback, res, err));
            });
        }

        private static void deliver(Callback.CommonCallback<String> callback, String result, Throwable error) {
            if (callback == null) return;
            try {
                if (error != null) {
                    callback.onError(error, false);
                } else {
                    try {
                        callback.onSuccess(result);
                    } catch (Throwable e) {
                        // An exception thrown by onSuccess comes back as onError with isOnCallback
                        // true, separating a callback bug from a request failure.
                        callback.onError(e, true);
                    }
                }
            } finally {
                callback.onFinished();
            }
        }

        private static String execute(HttpMethod method, RequestParams params) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(params.buildUri(method)).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setUseCaches(false);
                conn.setRequestMethod(method.name());
                for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                if (method.permitsRequestBody()) {
                    byte[] body = params.buildBody();
                    // A Content-Type the caller set is kept. Otherwise it follows the form or JSON
                    // choice in params.
                    if (!params.getHeaders().containsKey("Content-Type")) {
                        conn.setRequestProperty("Content-Type", params.getContentType());
                    }
                    conn.setDoOutput(true);
                    // The declared length equals the exact byte count written next, so the
                    // connection can stream the body instead of buffering it.
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = conn.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                // Non-2xx responses are read from the error stream, which can be null; read turns
                // null into an empty string.
                String text = read(ok ? conn.getInputStream() : conn.getErrorStream(), charset(conn.getContentType()));
                if (!ok) {
                    // Example: a 404 with body "missing" becomes the message "HTTP 404: missing".
                    throw new IOException("HTTP " + code + (text.isEmpty() ? "" : ": " + text));
                }
                return text;
            } finally {
                conn.disconnect();
            }
        }

        private static String charset(String contentType) {
            if (contentType != null) {
                for (String part : contentType.split(";")) {
                    part = part.trim();
                    // The prefix match ignores case and quotes are stripped. Example: "text/html;
                    // Charset=\"GBK\"" yields GBK, and no charset part yields UTF-8.
                    if (part.regionMatches(true, 0, "charset=", 0, 8)) return part.substring(8).replace("\"", "");
                }
            }
            return "UTF-8";
        }

        private static String read(InputStream in, String charset) throws IOException {
            if (in == null) return "";
            try (InputStream is = in) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = is.read(buf)) != -1; ) bos.write(buf, 0, n);
                return bos.toString(charset);
            }
        }
    }
}
