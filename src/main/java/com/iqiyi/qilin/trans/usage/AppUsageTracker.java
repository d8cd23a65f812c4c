/*
 * Measures foreground time from activity lifecycle callbacks and reports it as duration events, a
 * hot-start event and log uploads. onEnterForeground opens a session by recording its start and
 * starting a UsageTimer, whose task sends heartbeat duration events. onActivityStopped closes the
 * session once the process is in background. It adds the session to the counters, stops the timer,
 * reports duration once enough foreground time has built up, and starts LogUploadTask once enough
 * unsent time has accumulated. Static fields are shared by all instances; session times and the
 * timer belong to each instance.
 */
package com.iqiyi.qilin.trans.usage;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;

import com.iqiyi.qilin.trans.core.Config;
import com.iqiyi.qilin.trans.core.Logger;
import com.iqiyi.qilin.trans.net.codec.ConfigCodec;
import com.iqiyi.qilin.trans.report.EventReporter;
import com.iqiyi.qilin.trans.store.TransStore;
import com.iqiyi.qilin.trans.util.TextUtil;

import org.json.JSONObject;

/**
 * App使用时长统计Tracker
 *
 */
public class AppUsageTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set only by onEnterForeground and 0 until then, so onEnterForeground must run before the
     * first stop for elapsed times to be measured from a real start.
     */
    private long foregroundStartTime = 0;
    /**
     * Foreground time carried across sessions until it reaches the duration threshold; a duration
     * event is then sent and it resets to 0.
     */
    private long foregroundSessionTime = 0;
    /**
     * Package-visible so LogUploadCallback can reset it after a successful upload. It grows with
     * each session until an upload succeeds.
     */
    long accumulatedTime = 0;

    /**
     * Milliseconds summed over all sessions. It also seeds each new UsageTimer, so heartbeat
     * totals continue from it.
     */
    private static long totalUsageTime = 0;
    private static boolean reportEnabled;
    /**
     * Time of the last hot-start report, where 0 means none has been sent yet.
     */
    private static long lastUploadTime = 0;

    private static long intervalTime = 0;
    /**
     * Starts false and becomes true only in onActivityStopped, so onActivityStarted opens no
     * session until the app has been in background once.
     */
    private static boolean inBackground;

    private UsageTimer usageTimer = null;

    public static void setLastUploadTime(long time) {
        lastUploadTime = time;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    /**
     * Reads hbi in seconds from the stored encoded config and returns milliseconds: for example,
     * 120 gives 120000. A result of -1 means no config, no key, or a decode or parse failure.
     */
    private static int getHeartbeatInterval() {
        int heartbeatInterval = -1;
        try {
            String config = TransStore.getInstance().getConfig();
            if (TextUtil.isNotEmpty(config)) {
                String decodeConf = ConfigCodec.decode(config, Config.getAppKey());
                JSONObject configObj = new JSONObject(decodeConf);
                if (configObj.has("hbi")) {
                    heartbeatInterval = configObj.getInt("hbi") * 1000;
                }
            }
        } catch (Exception e) {
            Logger.error("get shared preference url error");
        }

        return heartbeatInterval;
    }

    /**
     * Works like getHeartbeatInterval but reads mbi. Callers use the result only when it is
     * positive.
     */
    private static int getDurationReportInterval() {
        int durationReportInterval = -1;
        try {
            String config = TransStore.getInstance().getConfig();
            if (TextUtil.isNotEmpty(config)) {
                String decodeConf = ConfigCodec.decode(config, Config.getAppKey());
                JSONObject configObj = new JSONObject(decodeConf);
                if (configObj.has("mbi")) {
                    durationReportInterval = configObj.getInt("mbi") * 1000;
                }
            }
        } catch (Exception e) {
            Logger.error("get shared preference url error");
        }

        return durationReportInterval;
    }

    public void setReportEnabled(boolean enable) {
        reportEnabled = enable;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An activity start brings the app to the foreground only while its process is in front,
        // and only when it was marked as in background.
        if (!TextUtil.isAppInBackground(activity)) {
            if (inBackground) {
                onEnterForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Note the opposite test from onActivityStarted: an activity stop moves the app to
        // background only when its process is no longer in front.
        if (TextUtil.isAppInBackground(activity)) {
            if (!inBackground) {
                inBackground = true;

                // The session length is added to the carried value. For example, a 20 s session
                // stays below the 30 s default and is kept; a following 15 s session brings the
                // total to 35 s, which sends a duration event and resets it.
                if (foregroundSessionTime == 0) {
                    this.foregroundSessionTime = System.currentTimeMillis() - this.foregroundStartTime;
                } else {
                    this.foregroundSessionTime = this.foregroundSessionTime
                            + (System.currentTimeMillis() - this.foregroundStartTime);
                }

                totalUsageTime = totalUsageTime + (System.currentTimeMillis() - foregroundStartTime);

                // This only flags the timer; its task shuts the scheduler down at its next run.
                if (usageTimer != null) {
                    usageTimer.setStopped(true);
                }

                Logger.debug("App enter background");

                try {
                    JSONObject data = new JSONObject();

                    // interval_time is the time not yet covered by a heartbeat. With usedTime
                    // 180000 from a tick and totalUsageTime 200000, it is 20000. Without a timer,
                    // it is the whole total.
                    if (usageTimer != null) {
                        intervalTime = totalUsageTime - usageTimer.getUsedTime();
                    } else {
                        intervalTime = totalUsageTime;
                    }

                    data.put("interval_time", String.valueOf(intervalTime));
                    data.put("total_time", String.valueOf((int) totalUsageTime));
                    if (usageTimer != null) {
                        usageTimer.setUsedTime(0);
                    }

                    // Default 30 s; a positive config "mbi" overrides it, and a positive
                    // Config.durationReportSeconds overrides both.
                    int durationReportInterval = 30000;
                    if (getDurationReportInterval() > 0) {
                        durationReportInterval = getDurationReportInterval();
                    }
                    if (Config.getDurationReportSeconds() > 0) {
                        durationReportInterval = Config.getDurationReportSeconds() * 1000;
                    }
                    if (foregroundSessionTime >= durationReportInterval) {
                        EventReporter.getInstance().report("duration", data, false);
                        this.foregroundSessionTime = 0;
                    }

                    if (accumulatedTime == 0) {
                        accumulatedTime = System.currentTimeMillis() - this.foregroundStartTime;
                    } else {
                        accumulatedTime = accumulatedTime + (System.currentTimeMillis() - this.foregroundStartTime);
                    }

                    // The threshold is in seconds and defaults to 60. Once mbi is configured, it
                    // comes from uli instead. It stays -1 when uli is missing or unreadable, and
                    // the check below then passes for any accumulated time.
                    int minUploadInterval = 60;
                    if (getDurationReportInterval() > 0) {
                        minUploadInterval = -1;
                        try {
                            String config = TransStore.getInstance().getConfig();
                            if (TextUtil.isNotEmpty(config)) {
                                String decodeConf = ConfigCodec.decode(config, Config.getAppKey());
                                JSONObject configObj = new JSONObject(decodeConf);
                                if (configObj.has("uli")) {
                                    minUploadInterval = configObj.getInt("uli");
                                }
                            }
                        } catch (Exception e) {
                            Logger.error("get shared preference min interval error");
                        }
                    }

                    // A positive Config.uploadIntervalSeconds replaces the interval in seconds,
                    // compared against milliseconds below.
                    if (Config.getUploadIntervalSeconds() > 0) {
                        minUploadInterval = Config.getUploadIntervalSeconds();
                    }
                    // For example, 45000 ms against 60 s does not upload, while 70000 ms does.
                    if (reportEnabled && accumulatedTime >= minUploadInterval * 1000) {
                        // Runs on the shared thread pool. LogUploadCallback resets accumulatedTime
                        // only on success, so a failed upload is tried again on a later stop.
                        new com.iqiyi.qilin.trans.net.upload.LogUploadTask(new LogUploadCallback(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception e) {
                    Logger.error("count use app time with json parsing error");
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * The hot-start event goes out only when coming from background and at least 30 s after the
     * previous one, or when none was sent. For example, a previous event at 100000 and now 120000
     * give 20000 ms, so no event is sent; lastUploadTime moves only when an event is sent.
     */
    public void onEnterForeground() {
        final long curTime = System.currentTimeMillis();
        Logger.debug("app enter Foreground isEnterBackground = " + inBackground + ", uploadLastTime = " + lastUploadTime + ", curTime = " + curTime);
        if (inBackground) {
            if ((curTime - lastUploadTime >= 30 * 1000) || lastUploadTime == 0) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("cold_start", "0");
                    EventReporter.getInstance().report("start_app", data, false);
                    lastUploadTime = curTime;
                } catch (Exception e) {
                    Logger.error("report hot start error with parse json object");
                }
            }
        }

        // Heartbeat defaults to 3 minutes; config "hbi" overrides it, and a positive
        // Config.heartbeatSeconds overrides both.
        int heartbeatInterval = 3 * 60 * 1000;
        if (getHeartbeatInterval() > 0) {
            heartbeatInterval = getHeartbeatInterval();
        }

        if (Config.getHeartbeatSeconds() > 0) {
            heartbeatInterval = Config.getHeartbeatSeconds() * 1000;
        }

        // Each call replaces usageTimer with a new timer that starts from totalUsageTime, so its
        // heartbeat total_time includes earlier sessions.
        this.foregroundStartTime = System.currentTimeMillis();
        usageTimer = new UsageTimer(heartbeatInterval, this.foregroundStartTime, totalUsageTime);
        usageTimer.schedule();
        inBackground = false;
        Logger.debug("App enter foreground");
    }
}
