package com.iqiyi.qilin.trans.report;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.core.Config;
import com.iqiyi.qilin.trans.core.Endpoints;
import com.iqiyi.qilin.trans.core.Logger;
import com.iqiyi.qilin.trans.net.HttpRequestTask;
import com.iqiyi.qilin.trans.net.PingContentBuilder;

import org.json.JSONObject;

/**
 * Sends an event to the conversion url: a POST of the ping content with "event" and "data" added.
 */
public class EventReporter {

    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    /**
     * With sync the request runs on the calling thread (a worker); else on the serial executor,
     * so events go out in the order given.
     */
    public void report(String event, JSONObject data, boolean sync) {
        try {
            JSONObject content = PingContentBuilder.buildPingContent(Config.appContext);
            content.put("event", event);
            // A null data is sent as an empty object, so "data" is always present.
            content.put("data", data == null ? new JSONObject() : data);
            Logger.debug("report event " + content);
            HttpRequestTask task = new HttpRequestTask(Endpoints.conversionUrl, content.toString());
            if (sync) {
                task.request();
            } else {
                // SERIAL_EXECUTOR is shared by every AsyncTask of the process, so an event can
                // wait behind unrelated tasks.
                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        } catch (Exception e) {
            // Exceptions are logged, not thrown, so a failed report never reaches the caller.
            Logger.error("report event " + event + " error", e);
        }
    }
}
