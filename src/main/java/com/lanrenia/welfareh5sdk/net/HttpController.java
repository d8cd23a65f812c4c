package com.lanrenia.welfareh5sdk.net;

import android.content.Context;

import com.lanrenia.welfareh5sdk.utils.HttpUtil;

import java.util.Map;

/**
 * Thin static facade that forwards every call unchanged to HttpUtil; the variants differ only in
 * which HttpUtil overload they reach.
 */
public class HttpController {

    /**
     * Get 方式请求
     *
     * @param url      请求地址
     * @param callback 请求得到服务器响应后回调
     */
    public static void doGet(Context context, String url, HttpUtil.HttpCallback callback) {
        HttpUtil.doGet(context, url, callback);
    }


    /**
     * Get 方式请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param callback 请求得到服务器响应后回调
     */
    public static void doGet(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback callback) {
        HttpUtil.doGet(context, url, params, callback);
    }


    /**
     * Get 方式请求，不使用统一配置的参数
     */
    public static void doGetWithoutCommonPar(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback callback) {
        // Passing false turns off the shared common parameters for this request.
        HttpUtil.doGet(context, url, params, false, callback);
    }

    /**
     * Get 方式请求，不使用统一配置的参数,并且获取不到deviceId
     *
     * @param url      请求地址
     * @param callback 请求得到服务器响应后回调
     */
    public static void doGetWithoutDeviceId(Context context, String url,
                                            HttpUtil.HttpCallback callback) {
        // For requests made while no device ID can be obtained yet.
        HttpUtil.doGetWithoutDeviceId(
                context, url, callback);
    }

    /**
     * Get 方式请求，不使用统一配置的参数,并且获取不到deviceId
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param callback 请求得到服务器响应后回调
     */
    public static void doGetWithoutDeviceId(Context context, String url, Map<String, String> params,
                                            HttpUtil.HttpCallback callback) {
        HttpUtil.doGetWithoutDeviceId(
                context, url, params, callback);
    }

    /**
     * Post 方式请求
     *
     * @param url      请求地址
     * @param callback 请求得到服务器响应后回调
     */
    public static void doPost(Context context, String url, HttpUtil.HttpCallback callback) {
        HttpUtil.doPost(context, url, callback);
    }

    /**
     * Post 方式请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param callback 请求得到服务器响应后回调
     */
    public static void doPost(Context context, String url, Map<String, String> params, HttpUtil.HttpCallback callback) {
        HttpUtil.doPost(context, url, params, callback);
    }

    /**
     * 从网络上获取图片，将 bitmap 交由 callback 处理
     *
     * @param url      请求地址
     * @param callback 请求得到服务器响应后回调
     */
    public static void getImageBitmap(String url, HttpUtil.HttpCallback callback) {
        // Needs no Context, unlike the other requests; the bitmap is handed to the callback.
        HttpUtil.loadImg(url, callback);
    }


}
