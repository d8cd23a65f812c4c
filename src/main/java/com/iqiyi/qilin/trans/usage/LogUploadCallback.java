/*
 * Handles the result of the log upload started by AppUsageTracker: a success clears the tracker's
 * unsent foreground time and starts a new log file, while a failure leaves everything unchanged.
 */
package com.iqiyi.qilin.trans.usage;

import com.iqiyi.qilin.trans.store.TransStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class LogUploadCallback implements com.iqiyi.qilin.trans.net.upload.UploadCallback {

    final AppUsageTracker tracker;

    LogUploadCallback(final AppUsageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onUploadResult(String response, boolean success) {
        // The new name is "qllog" plus a yyyyMMddHHmmss timestamp and ".log". It is stored before
        // the file at Logger's primary path is deleted, and exceptions from either step are
        // ignored.
        if (success) {
            try {
                tracker.accumulatedTime = 0;
                final Date date = new Date();
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                final String logName = "qllog" + sdf.format(date) + ".log";
                TransStore.getInstance().setLogFileName(logName);
                final File logFile = new File(com.iqiyi.qilin.trans.core.Logger.getPrimaryPath());
                logFile.delete();
            } catch (final Exception e) {
                // ignore
            }
        }
    }
}
