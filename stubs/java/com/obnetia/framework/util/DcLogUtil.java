/*
 * Plain stand-in for the host framework that loads the channel plug-in: its log helper.
 */
package com.obnetia.framework.util;

import android.util.Log;

public class DcLogUtil {

    private static final String TAG = "DcSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
