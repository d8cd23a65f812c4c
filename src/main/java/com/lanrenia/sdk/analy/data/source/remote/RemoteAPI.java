/*
 * Result codes compared against EmptyInfo.getCode() after a server reply is parsed.
 */
package com.lanrenia.sdk.analy.data.source.remote;

public interface RemoteAPI {

    /** 服务器处理完成*/
    int REQUEST_OK = 200;

    /** 已统计*/
    int ALREADY_STATISTICS = 201;

    /** 请求非法*/
    int REQUEST_ILLEGAL = 404;

    /** 参数缺失*/
    int PARAMS_LACK = -101;

    /** 签名错误*/
    int SIGN_ERROR = -102;

    /** 已经安装*/
    int INSTALL_EXIST = -103;
}
