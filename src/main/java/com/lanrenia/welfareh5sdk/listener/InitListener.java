package com.lanrenia.welfareh5sdk.listener;

/**
 * Reports the outcome of SDK initialisation to the host.
 */
public interface InitListener {
    /**
     * SDK 初始化成功。
     */
    void onSuccess();

    /**
     * SDK 初始化失败。
     *
     * @param code SDK 错误码。
     * @param msg  SDK 错误消息。
     */
    void onFailed(int code, String msg);
}
