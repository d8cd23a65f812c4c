package com.lanrenia.welfareh5sdk.utils;

/**
 * 模拟器检测：依据系统 Build 信息，与数据上报 SDK 的检测相同（该检测不读取 Context）
 */
public class EmulatorUtil {

    public static boolean isEmulator() {
        // Passing null relies on that check never reading the Context.
        return com.lanrenia.sdk.analy.util.DeviceUtil.isEmulator(null);
    }
}
