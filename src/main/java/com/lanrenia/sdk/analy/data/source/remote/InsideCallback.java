/*
 * Receives sendRequestWithCallback's outcome: raw response, or tag or code with cause.
 */
package com.lanrenia.sdk.analy.data.source.remote;

public interface InsideCallback {
    void onSuccess(String url, Object response);
    void onFailed(String url,Throwable throwable);
}
