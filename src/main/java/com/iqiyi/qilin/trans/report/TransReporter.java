package com.iqiyi.qilin.trans.report;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.core.Endpoints;
import com.iqiyi.qilin.trans.core.TransType;
import com.iqiyi.qilin.trans.net.HttpRequestTask;

import java.net.URLEncoder;

/**
 * Ping-back of an outcome: a GET of the scp url with type (the TransType's ordinal), code, msg,
 * event, extra, trans_id and device_id.
 */
public class TransReporter {

    private static final TransReporter instance = new TransReporter();

    public static TransReporter getInstance() {
        return instance;
    }

    private static String encode(String value) throws Exception {
        // A null value is sent as an empty parameter rather than "null".
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    public void report(TransType type, String code, String msg, String event, String extra, String transId, String deviceId) {
        try {
            // The type goes out as the enum ordinal. Reordering the TransType constants changes
            // the numbers the server receives.
            String url = Endpoints.scpUrl + "?type=" + type.ordinal() + "&code=" + encode(code) + "&msg=" + encode(msg)
                    + "&event=" + encode(event) + "&extra=" + encode(extra) + "&trans_id=" + encode(transId)
                    + "&device_id=" + encode(deviceId);
            // Ping-backs run on the thread pool, so unlike events they run in parallel and in no
            // fixed order.
            new HttpRequestTask(url, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // encoding UTF-8 cannot fail
        }
    }
}
