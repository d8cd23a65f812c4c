package com.lanrenia.sdk.analy.net;

/**
 * Outcome of an AsynHttpHelper request, delivered on the main thread. The tag is the requested
 * URL without its query; the response is the body as a String.
 */
public interface ResultCallback {
    /**
     * response is never null; a failed read goes to onFailure instead.
     */
    void onResponse(String tag, Object response);

    void onFailure(String tag, Throwable throwable);
}
