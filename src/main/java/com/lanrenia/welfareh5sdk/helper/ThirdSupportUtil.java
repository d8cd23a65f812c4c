/*
 * Static checks for whether the current channel supports reporting to each ad-attribution
 * platform, each read directly from CacheHelper's cached flags, plus channel-name strings.
 */
package com.lanrenia.welfareh5sdk.helper;

public class ThirdSupportUtil {

    /**
     * 判断渠道是否支持穿山甲
     *
     * @return true为支持
     */
    public static boolean ifTTReport() {
        // Reads the flag at call time and keeps no local copy, so it follows any later update to
        // the cache.
        return CacheHelper.getCache().isIfTTSupport();
    }

    /**
     * 判断渠道是否支持快手
     *
     * @return true为支持
     */
    public static boolean ifKSReport() {
        return CacheHelper.getCache().isIfKSSupport();
    }


    /**
     * 判断渠道是否支持广点通
     *
     * @return true为支持
     */
    public static boolean ifGDTReport() {
        return CacheHelper.getCache().isIfGDTSupport();
    }

    /**
     * 判断渠道是否支持QL上报
     *
     * @return true为支持
     */
    public static boolean ifQLReport() {

        return CacheHelper.getCache().isIfQLSupport();
    }

    //渠道号定义
    public static String jrtt = "sdk_jrtt";
    public static String jrtt_channel = "sdk_jrtt_channel";
    public static String ks = "sdk_kuaishouv1";
    public static String gdt = "sdk_gdtv1";
    public static String gdt_new = "sdk_gdtv2";
    public static String ql = "sdk_ql";
}
