package com.iqiyi.qilin.trans.net.upload;

/**
 * Told the server's answer (null when none came) and whether the log upload succeeded.
 */
public interface UploadCallback {

    /**
     * Called on the main thread. success is true only for an HTTP 200 answer.
     */
    void onUploadResult(String response, boolean success);
}
