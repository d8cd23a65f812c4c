package com.lanrenia.sdk.analy.api;

/**
 * Result of AnalyAgent.startWithConfigure: code 0 with "success" once the install event is sent,
 * or with "fail" when the config lacks an app ID, tgKey or channel.
 */
public interface ConfigNotifier {
    /**
     * code is 0 in both cases; only msg tells success from failure.
     */
    void onFinish(int code, String msg);
}
