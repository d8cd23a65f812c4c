/*
 * Receives a login result: a LoginBean on success, otherwise a message.
 */
package com.lanrenia.welfareh5sdk.listener;

import com.lanrenia.welfareh5sdk.data.LoginBean;

public interface LoginNotifier {

    void onSuccess(LoginBean loginBean);

    void onFailed(String message);
}
