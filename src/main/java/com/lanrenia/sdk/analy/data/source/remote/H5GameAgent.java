/*
 * Sends one signed install event for H5 games to the H5 install endpoint and logs the reply.
 * Unlike GlobalAgent, device takes the game id, channel and sign key as plain arguments rather
 * than a config object. sendRequest keeps nothing on failure, so a failed upload is only logged
 * and never re-sent.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.analy.net.AsynHttpHelper;
import com.lanrenia.sdk.analy.net.ResultCallback;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * H5游戏数据收集
 */
public class H5GameAgent {

    public static final String TAG = "H5GameAgent";

    private static H5GameAgent INSTANCE;

    private H5GameAgent() {

    }

    /**
     * Double-checked creation: the outer test avoids locking once built, the inner one stops a
     * second instance when two threads both saw null.
     */
    public static H5GameAgent getInstance() {
        if (INSTANCE == null) {
            synchronized (H5GameAgent.class) {
                if (INSTANCE == null) {
                    INSTANCE = new H5GameAgent();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设备安装量统计
     *
     * @param deviceId
     * @param imei
     * @param mac
     * @param androidid
     */
    public void device(String gameID, String signKey, String deviceId, String channelID, String imei, String mac,
                       String androidid, String adId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("gid", gameID);
        paramMap.put("device", deviceId);
        paramMap.put("channel", channelID);
        paramMap.put("os", "android");
        paramMap.put("imei", imei);
        paramMap.put("mac", mac);
        paramMap.put("androidid", androidid);
        paramMap.put("time", System.currentTimeMillis() + "");
        // Sign covers the eight keys put so far; oaid goes in afterwards, so it is sent but does
        // not enter the sign, and moving it above would change the sign value.
        paramMap.put("sign", Util.getSign(paramMap, signKey));
        paramMap.put("oaid", adId);
        sendRequest(H5GameAPI.deviceCount, paramMap);
    }

    /**
     * @param url
     * @param paramMap
     */
    public void sendRequest(final String url, final Map<String, String> paramMap) {
        AsynHttpHelper.get(url, paramMap, new ResultCallback() {
            @Override
            public void onFailure(String result, Throwable e) {
                // Nothing is stored here, unlike GlobalAgent's sender.
                Logger.e(result, e);

            }

            @Override
            public void onResponse(String url, Object object) {
                // The reply body must be a String for this cast; codes other than REQUEST_OK and
                // INSTALL_EXIST are logged as warnings with only the message, not the url.
                EmptyInfo info = EmptyInfo.parse((String) object);
                if (info.getCode() == RemoteAPI.REQUEST_OK) {
                    Logger.d(url + " collection success");
                } else if (info.getCode() == RemoteAPI.INSTALL_EXIST) {
                    Logger.d(info.getMessage());
                } else {
                    Logger.w(info.getMessage());
                }
            }
        });
    }

}
