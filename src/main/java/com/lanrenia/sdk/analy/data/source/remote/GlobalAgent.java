/*
 * Builds signed GET queries for install, registration, tourist and normal login, activation,
 * payment, logout, role and version events, and passes each to one shared sender. Each event
 * method fills a HashMap with the app id from the config, the event fields and a millisecond
 * timestamp. It then computes sign over that map with the config's key and hands map and endpoint
 * to sendRequest. sendRequest stores the query string through SPUtil when its callback reports
 * failure. remedyData, called after the device, payment, logout and role events, reads back the
 * stored register, payment and role queries and re-sends them. The config's context is the handle
 * for that shared storage.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent.AnalyConfig;
import com.lanrenia.sdk.analy.data.Config;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.analy.net.AsynHttpHelper;
import com.lanrenia.sdk.analy.net.ResultCallback;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.SPUtil;
import com.lanrenia.sdk.analy.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 对外提供的api
 * Used to collection user data
 */
public class GlobalAgent {

    public static final String TAG = "GlobalAgent";

    /**
     * Lazily created single instance; apart from the constant tag it is the class's only field, so
     * callers share nothing else.
     */
    private static GlobalAgent INSTANCE;

    private GlobalAgent() {

    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner one stops two threads that both saw null from each building an agent.
     */
    public static GlobalAgent getInstance() {
        if (INSTANCE == null) {
            synchronized (GlobalAgent.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlobalAgent();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设备安装量统计
     * <p>
     * 对海外平台上传数据
     *
     * @param config
     * @param deviceId
     * @param gaid
     * @param caid
     * @param androidid
     */
    public void device(final AnalyConfig config, String deviceId, String gaid, String caid, String androidid,
                       String ip) {
        // Eight keys go in before sign, so every field of this event enters it; the retry pass
        // then runs after the send is queued.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("gid", config.mAppID);
        paramMap.put("channel", config.mChannelID);
        paramMap.put("device", deviceId);
        paramMap.put("os", "android");
        paramMap.put("imei", gaid); // gaid
        paramMap.put("mac", caid); // caid
        paramMap.put("androidid", androidid);
        // The timestamp goes in before sign, so it is part of the signed data; a long such as 1500
        // becomes the string "1500".
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("sign", Util.getSign(paramMap, config.mTGkey));
        sendRequest(config, GlobalAPI.DEVICE, paramMap);
        remedyData(config);
    }

    /**
     * 注册量统计接口
     * <p>
     * param uid       用户唯一标识
     * param username  用户名
     * param device_id 设备id
     * param channel   渠道id
     *
     * @param config
     * @param uid
     * @param username
     */
    public void register(AnalyConfig config, String deviceId, String uid, String username, String regType, String
            regAddress, String ip) {
        // No retry pass follows here, yet a stored register query is one of the three that
        // remedyData re-sends.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("gid", config.mAppID);
        paramMap.put("uid", uid);
        paramMap.put("username", username);
        paramMap.put("reg_type", regType);
        paramMap.put("area", regAddress);
        paramMap.put("device", deviceId);
        paramMap.put("channel", config.mChannelID);
        paramMap.put("os", "android");
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("sign", Util.getSign(paramMap, config.mTGkey));
        sendRequest(config, GlobalAPI.REGISTER, paramMap);
    }

    /**
     * 游客登录量统计
     * <p>
     * param device_id 设备id
     * param channel   渠道id
     *
     * @param config
     * @param deviceId
     * @param uid
     * @param username
     */
    public void rgtByTourist(AnalyConfig config, String deviceId, String uid, String username, String ip) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("gid", config.mAppID);
        paramMap.put("uid", uid);
        paramMap.put("username", username);
        // login_type is fixed to PARAM_TOURIST rather than taken from the caller.
        paramMap.put("login_type", GlobalAPI.PARAM_TOURIST);
        paramMap.put("device", deviceId);
        paramMap.put("channel", config.mChannelID);
        paramMap.put("os", "android");
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("sign", Util.getSign(paramMap, config.mTGkey));
        sendRequest(config, GlobalAPI.RGT_TOURIST, paramMap);
    }

    /**
     * 登录量统计
     * <p>
     * param device_id 设备id
     * param channel   渠道id
     *
     * @param config
     * @param deviceId
     * @param uid
     * @param username
     */
    public void login(AnalyConfig config, String deviceId, String uid, String username, String loginType, String
            ip) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("gid", config.mAppID);
        paramMap.put("uid", uid);
        paramMap.put("username", username);
        // loginType is sent as given; nothing here checks it against the PARAM_ values.
        paramMap.put("login_type", loginType);
        paramMap.put("device", deviceId);
        paramMap.put("channel", config.mChannelID);
        paramMap.put("os", "android");
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("sign", Util.getSign(paramMap, config.mTGkey));
        sendRequest(config, GlobalAPI.LOGIN, paramMap);
    }

    /**
     * 激活量统计接口
     * <p>
     * param uid        用户唯一标识
     * param username   用户名
     * param active_type 激活类型
     * param device_id  设备id
     * param channel    渠道id
     *
     * @param config
     * @param uid
     * @param username
     */
    public void active(AnalyConfig config, String deviceId, String uid, String username, String activeType, String
            ip) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("gid", config.mAppID);
        paramMap.put("channel", config.mChannelID);
        paramMap.put("uid", uid);
        paramMap.put("username", username);
        paramMap.put("active_type", activeType);
        // This endpoint takes the device under device_id, not device as the other events do;
        // renaming the key changes both the query and its sign.
        paramMap.put("device_id", deviceId);
        paramMap.put("os", "android");
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("sign", Util.getSign(paramMap, config.mTGkey));
        sendRequest(config, GlobalAPI.ACTIVE, paramMap);
    }

    /**
     * 支付量统计接口
     * <p>
     * param orderid       订单id
     * param paymoney      支付金额
     * param uid           用户唯一标识
     * param username      用户名
     * param cp_role_id    游戏角色id
     * param currency_code 货币code
     * param device        设备id
     * param channel       渠道id
     * param product_id    订单商品id
     *
     * @param config
     * @param orderId
     * @param payMoney
     * @param uid
     * @param username
     */
    public void payment(AnalyConfig config, String deviceId, String uid, String username, String orderId, String
            productId, String payMoney, String currencyCode, String roleId, String serverId, String ip) {
        // Payments send no os key; payMoney and currencyCode go out as the caller's strings with
        // no formatting here.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", uid);
        paramMap.put("username", username);
        paramMap.put("gid", config.mAppID);
        paramMap.put("orderid", orderId);
        paramMap.put("paymoney", payMoney);
        paramMap.put("channel", config.mChannelID);
        paramMap.put("device", deviceId);
        paramMap.put("cp_role_id", roleId);
        paramMap.put("product_id", productId);
        paramMap.put("currency_code", currencyCode);
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("sign", Util.getSign(paramMap, config.mTGkey));
        // sid is put after sign, so the server id does not enter it; moving this line above
        // getSign would change the sign value.
        paramMap.put("sid", serverId);
        sendRequest(config, GlobalAPI.PAYMENT, paramMap);
        remedyData(config);
    }

    /**
     * 玩家登出统计接口
     *
     * @param config
     * @param uid
     * @param username
     * @param ip
     */
    public void logout(AnalyConfig config, String deviceId, String uid, String username, String ip) {
        // Logout sends no os key; like payment it is followed by a retry pass.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("gid", config.mAppID);
        paramMap.put("channel", config.mChannelID);
        paramMap.put("uid", uid);
        paramMap.put("username", username);
        paramMap.put("device", deviceId);
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("sign", Util.getSign(paramMap, config.mTGkey));
        sendRequest(config, GlobalAPI.LOGOUT, paramMap);
        remedyData(config);
    }

    /**
     * 游戏角色信息统计接口
     * <p>
     * param uid         用户唯一标识
     * param username    用户名
     * param cp_role_id  游戏角色id
     * param level       当前等级
     *
     * @param config
     * @param uid
     * @param userName
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param ip
     */
    public void roleInfo(AnalyConfig config, String uid, String userName, String sid, String
            roleId, String roleName, String roleLevel, String ip, String vipLevel) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("gid", config.mAppID);
        paramMap.put("uid", uid);
        paramMap.put("username", userName);
        paramMap.put("sid", sid);
        paramMap.put("cp_role_id", roleId);
        paramMap.put("level", roleLevel);
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("sign", Util.getSign(paramMap, config.mTGkey));
        // role and vip_level are put after sign, so neither enters it; only the role name is
        // passed through URLUtil.encode here.
        paramMap.put("role", URLUtil.encode(roleName));
        paramMap.put("vip_level", vipLevel);
        sendRequest(config, GlobalAPI.ROLE_INFO, paramMap);
        remedyData(config);
    }

    /**
     * Re-sends the queries saved after failed uploads and drops them once accepted.
     */
    public void remedyData(AnalyConfig config) {
        // The keys are the same endpoint URL strings the event methods pass to sendRequest; a
        // missing entry reads back as empty and is skipped below.
        Map<String, String> remedyMap = new HashMap<>();
        remedyMap.put(GlobalAPI.REGISTER, SPUtil.get(config.mCxt, GlobalAPI.REGISTER, ""));
        remedyMap.put(GlobalAPI.PAYMENT, SPUtil.get(config.mCxt, GlobalAPI.PAYMENT, ""));
        remedyMap.put(GlobalAPI.ROLE_INFO, SPUtil.get(config.mCxt, GlobalAPI.ROLE_INFO, ""));
        for (Map.Entry<String, String> entry : remedyMap.entrySet()) {
            final String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // Each stored entry is re-sent as one GET built by appending it to its endpoint; an
            // entry stays until a success removes it, so a second pass started before the first
            // reply arrives sends the same query again.
            AsynHttpHelper.get(key + value, new ResultCallback() {
                @Override
                public void onFailure(String result, Throwable e) {
                    // A failed replay leaves the stored query in place for the next pass.
                    Logger.e(result, e);
                }

                @Override
                public void onResponse(String url, Object object) {
                    // The cast requires the reply body to arrive as a String.
                    EmptyInfo info = EmptyInfo.parse((String) object);
                    if (info.getCode() == RemoteAPI.REQUEST_OK) {
                        Logger.d(key + " remedy success");
                        // a newer failure saved meanwhile stays for the next pass
                        if (value.equals(SPUtil.get(config.mCxt, key, ""))) {
                            SPUtil.remove(config.mCxt, key);
                        }
                    } else {
                        // A non-OK code also keeps the stored query.
                        Logger.w(info.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sends the request; on failure the query is saved for remedyData.
     */
    public void sendRequest(final AnalyConfig config, final String url, final Map<String, String> paramMap) {
        AsynHttpHelper.get(url, paramMap, new ResultCallback() {
            @Override
            public void onFailure(String result, Throwable e) {
                Logger.e(result, e);
                // Only this path stores anything: the key is the callback's first argument and the
                // value is the map turned into a query by URLUtil.map2get. remedyData finds it
                // only when that key equals one of the three URLs it reads.
                SPUtil.save(config.mCxt, result, URLUtil.map2get(paramMap));
            }

            @Override
            public void onResponse(String result, Object object) {
                // A reply that arrives, whatever its code, is only logged and never stored;
                // INSTALL_EXIST is logged at debug level like success.
                EmptyInfo info = EmptyInfo.parse((String) object);
                if (info.getCode() == RemoteAPI.REQUEST_OK) {
                    Logger.d(result + " collection success");
                } else if (info.getCode() == RemoteAPI.INSTALL_EXIST) {
                    Logger.d(info.getMessage());
                } else {
                    Logger.w(url + "," + info.getMessage());
                }
            }
        });
    }

    /**
     * @param config
     * @param deviceid
     * @param sdkcode
     * @param sdkname
     * @param ip
     */
    public void versionInfo(AnalyConfig config, String deviceid, int sdkcode, String sdkname, String ip) {
        // Reports both the caller's SDK version and this library's Config.VERSION_CODE and
        // VERSION_NAME, with the device under device_uuid; no retry pass follows, and remedyData
        // does not read this endpoint's key.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("gid", config.mAppID);
        paramMap.put("channel", config.mChannelID);
        paramMap.put("device_uuid", deviceid);
        // sdkcode is turned into its decimal string, so 12 is sent as "12".
        paramMap.put("sdk_vercode", sdkcode + "");
        paramMap.put("sdk_vername", sdkname);
        paramMap.put("cpssdk_vercode", Config.VERSION_CODE + "");
        paramMap.put("cpssdk_vername", Config.VERSION_NAME);
        paramMap.put("os", "android");
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("sign", Util.getSign(paramMap, config.mTGkey));
        sendRequest(config, GlobalAPI.VERSION_INFO, paramMap);
    }

}
