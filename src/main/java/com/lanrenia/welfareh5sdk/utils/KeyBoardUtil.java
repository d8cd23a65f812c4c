/*
 * Hides the soft keyboard by asking InputMethodManager to close input for the window that holds
 * the given view; nothing happens when the service is unavailable.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /**
     * 收起系统软键盘
     */
    public static void hideSystemKeyBoard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
