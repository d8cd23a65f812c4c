/*
 * Endpoint URLs for another reporting service, each formed by appending a path to one base URL.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.Config;

public interface TpartyAPI extends RemoteAPI {
    /**
     * Interface fields are implicitly static final, so getUrlTparty() is read once, at interface
     * initialization.
     */
    String baseUrl = Config.getUrlTparty();
    String testApi = baseUrl + "testapi";
    /**
     * 设备激活接口
     */
    String deviceCount = baseUrl + "user/install";

    /**
     * 登录接口
     */
    String loginCount = baseUrl + "user/login";

    /**
     * 退出登录接口
     */
    String logoutCount = baseUrl + "user/logout";

    /**
     * 支付接口
     */
    String payCount = baseUrl + "pay/paylog";

    /**
     * 角色数据上传接口
     */
    String roleInfoUpload = baseUrl + "user/roleinfo_v1";

    /**
     * sdk版本更新
     */
    String versionCount = baseUrl + "index/sdk";
}
