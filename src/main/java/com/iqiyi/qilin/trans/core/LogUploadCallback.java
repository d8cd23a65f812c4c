/*
 * After a successful log upload, records a fresh timestamped log file name in TransStore and
 * deletes the uploaded primary log file. A failed upload changes nothing.
 */
package com.iqiyi.qilin.trans.core;

import com.iqiyi.qilin.trans.net.upload.UploadCallback;
import com.iqiyi.qilin.trans.store.TransStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class LogUploadCallback implements UploadCallback {

    @Override
    public void onUploadResult(String response, boolean success) {
        if (success) {
            // Any exception is swallowed, including the one new File throws when the primary path
            // is null, so the callback never throws.
            try {
                Date date = new Date();
                SimpleDateFormat fdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // The name is "qllog", a 14-digit local timestamp to the second, then ".log".
                String fileName = "qllog" + fdf.format(date) + ".log";
                TransStore.getInstance().setLogFileName(fileName);
                // The uploaded file is removed, so the next line starts a new log file.
                File file = new File(Logger.getPrimaryPath());
                file.delete();
            } catch (Exception e) {
            }
        }
    }
}
