/*
 * Receives a pay outcome; success and failure carry the same three strings.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface PayNotifier {

    void onSuccess(String data, String signStr, String tinyNumNo);

    void onCancel(String message);

    void onFailed(String data, String signStr, String tinyNumNo);
}
