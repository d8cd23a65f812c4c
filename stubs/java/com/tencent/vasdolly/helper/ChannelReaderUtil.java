/*
 * Stand-in for Tencent VasDolly's ChannelReaderUtil (com.tencent.vasdolly.helper), which no
 * registry serves. VasDolly reads a channel from the APK's signing block; the APK here carries no
 * such block, so the channel is null, as VasDolly answers for such an APK.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

public final class ChannelReaderUtil {

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
