/*
 * Stand-in for Tencent VasDolly's ChannelReaderUtil (com.tencent.vasdolly.helper), which no
 * registry serves. VasDolly reads a channel from the APK's signing block; the APK here carries no
 * such block, so the channel is null, as VasDolly answers for such an APK.
 * A test's own call to setChannel stands for a packer that wrote one.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

public final class ChannelReaderUtil {

    private static volatile String channel;

    private ChannelReaderUtil() {
    }

    /** Test hook: the channel the APK carries (null: none). */
    public static void setChannel(String apkChannel) {
        channel = apkChannel;
    }

    public static String getChannel(Context context) {
        // Context ignored; VasDolly reads the installed APK.
        return channel;
    }
}
