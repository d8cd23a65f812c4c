package com.iqiyi.qilin.trans.net;

/**
 * Settings of one request; prepare() runs before each attempt and gives later attempts the longer
 * read timeout, as their connect timeout is longer too.
 */
public class RequestParams {

    private int attempts = 0;
    private int readTimeout = 10 * 1000;

    public void prepare() {
        attempts++;
        // Attempt 1 reads with 10,000 ms, attempt 2 and later with 20,000 ms.
        readTimeout = attempts == 1 ? 10 * 1000 : 20 * 1000;
    }

    public boolean isDoInput() {
        return true;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
