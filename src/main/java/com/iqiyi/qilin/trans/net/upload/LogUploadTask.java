/*
 * Uploads the primary log file on a background thread and reports to an UploadCallback on the main
 * thread. doInBackground picks the url, checks the file, writes a hand-built multipart body with a
 * time-based boundary, streams the file, and reads the answer. success is set only for HTTP 200
 * and is read in onPostExecute, which AsyncTask runs after doInBackground. A missing path, url or
 * file, or any exception, yields null with success left false.
 */
package com.iqiyi.qilin.trans.net.upload;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.core.Config;
import com.iqiyi.qilin.trans.core.Logger;
import com.iqiyi.qilin.trans.net.codec.ConfigCodec;
import com.iqiyi.qilin.trans.store.TransStore;
import com.iqiyi.qilin.trans.util.TextUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the primary log file as multipart/form-data (fields "qlid" and "file", the file named by
 * the stored log file name) to the "url" of the decoded upload config, else Config's upload url;
 * then tells the callback on the main thread. It writes no log lines itself, since each line
 * written past the size limit starts another upload.
 */
public class LogUploadTask extends AsyncTask<Object, Integer, String> {

    private final UploadCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute; it stays false unless the answer code
     * is 200.
     */
    private boolean success;

    public LogUploadTask(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * Any failure while decoding falls back to Config.getUploadUrl(): ConfigCodec throws without
     * an app key, and bad JSON also throws. An empty "url" falls back the same way.
     */
    private static String uploadUrl() {
        try {
            String config = TransStore.getInstance().getUploadConfig();
            if (TextUtil.isNotEmpty(config)) {
                String url = new JSONObject(ConfigCodec.decode(config, Config.getAppKey())).optString("url");
                if (TextUtil.isNotEmpty(url)) {
                    return url;
                }
            }
        } catch (Exception e) {
            // falls back to Config's url
        }
        return Config.getUploadUrl();
    }

    @Override
    protected String doInBackground(Object... objects) {
        String path = Logger.getPrimaryPath();
        String url = uploadUrl();
        // A missing file returns before any connection is opened, so the callback receives (null,
        // false).
        if (!TextUtil.isNotEmpty(path) || !TextUtil.isNotEmpty(url) || !new File(path).isFile()) {
            return null;
        }
        // The stored name wins; otherwise the file's own name is used, so /x/qilin.log gives
        // qilin.log.
        String name = TransStore.getInstance().getLogFileName();
        if (!TextUtil.isNotEmpty(name)) {
            name = new File(path).getName();
        }
        String boundary = "----QiLinLog" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            String appKey = Config.getAppKey() == null ? "" : Config.getAppKey();
            // Writes the qlid field part and then the file part's header; the raw file bytes
            // follow directly after them.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"qlid\"\r\n\r\n"
                    + appKey + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + name + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
            InputStream file = new FileInputStream(path);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = file.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            file.close();
            // The trailing "--" after the boundary marks the last part.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                while ((n = in.read(buffer)) > 0) {
                    answer.write(buffer, 0, n);
                }
                in.close();
            }
            // The answer is returned even for non-200 codes, so the callback can get a non-null
            // response with success false, for example on 201.
            success = code == 200;
            return answer.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground, including when it returned null.
     */
    @Override
    protected void onPostExecute(String response) {
        if (callback != null) {
            callback.onUploadResult(response, success);
        }
    }
}
