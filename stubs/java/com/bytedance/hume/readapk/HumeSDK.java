/*
 * Stand-in for ByteDance's Hume channel reader (com.bytedance.hume.readapk), which no registry
 * serves. The SDK reads a channel written into the APK; the APK here carries none, so the channel
 * is "", as the SDK answers for such an APK.
 * A test's own call to setChannel stands for a packer that wrote one.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {

    private static volatile String channel = "";

    private HumeSDK() {
    }

    /** Test hook: the channel the APK carries ("": none). */
    public static void setChannel(String apkChannel) {
        channel = apkChannel;
    }

    public static String getChannel(Context context) {
        return channel;
    }
}
