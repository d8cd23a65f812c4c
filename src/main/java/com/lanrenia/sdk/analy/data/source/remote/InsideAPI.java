package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.Config;

/**
 * 提供对国内平台数据收集接口的访问
 */
public interface InsideAPI extends RemoteAPI {

    /**
     * Read once, when the interface is loaded. The paths are appended directly, so it must end
     * with a slash.
     */
    String baseUrl = Config.getUrlTG();

    String testApi = baseUrl + "testapi";

    // user/install 设备安装
    String deviceCount = baseUrl + "user/install";

    // user/register 注册量统计
    String rgtCount = baseUrl + "user/register";

    // 用户登录
    String boxSdkPlayGame = baseUrl + "user/boxSdkPlayGame";

    // user/login 登录统计
    String loginCount = baseUrl + "user/login";
    // 游客登录
    String deviceLoginCount = baseUrl + "user/tryplay";

    // user/logout 玩家登出统计接口
    String logoutCount = baseUrl + "user/logout";

    // pay/paylog 支付量统计类接口
    String payCount = baseUrl + "pay/paylog";

    // 角色信息上传
    String roleInfoUpload = baseUrl + "user/roleinfo_v1";

    // user/login_trial 游客登陆
    String touristCount = baseUrl + "user/login_trial";

    // index/sdk 版本号
    String versionCount = baseUrl + "index/sdk";

    // user/phoneLogin 手机登录
    String loginByPhone = baseUrl + "user/phoneLogin";
}
