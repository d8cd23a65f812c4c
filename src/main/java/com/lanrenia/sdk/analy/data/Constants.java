/*
 * Holds the portal host and default channel, which are switched by AnalyAgent's platform and test
 * setting. The initial host is fixed when the class loads, so reset must run after
 * AnalyAgent.platform and isTest are set for the new host to reach the URLs built from
 * mPortalHost.
 */
package com.lanrenia.sdk.analy.data;

import com.lanrenia.sdk.analy.api.AnalyAgent;

public class Constants {
    public static String mPortalHost = (AnalyAgent.isTest.equals("0")) ? "http://test.portal-a.example/" : "https://portal-a.example/";
    public static String defaultChannel="youxi7477";

    // 按平台切换接口地址和默认渠道
    public static void reset(){
        // A platform that matches none of the four branches leaves both the host and the channel
        // unchanged.
        if (AnalyAgent.platform.equals("7477")){
            mPortalHost = isTest() ? "http://test.portal-a.example/" : "https://portal-a.example/";
            defaultChannel="youxi7477";
        }else if (AnalyAgent.platform.equals("chuanqu")){
            mPortalHost = isTest() ? "http://test.portal-b.example/" : "https://portal-b.example/";
            defaultChannel="chuanqu_7477";
        }else if (AnalyAgent.platform.equals("ganwan")){
            mPortalHost = isTest() ? "http://test.portal-c.example/" : "https://portal-c.example/";
            defaultChannel="ganwan_7477";
        }else if (AnalyAgent.platform.equals("xiaoshou")){
            mPortalHost = isTest() ? "http://test.portal-d.example/" : "https://portal-d.example/";
            defaultChannel="xiaoshou_7477";
        }
    }
    public static boolean isTest(){
        // Test mode means AnalyAgent.isTest equals "0"; any other value selects the https
        // production host.
        return AnalyAgent.isTest.equals("0");
    }

}
