/*
 * Runs a Runnable on the main thread: at once and synchronously when already there, otherwise
 * queued through a Handler bound to the main Looper at class load, behind work already posted.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class Utils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行：已在主线程时立即执行，否则投递到主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
