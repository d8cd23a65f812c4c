/*
 * Blocking HTTP GET and form POST calls, plus image downloads. Each call opens its connection
 * through open(), which escapes the URL and sets the timeouts. It then reads the whole body
 * through read() and disconnects in a finally block. Any status other than 200 becomes an
 * IOException, so callers only ever receive a body from an HTTP 200 response.
 */
package com.lanrenia.welfareh5sdk.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 同步 HTTP 请求，由 HttpUtil 在工作线程中调用；失败时抛出异常
 */
public class HttpRequest {

    /**
     * The value is in milliseconds and is used for both the connect and read timeouts, 15 seconds
     * each.
     */
    private static final int TIMEOUT = 15000;

    public String doGet(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            // The status is checked inside read(), and the disconnect in finally runs even when
            // that check throws.
            connection.setRequestMethod("GET");
            return new String(read(connection), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * body 为 a=b&c=d 形式的表单
     */
    public String doPost(String url, String body) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream is called, or writing the body fails.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body stream is closed before the response is read, which finishes sending the
            // request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return new String(read(connection), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    public Bitmap getImageBitmap(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            byte[] data = read(connection);
            // decodeByteArray returns null for bytes it cannot decode, and that null is returned
            // without an exception.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(escape(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private byte[] read(HttpURLConnection connection) throws IOException {
        // getResponseCode connects if needed. Checking the code first means an error page's body
        // is never returned as a result; for example, a 404 throws "HTTP 404".
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop reads until end of stream (-1); a read that returns 0 bytes just continues.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * 请求行只能携带 ASCII：空格、控制字符与非 ASCII 字符按 UTF-8 百分号编码，其余原样保留
     */
    private static String escape(String url) {
        StringBuilder builder = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // The check works on bytes: "é" becomes the two UTF-8 bytes "%C3%A9", and a space
            // becomes "%20". "%", "?", "&" and "=" pass through unchanged, so a query that is
            // already encoded keeps its meaning.
            if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>') {
                builder.append(String.format("%%%02X", c));
            } else {
                builder.append((char) c);
            }
        }
        return builder.toString();
    }
}
