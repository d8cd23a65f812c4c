/*
 * Holds one foreground session's heartbeat state, shared between AppUsageTracker on the lifecycle
 * thread and UsageReportTask on this timer's own single-thread scheduler. stopped is volatile so
 * that the task sees a stop made on the other thread.
 */
package com.iqiyi.qilin.trans.usage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class UsageTimer {

    volatile boolean stopped = false;
    long usedTime = 0;
    long baseTime = 0;
    long startMillis;
    int intervalMs;

    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    UsageTimer(final int intervalMs, final long startMillis, final long baseTime) {
        this.startMillis = startMillis;
        this.intervalMs = intervalMs;
        this.baseTime = baseTime;
    }

    long getUsedTime() {
        return usedTime;
    }

    void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    void schedule() {
        // The first heartbeat fires 30 s after scheduling and then every intervalMs, which must be
        // positive for scheduleAtFixedRate to accept it.
        scheduler.scheduleAtFixedRate(new UsageReportTask(this), 30000, intervalMs, TimeUnit.MILLISECONDS);
    }
}
