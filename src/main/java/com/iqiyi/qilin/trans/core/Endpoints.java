/*
 * Builds the server URLs once, when the class loads, by splicing a shared domain suffix into fixed
 * host patterns.
 */
package com.iqiyi.qilin.trans.core;

import com.iqiyi.qilin.trans.util.TextUtil;

/**
 * 服务端接口
 */
public class Endpoints {
    /**
     * 域后缀
     */
    private static final String domainSuffix = TextUtil.isNotEmpty("iqiyi") ? "iqiyi".toLowerCase() : "";
    /**
     * 云管控地址
     */
    public static String controlUrl = "";
    /**
     * 转换地址
     */
    public static String conversionUrl = "";
    /**
     * scp地址
     */
    public static String scpUrl = "";
    /**
     * placeholder 地址
     */
    public static String placeholderUrl = "";

    static {
        // Static initializers run in textual order, so domainSuffix is already set here;
        // placeholderUrl keeps its initial value.
        controlUrl = "https://t7z.cupid." + domainSuffix + ".com/qilin_control?";
        conversionUrl = "https://tc.cupid." + domainSuffix + ".com/dsp_conversion_cb/sdk";
        scpUrl = "https://msga.cupid." + domainSuffix + ".com/scp2.gif";
    }
}
