package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;

/**
 * 渠道号：与数据上报 SDK 读取同一渠道（APK 中 META-INF/yxchannel_ 文件）
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        // Both SDKs read the same channel through this single call.
        return com.lanrenia.sdk.analy.util.ChannelUtil.getChannel(context);
    }
}
