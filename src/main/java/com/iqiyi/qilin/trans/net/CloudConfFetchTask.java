/*
 * Fetches a cloud configuration with one GET on an AsyncTask worker thread and parses the body
 * into the caller's ConfResult. It reports the outcome through TransReporter and hands the raw
 * body to the callback. doInBackground drives the flow. openConnection picks an HTTPS or plain
 * connection and applies the method, read timeout and headers from params. After reading and
 * parsing, the outcome is classified as 1801 network error, 1802 timeout, 1803 parse error, or the
 * parser's own code.
 */
package com.iqiyi.qilin.trans.net;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.core.Config;
import com.iqiyi.qilin.trans.core.Logger;
import com.iqiyi.qilin.trans.core.TransType;
import com.iqiyi.qilin.trans.net.response.CloudConfParser;
import com.iqiyi.qilin.trans.net.response.ConfResult;
import com.iqiyi.qilin.trans.report.TransReporter;
import com.iqiyi.qilin.trans.util.TextUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;

public class CloudConfFetchTask extends AsyncTask<Object, Integer, Object> {

    private final RequestParams params;
    private final String url;

    /**
     * Filled in place by CloudConfParser, and its trans id goes into every report. A null result
     * makes doInBackground skip the fetch and the callback.
     */
    private final ConfResult result;

    /**
     * May be null. When set, it is invoked inside doInBackground, so it runs on the worker thread
     * rather than the main thread.
     */
    private CloudConfCallback callback;

    public CloudConfFetchTask(final RequestParams params, final String url, final ConfResult result, final CloudConfCallback callback) {
        this.params = params;
        this.url = url;
        this.result = result;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(final Object... objects) {
        // When url is empty or result is null, nothing is fetched, reported or passed to the
        // callback, and the task just returns null.
        if (TextUtil.isNotEmpty(url) && result != null) {
            String requestUrl = url;
            StringBuffer sbf = new StringBuffer();
            HttpURLConnection connection = null;
            URL url;
            boolean retry = true;
            // Stays null if the request fails before the body is read, and the callback then
            // receives null.
            String response = null;
            // With the bound time <= 0 the body runs once, for time 0, so the 10 s connect timeout
            // and the 10 s elapsed limit are the values used.
            for (int time = 0; time <= 0 && retry; time++) {
                try {
                    url = new URL(requestUrl);
                    params.prepare();
                    // If HTTPS setup fails, openConnection returns null and the next line throws a
                    // NullPointerException, which the generic catch reports as 1801.
                    connection = openConnection(url, "GET");
                    connection.setConnectTimeout(time == 0 ? 10 * 1000 : 20 * 1000);
                    // The measured span runs from connect() until the input stream is available.
                    // It covers the connection and the server's response headers, not the body
                    // read.
                    final long startTime = System.currentTimeMillis();
                    connection.connect();
                    final InputStream in = connection.getInputStream();
                    final long endTime = System.currentTimeMillis();
                    String readLine = null;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                            in, "UTF-8"));
                    while ((readLine = responseReader.readLine()) != null) {
                        // readLine strips line endings and each line gets "\n" back, so the text
                        // always ends with a newline and CRLF becomes LF.
                        sbf.append(readLine).append("\n");
                    }
                    responseReader.close();
                    response = sbf.toString();
                    in.close();
                    CloudConfParser parser = new CloudConfParser();
                    int code;
                    String message;
                    try {
                        parser.parse(response, result);
                        code = result.getCode();
                        message = result.getMessage();

                        // A returned code of -1 and any exception from parse both map to 1803
                        // "parse error".
                        if (code == -1) {
                            code = 1803;
                            message = "parse error";
                        }
                    } catch (Exception e) {
                        code = 1803;
                        message = "parse error";
                    }

                    // The status is checked after parsing. A status of 400 or above replaces the
                    // parser code with 1801. An elapsed time over the limit replaces it with 1802:
                    // for example, 12000 ms against 10000 ms gives 1802 even though the body was
                    // read.
                    final int responseCode = connection.getResponseCode();
                    if (responseCode >= 400) {
                        code = 1801;
                        message = "network error";
                    } else if ((endTime - startTime) > (time == 0 ? 10 : 20) * 1000) {
                        Logger.debug("seed cloud conf " + requestUrl + " failed with timeout error, time = " + (endTime - startTime));
                        code = 1802;
                        message = "timeout";
                    } else {
                        // Only this branch clears retry, and the code reported here is the
                        // parser's, which can still be 1803.
                        retry = false;
                        Logger.debug("seed cloud conf " + requestUrl + " success");
                    }
                    TransReporter.getInstance().report(TransType.TRANS_TYPE_CLOUD_CONF, String.valueOf(code), message, "",
                            "", result.getTransId(), Config.getDeviceId());
                } catch (final SocketTimeoutException e) {
                    TransReporter.getInstance().report(TransType.TRANS_TYPE_CLOUD_CONF, String.valueOf(1802), "timeout", "",
                            "", result.getTransId(), Config.getDeviceId());
                } catch (final ConnectTimeoutException e) {
                    TransReporter.getInstance().report(TransType.TRANS_TYPE_CLOUD_CONF, String.valueOf(1802), "timeout", "",
                            "", result.getTransId(), Config.getDeviceId());
                } catch (final Exception e) {
                    Logger.error("get cloud conf request error: ", e);
                    TransReporter.getInstance().report(TransType.TRANS_TYPE_CLOUD_CONF, String.valueOf(1801), "network error", "",
                            "", result.getTransId(), Config.getDeviceId());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (TextUtil.isNotEmpty(response)) {
                    Logger.debug("cloud conf " + response);
                }
            }

            // Also called after failures, so the callback must handle null or a body that failed
            // to parse.
            if (callback != null) {
                callback.onResult(response);
            }
        }

        // The task result is always null; callers get the outcome only through result and the
        // callback.
        return null;
    }

    /**
     * Returns null when HTTPS setup throws, since the catch only logs. Any other protocol is cast
     * to HttpURLConnection, and a failing cast is reported by the caller as 1801.
     */
    private HttpURLConnection openConnection(URL url, String method) throws IOException {
        HttpURLConnection connection = null;
        Logger.debug("get url.getProtocol: " + url.getProtocol());
        if ("https".equals(url.getProtocol())) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // null trust managers: the platform's default certificate validation applies
                sslContext.init(new KeyManager[0], null, new SecureRandom());
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                // Host names are checked by CloudConfHostnameVerifier, which defers to the
                // platform default verifier.
                httpsURLConnection.setHostnameVerifier(new CloudConfHostnameVerifier(this));
                connection = httpsURLConnection;
            } catch (Exception e) {
                Logger.error("getConnect error: ", e);
            }
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        if (connection != null) {
            connection.setRequestMethod(method);
            connection.setDoInput(params.isDoInput());
            connection.setDoOutput(false);
            connection.setReadTimeout(params.getReadTimeout());
            // Host is set from the URL, and each entry the builder returns is copied onto the
            // request.
            HeaderBuilder headerBuilder = new HeaderBuilder();
            headerBuilder.put("Host", url.getHost());
            Map<String, String> header = headerBuilder.build();
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return connection;
    }

    /**
     * Receives the raw response text, or null when no body was read.
     */
    public interface CloudConfCallback {

        void onResult(String result);
    }

    public class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
