package com.lanrenia.sdk.analy.net;

import android.os.Handler;
import android.os.Looper;

import com.lanrenia.sdk.analy.data.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP GET: the request runs on a worker thread, the callback on the main thread.
 */
public class AsynHttpHelper {

    /**
     * A cached pool runs concurrent requests on separate threads and reuses idle ones. Requests
     * finish in no fixed order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * GETs url + URLUtil.map2get(params); the callback's tag is url.
     */
    public static void get(String url, Map<String, String> params, ResultCallback callback) {
        get(url + URLUtil.map2get(params), callback);
    }

    /**
     * GETs a full URL (a saved request sent again); the callback's tag is the URL without query.
     */
    public static void get(final String url, final ResultCallback callback) {
        // The query is cut off so that callers can tell responses apart by endpoint, whatever the
        // parameters.
        final String tag = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        // Callbacks are posted to the main looper, so they may touch views.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(url);
                    handler.post(() -> callback.onResponse(tag, body));
                } catch (final Exception e) {
                    // Any exception goes here, including the IOException that getInputStream
                    // throws for an HTTP error status. Exactly one of the two callbacks runs per
                    // request.
                    handler.post(() -> callback.onFailure(tag, e));
                }
            }
        });
    }

    private static String request(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(escape(url)).openConnection();
        connection.setConnectTimeout(Config.mTimeout);
        connection.setReadTimeout(Config.mTimeout);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Escapes what a request line cannot carry (spaces, non-ASCII, quotes...) and keeps the rest,
     * "%" included, so values that the callers already encoded are not encoded twice.
     */
    private static String escape(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Example: "a b" becomes "a%20b", while "a%20b" stays as it is. Each UTF-8 byte of a
            // non-ASCII character is escaped separately. "#" is escaped too, so a fragment is sent
            // as data.
            if (c <= 0x20 || c >= 0x7f || "\"#<>\\^`{|}".indexOf(c) >= 0) {
                out.append(String.format("%%%02X", c));
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }
}
