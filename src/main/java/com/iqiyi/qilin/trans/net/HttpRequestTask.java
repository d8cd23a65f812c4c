/*
 * Sends one HTTP request, either as an AsyncTask through doInBackground or directly through
 * request(). It uses GET without a body and a POST of the JSON body otherwise. It returns the
 * answer as UTF-8 text for codes below 400, and null for other codes or on any exception. Each
 * request() call runs params.prepare first, so the read timeout depends on how many times this
 * task has sent.
 */
package com.iqiyi.qilin.trans.net;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends one event or ping-back: a GET when there is no body, else a POST of the JSON body.
 * Returns the answer, or null when the request failed.
 */
public class HttpRequestTask extends AsyncTask<Object, Integer, String> {

    /**
     * Each task has its own params, so the count of attempts is kept per task.
     */
    private final RequestParams params = new RequestParams();
    private final String url;
    private final String body;

    public HttpRequestTask(String url, String body) {
        this.url = url;
        this.body = body;
    }

    @Override
    protected String doInBackground(Object... objects) {
        return request();
    }

    /**
     * Runs the request on the calling thread.
     */
    public String request() {
        HttpURLConnection connection = null;
        try {
            // The first call gives a 10 000 ms read timeout; later calls on the same task give 20
            // 000 ms.
            params.prepare();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(new HttpRequestHostnameVerifier(this));
            }
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(params.getReadTimeout());
            connection.setDoInput(params.isDoInput());
            // A new HeaderBuilder is made for each send, so the user agent is read at send time.
            for (Map.Entry<String, String> entry : new HeaderBuilder().build().entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // With a null body the method stays at HttpURLConnection's default, GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // For codes of 400 and above the error stream is read and may be null. It is drained
            // but then discarded: a 404 returns null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    answer.write(buffer, 0, n);
                }
                in.close();
            }
            Logger.debug("request " + url + " answered " + code);
            return code < 400 ? answer.toString("UTF-8") : null;
        } catch (Exception e) {
            Logger.error("request " + url + " error", e);
            return null;
        } finally {
            // The finally block disconnects on success, on error codes and on exceptions alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
