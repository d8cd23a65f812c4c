/*
 * Plain stand-in for the host framework that loads the channel plug-in: its HTTP client. POSTs the
 * sorted parameters as a form on a worker thread and hands the parsed answer to a BaseJsonResponse
 * on the main thread (the plug-in may open the channel's login screen from there).
 */
package com.obnetia.framework.funHttp.httputil;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.openapi.JyslSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DcHttp {

    private final String url;
    private SortedMap<String, String> params = new TreeMap<>();

    private DcHttp(String url) {
        this.url = url;
    }

    public static DcHttp url(String url) {
        return new DcHttp(url);
    }

    public DcHttp param(SortedMap<String, String> params) {
        this.params = params;
        return this;
    }

    public void post(final BaseJsonResponse response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = new JSONObject(request());
                } catch (Exception e) {
                    DcLogUtil.e("DcHttp", url + " failed: " + e);
                    answer = new JSONObject();
                    try {
                        answer.put("code", -1);
                        answer.put("msg", "网络异常，请稍后重试");
                    } catch (Exception ignored) {
                    }
                }
                final JSONObject result = answer;
                JyslSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(result, response);
                    }
                });
            }
        }).start();
    }

    private static void dispatch(JSONObject answer, BaseJsonResponse response) {
        String msg = answer.optString("msg");
        if (!msg.isEmpty()) {
            response.onMessage(msg);
        }
        if (answer.optInt("code", -1) == 0) {
            Object data = answer.opt("data");
            if (data instanceof JSONArray) {
                response.onSuccess((JSONArray) data);
            } else {
                response.onSuccess(data instanceof JSONObject ? (JSONObject) data : new JSONObject());
            }
        } else {
            response.onFail(answer);
        }
        response.onComplete();
    }

    private String request() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
