/*
 * Plain stand-in for the host framework that loads the channel plug-in: a short toast, shown on the
 * main thread whatever thread asks.
 */
package com.obnetia.framework.util;

import android.content.Context;
import android.widget.Toast;

import com.obnetia.openapi.JyslSDK;

public class DcToast {

    public static void showMessage(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        JyslSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
