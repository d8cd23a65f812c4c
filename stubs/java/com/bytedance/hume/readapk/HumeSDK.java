/*
 * Stand-in for ByteDance's Hume channel reader (com.bytedance.hume.readapk), which no registry
 * serves. The SDK reads a channel written into the APK; the APK here carries none, so the channel
 * is "", as the SDK answers for such an APK.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {

    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        return "";
    }
}
