package com.iqiyi.qilin.trans.core;

import com.iqiyi.qilin.trans.net.upload.UploadCallback;
import com.iqiyi.qilin.trans.store.TransStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * After a successful upload, a new timestamped log file name is recorded so later logs start
 * fresh.
 */
final class LogUploadCallback implements UploadCallback {

    @Override
    public void onUploadResult(String response, boolean success) {
        if (success) {
            try {
                Date date = new Date();
                SimpleDateFormat fdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String fileName = "qllog" + fdf.format(date) + ".log";
                TransStore.getInstance().setLogFileName(fileName);
                // The path is relative and named after the current time, so it is not the file
                // that was just uploaded.
                File file = new File(fileName);
                file.delete();
            } catch (Exception e) {
            }
        }
    }
}
