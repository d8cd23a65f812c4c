/*
 * Static settings for the statistics SDK: the preference file name and keys for cached device
 * identifiers and SDK version, the SDK version itself, the request timeout, the debug flag and
 * builders for service URLs. The H5, third-party and TG URLs are concatenated from
 * Constants.mPortalHost on each call, so they follow any later change that Constants.reset makes
 * to that host. The global URL uses its own protocol and hosts instead.
 */
package com.lanrenia.sdk.analy.data;

/**
 * 全局静态配置
 */
public class Config {
    public static final String PREFSNAME = "YXKJ_CPS_PREFS";// sp文件名
    public static final String SPKEY_UNIQUEDID = "YXKJ_DEVICE_UNIQUEDID";

    public static final String SPKEY_DEVICE_MAC = "YXKJ_DEVICE_MAC";
    public static final String SPKEY_DEVICE_ANDROIDID = "YXKJ_DEVICE_ANDROIDID";
    public static final String SPKEY_DEVICE_UUID = "YXKJ_DEVICE_UUID";
    public static final String SPKEY_DEVICE_IMEI = "YXKJ_DEVICE_IMEI";
    public static final String SPKEY_DEVICE_OAID = "YXKJ_DEVICE_OAID";
    public static final String SPKEY_DEVICE_IP = "YXKJ_DEVICE_IP";
    public static final String SPKEY_SDK_VERSIONCODE="SPKEY_SDK_VERSIONCODE";
    public static final String SPKEY_SDK_VERSIONNAME="SPKEY_SDK_VERSIONNAME";
    // 系统相关
    public static final String URL_PARAM_OS = "android";// 操作系统

    // web地址和端口
    public static final String mPortalPort = "";// 域名对应的端口
    private static final String mPortalProtocol = "http://";
    public static final String mPortalAddressH5 = "h5tj/index.php/";// h5页面地址
    /**
     * mDirectory is a compile-time constant, so its value is inlined here even though it is
     * declared further down; with it empty the path is just mcv_third/index.php/.
     */
    public static final String mPortalAddressTparty = Config.mDirectory + "mcv_third/index.php/";// 三方接口地址
    public static final String mPortalAddressGlobal = "";
    /**
     * The test host, chosen by DEBUG when the URL is built.
     */
    private static final String mPortalHost_GlobalTest = "test.stats.example/";
    private static final String mPortalHost_Global = "stats.example/";

    // 默认值
    private static final String mDirectory = "";// 目录
    public static String IDENTIFY = "YXKJ_CPS";
    public static final int VERSION_CODE = 2107;
    public static final String VERSION_NAME = "2.1.7";
    /**
     * Timeout in milliseconds: 9 * 1000 = 9000, nine seconds.
     */
    public static int mTimeout = 9 * 1000;// 请求超时
    public static boolean DEBUG = false;

    public static String getUrlH5() {
        return Constants.mPortalHost + mPortalAddressH5;
    }
    public static String getUrlTparty() {
        return Constants.mPortalHost + mPortalAddressTparty;
    }
    public static String getUrlTG() {
        return Constants.mPortalHost + mDirectory;
    }
    public static String getUrlGlobal() {
        return mPortalProtocol + (DEBUG ? mPortalHost_GlobalTest : mPortalHost_Global);
    }

    public static String getDefaultChannel() {
        return "unknown";
    }

}
