/*
 * Receives the outcome of an exit request: success or cancel.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface ExitNotifier {
    void onSuccess();

    void onCancel();
}
