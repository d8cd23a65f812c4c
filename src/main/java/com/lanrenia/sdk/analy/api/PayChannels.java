package com.lanrenia.sdk.analy.api;

/**
 * Names of the pay channels that OrderInfo carries as numbers, for reports that want a name.
 */
public class PayChannels {

    public static final int PAY_CHANNEL_7477 = 7477;

    public static String getPayChannel(int payChannel) {
        // 7477 is the only known channel. Every other number gives "unknown".
        switch (payChannel) {
            case PAY_CHANNEL_7477:
                return "7477";
            default:
                return "unknown";
        }
    }
}
