/*
 * The root server address, and the personal center page URL built from it.
 */
package com.lanrenia.welfareh5sdk.api.net;

/**
 * 服务器地址
 */
public class BaseAPIs {
    public static final String BASE_URL = "https://api.gamesdk.example/";
    //个人中心页面
    public static final String CENTER_URL = BASE_URL + "h5/center";
}
