/*
 * Runs on each UsageTimer tick and sends one heartbeat duration event with the configured interval
 * and the running total of foreground time.
 */
package com.iqiyi.qilin.trans.usage;

import com.iqiyi.qilin.trans.core.Logger;
import com.iqiyi.qilin.trans.report.EventReporter;

import org.json.JSONObject;

class UsageReportTask implements Runnable {

    final UsageTimer timer;

    UsageReportTask(final UsageTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        // A stop is noticed only at the next tick, which shuts the scheduler down instead of
        // reporting.
        if (timer.stopped) {
            timer.scheduler.shutdown();
            return;
        }

        try {
            // Adds the current session to earlier ones: baseTime 60000 and 90000 ms since
            // startMillis give 150000, which AppUsageTracker later subtracts from its own total.
            timer.usedTime = System.currentTimeMillis() - timer.startMillis + timer.baseTime;
            final JSONObject data = new JSONObject();
            data.put("interval_time", String.valueOf(timer.intervalMs));
            data.put("total_time", String.valueOf((int) timer.usedTime));
            EventReporter.getInstance().report("duration", data, false);
        } catch (Exception e) {
            Logger.error("count use app time with json parsing error");
        }
    }
}
