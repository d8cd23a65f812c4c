/*
 * Endpoint URLs for H5 game data, each built once from Config.getUrlH5() at interface load.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.Config;

/**
 * H5游戏api
 */
public interface H5GameAPI extends RemoteAPI {

    String baseUrl = Config.getUrlH5();

    String testApi = baseUrl + "testapi";

    // 设备安装量
    String deviceCount = baseUrl + "user/install";
}
