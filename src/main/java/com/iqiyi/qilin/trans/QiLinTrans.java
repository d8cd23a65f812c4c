package com.iqiyi.qilin.trans;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.iqiyi.qilin.trans.core.Config;
import com.iqiyi.qilin.trans.core.Endpoints;
import com.iqiyi.qilin.trans.core.Logger;
import com.iqiyi.qilin.trans.net.CloudConfFetchTask;
import com.iqiyi.qilin.trans.net.RequestParams;
import com.iqiyi.qilin.trans.net.response.ConfResult;
import com.iqiyi.qilin.trans.report.EventReporter;
import com.iqiyi.qilin.trans.store.TransStore;
import com.iqiyi.qilin.trans.usage.AppUsageTracker;
import com.iqiyi.qilin.trans.util.AppInfo;
import com.iqiyi.qilin.trans.util.ConfigParser;
import com.iqiyi.qilin.trans.util.TextUtil;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 转化上报入口: init fetches the cloud config, then starts usage tracking and sends the events
 * that were given before it had finished, in their order.
 */
public class QiLinTrans {

    /**
     * The one Config: made before any setter runs, since a new instance clears the app key.
     */
    private static final Config config = new Config();

    /**
     * Holds {event, data} pairs given before init finishes, in order. Its lock also guards
     * initialized.
     */
    private static final List<Object[]> pending = new ArrayList<>();
    private static boolean initialized = false;
    private static boolean logFileEnabled = false;
    private static Application application;
    private static AppUsageTracker tracker;

    /**
     * Logging is on at the given level only when debug is set; a log path also writes it to that
     * file, which is uploaded when it grows past its limit.
     */
    public static void setDebug(TransParam.LogLevel level, boolean debug, String logPath) {
        // With debug off the level is 0, which turns every Logger output off.
        int value = debug ? level.getValue() : 0;
        Logger.setLogLevel(value);
        config.setLogLevel(value);
        config.setEnabled(debug);
        // This flag also decides whether the usage tracker reports, read when tracking starts.
        logFileEnabled = debug && TextUtil.isNotEmpty(logPath);
        Logger.setPrimaryEnabled(logFileEnabled);
        Logger.setPrimaryPath(logPath);
    }

    public static void init(Context context, String appKey, String channel, String oaid) {
        final Context appContext = context.getApplicationContext();
        // From here on events are queued until the fetch answers, even after an earlier init.
        synchronized (pending) {
            initialized = false;
        }
        Config.appContext = appContext;
        config.setAppKey(appKey);
        config.setChannel(channel);
        // A null oaid is stored as empty.
        config.setDeviceId(oaid == null ? "" : oaid);
        config.setPackageName(appContext.getPackageName());
        // Cached cloud settings apply until the fresh fetch answers.
        Config.loadCachedConfig();

        String url = Endpoints.controlUrl + "qlid=" + encode(appKey) + "&pn=" + encode(appContext.getPackageName())
                + "&vn=" + encode(AppInfo.getVersionName(appContext)) + "&ch=" + encode(channel) + "&oaid=" + encode(oaid);
        final ConfResult result = new ConfResult();
        new CloudConfFetchTask(new RequestParams(), url, result, new CloudConfFetchTask.CloudConfCallback() {
            @Override
            public void onResult(String response) {
                // Only a non-null answer whose result code is 0 is stored and parsed. Otherwise
                // the cached config stays.
                if (response != null && result.getCode() == 0) {
                    long now = System.currentTimeMillis();
                    TransStore.getInstance().setCloudConfig(response);
                    TransStore.getInstance().setLastFetchTime(now);
                    TransStore.getInstance().setCloudEnabled(true);
                    Config.lastFetchTime = now;
                    Config.cloudEnabled = true;
                    ConfigParser.parse(response);
                }
                // Tracking starts and queued events are sent even when the fetch failed, so a
                // failed fetch does not hold events forever.
                startTracking((Application) appContext);
                sendPending();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported by Java, so the empty fallback is not expected to be
            // reached.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static synchronized void startTracking(Application app) {
        // A repeated init unregisters the old tracker so lifecycle callbacks are not counted
        // twice.
        if (tracker != null) {
            application.unregisterActivityLifecycleCallbacks(tracker);
        }
        application = app;
        tracker = new AppUsageTracker();
        tracker.setReportEnabled(logFileEnabled);
        app.registerActivityLifecycleCallbacks(tracker);
        tracker.onEnterForeground();
    }

    /**
     * Sends the kept events one by one on this worker thread; init counts as finished once none
     * is left.
     */
    private static void sendPending() {
        // Each report runs outside the lock, so uploadTrans callers wait only for the queue, not
        // for a report.
        while (true) {
            Object[] event;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    // initialized is set under the same lock as the empty check. An event added
                    // meanwhile is either queued and sent here, or reported directly, never lost.
                    initialized = true;
                    return;
                }
                // Taking from the front keeps the order the events were given in.
                event = pending.remove(0);
            }
            EventReporter.getInstance().report((String) event[0], (JSONObject) event[1], true);
        }
    }

    public static void uploadTrans(String event, JSONObject data) {
        synchronized (pending) {
            // The check and the queueing share one lock with the check in sendPending.
            if (!initialized) {
                pending.add(new Object[]{event, data});
                return;
            }
        }
        EventReporter.getInstance().report(event, data, false);
    }

    public static void uploadTrans(String event) {
        uploadTrans(event, new JSONObject());
    }

    /**
     * Enters the foreground when the tracker missed the activity start; nothing before init.
     */
    public static synchronized void onResume() {
        if (tracker != null && AppUsageTracker.isInBackground()) {
            tracker.onEnterForeground();
        }
    }

    /**
     * Stops the usage tracking; events given after this are kept until the next init.
     */
    public static synchronized void onDestroy() {
        if (tracker != null) {
            application.unregisterActivityLifecycleCallbacks(tracker);
            tracker = null;
        }
        synchronized (pending) {
            initialized = false;
        }
    }
}
