/*
 * Stand-in for Kuaishou's channel reader TurboHelper (com.kwai.monitor.payload), which no registry
 * serves. The SDK reads a channel written into the APK; the APK here carries none, so the channel
 * is "", as the SDK answers for such an APK.
 * A test's own call to setChannel stands for a packer that wrote one.
 */
package com.kwai.monitor.payload;

import android.content.Context;

public final class TurboHelper {

    private static volatile String channel = "";

    private TurboHelper() {
    }

    /** Test hook: the channel the APK carries ("": none). */
    public static void setChannel(String apkChannel) {
        channel = apkChannel;
    }

    public static String getChannel(Context context) {
        return channel;
    }
}
