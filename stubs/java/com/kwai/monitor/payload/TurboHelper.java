/*
 * Stand-in for Kuaishou's channel reader TurboHelper (com.kwai.monitor.payload), which no registry
 * serves. The SDK reads a channel written into the APK; the APK here carries none, so the channel
 * is "", as the SDK answers for such an APK.
 */
package com.kwai.monitor.payload;

import android.content.Context;

public final class TurboHelper {

    private TurboHelper() {
    }

    public static String getChannel(Context context) {
        return "";
    }
}
