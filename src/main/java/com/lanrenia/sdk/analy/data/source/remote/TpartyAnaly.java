/*
 * Sends signed analytics events to remote statistics endpoints as asynchronous GET requests. Each
 * public event method builds a fresh string map of its fields and stamps it with the current time
 * in milliseconds. It then has Util.getSign derive a signature from that map and the caller's
 * signKey, adds the result as "sign", and hands the map to sendRequest. sendRequest only logs the
 * outcome, so callers get no result back. The one shared instance is reached through getInstance
 * and holds no state of its own.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.Config;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.analy.net.AsynHttpHelper;
import com.lanrenia.sdk.analy.net.ResultCallback;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.Util;

import java.util.HashMap;
import java.util.Map;

public class TpartyAnaly {
    public static final String TAG = "TpartyAnaly";
    private static TpartyAnaly INSTANCE;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating an object.
     */
    public static TpartyAnaly getInstance() {
        if (INSTANCE == null) {
            synchronized (TpartyAnaly.class) {
                if (INSTANCE == null)
                    INSTANCE = new TpartyAnaly();
            }
        }
        return INSTANCE;
    }

    private TpartyAnaly() {

    }


    /**
     * 设备统计
     *
     * @param gid     游戏标识
     * @param signKey 签名key
     * @param device  设别唯一标识
     * @param channel 渠道
     * @param imei    imei
     * @param mac     mac
     */
    public void device(String gid, String signKey, String device, String channel, String imei, String mac, String androidid) {
        Map<String, String> parames = new HashMap<>();
        parames.put("gid", gid);
        parames.put("device", device);
        parames.put("channel", channel);
        parames.put("os", "android");
        parames.put("imei", imei);
        parames.put("mac", mac);
        parames.put("androidid", androidid);
        parames.put("time", System.currentTimeMillis() + "");
        // Signs over every field placed so far, including time; "sign" itself is added afterwards,
        // so it never feeds into its own value.
        String sign = Util.getSign(parames, signKey);
        parames.put("sign", sign);
        sendRequest(TpartyAPI.deviceCount, parames);
    }

    /**
     * 登录统计
     */
    public void login(String gid, String signKey, String device, String channel, String uid, String cuid) {
        Map<String, String> parames = new HashMap<>();
        parames.put("gid", gid);
        parames.put("uid", uid);
        parames.put("cuid", cuid);
        parames.put("device", device);
        parames.put("channel", channel);
        parames.put("os", "android");
        parames.put("time", System.currentTimeMillis() + "");
        String sign = Util.getSign(parames, signKey);
        parames.put("sign", sign);
        sendRequest(TpartyAPI.loginCount, parames);
    }

    /**
     * 登出统计
     */
    public void logout(String gid, String signKey, String device, String channel, String uid, String cuid) {
        Map<String, String> parames = new HashMap<>();
        parames.put("gid", gid);
        parames.put("uid", uid);
        parames.put("cuid", cuid);
        parames.put("device", device);
        parames.put("channel", channel);
        // Unlike login, this map carries no "os" entry, so the signature covers only the fields
        // listed here.
        parames.put("time", System.currentTimeMillis() + "");
        String sign = Util.getSign(parames, signKey);
        parames.put("sign", sign);
        sendRequest(TpartyAPI.logoutCount, parames);
    }

    /**
     * 支付统计
     */
    public void payment(String gid, String signKey, String device, String channel, String uid, String cuid, String orderid, String paymoney) {
        Map<String, String> parames = new HashMap<>();
        parames.put("gid", gid);
        parames.put("uid", uid);
        parames.put("cuid", cuid);
        parames.put("orderid", orderid);
        parames.put("paymoney", paymoney);
        parames.put("channel", channel);
        parames.put("device", device);
        parames.put("time", System.currentTimeMillis() + "");
        String sign = Util.getSign(parames, signKey);
        parames.put("sign", sign);
        sendRequest(TpartyAPI.payCount, parames);
    }

    /**
     * 升级统计
     */
    public void version(String gid, String signKey, String device, String channel, int versionCode, String versionName) {
        Map<String, String> parames = new HashMap<>();
        parames.put("gid", gid);
        parames.put("device", device);
        parames.put("channel", channel);
        // versionCode is turned into text by string concatenation, so 42 becomes "42"; cpsCode and
        // cpsName come from Config rather than from the arguments.
        parames.put("versionCode", versionCode + "");
        parames.put("versionName", versionName);
        parames.put("cpsCode", Config.VERSION_CODE + "");
        parames.put("cpsName", Config.VERSION_NAME);
        parames.put("os", "android");
        parames.put("time", System.currentTimeMillis() + "");
        String sign = Util.getSign(parames, signKey);
        parames.put("sign", sign);
        sendRequest(TpartyAPI.versionCount, parames);
    }


    /**
     * 上传角色信息
     */
    public void roleInfo(String gid, String signKey, String uid, String cuid, String sid, String role, String level,String vipLevel) {
        Map<String, String> parames = new HashMap<>();
        parames.put("gid", gid);
        parames.put("uid", uid);
        parames.put("cuid", cuid);
        parames.put("sid", sid);
        parames.put("level", level);
        parames.put("time", System.currentTimeMillis() + "");
        // Here the signature is computed before role and vip_level are added, so those two fields
        // travel outside the signed set; role is URL-encoded through URLUtil before it goes into
        // the map.
        String sign = Util.getSign(parames, signKey);
        parames.put("sign", sign);
        parames.put("role", URLUtil.encode(role));
        parames.put("vip_level",vipLevel);
        sendRequest(TpartyAPI.roleInfoUpload, parames);
    }

    public void sendRequest(String url, Map<String, String> parames) {
        // Returns at once; one of the callbacks below runs when the GET completes or fails.
        AsynHttpHelper.get(url, parames, new ResultCallback() {
            @Override
            public void onFailure(String url, Throwable error) {
                Logger.e(url, error);
            }

            @Override
            public void onResponse(String url, Object response) {
                // The body is cast to String and parsed into EmptyInfo, and its code picks the log
                // level: REQUEST_OK logs success at debug, INSTALL_EXIST logs the server message
                // at debug, and any other code logs it as a warning.
                EmptyInfo info = EmptyInfo.parse((String) response);
                if (info.getCode() == RemoteAPI.REQUEST_OK) {
                    Logger.d(url + " collection success");
                } else if (info.getCode() == RemoteAPI.INSTALL_EXIST){
                    Logger.d(info.getMessage());
                }else{
                    Logger.w(info.getMessage());
                }
            }
        });
    }
}
