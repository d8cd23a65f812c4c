/*
 * Reports game analytics events to remote endpoints over asynchronous HTTP GET: device activation,
 * registration, four kinds of login, logout, payment, role data, game entry and SDK version. Each
 * event method builds a parameter map and signs the entries put so far with the app key through
 * Util.getSign. It then appends unsigned device and SDK fields and hands the map to sendRequest,
 * or to sendRequestWithCallback for game entry. When a request ends in onFailure, its query string
 * is saved in SharedPreferences under the callback tag, one entry per key, so a later failure
 * replaces an earlier one. Every event method except enterGame then calls remedyData, which
 * resends each saved query and removes it once the server accepts it.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.data.RoleInfoBean;
import com.lanrenia.sdk.analy.data.Config;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.analy.net.AsynHttpHelper;
import com.lanrenia.sdk.analy.net.ResultCallback;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.sdk.analy.util.DeviceUtil;
import com.lanrenia.sdk.analy.util.LogUtils;
import com.lanrenia.sdk.analy.util.Logger;
import com.lanrenia.sdk.analy.util.SPUtil;
import com.lanrenia.sdk.analy.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * A stateless singleton whose only field is INSTANCE, so every call works from its arguments plus
 * the SharedPreferences retry store shared by all callers.
 */
public class InsideAgent {

    /**
     * Private so that instances come only from getInstance.
     */
    private InsideAgent() {
    }

    private static InsideAgent INSTANCE;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static InsideAgent getInstance() {
        if (INSTANCE == null) {
            synchronized (InsideAgent.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InsideAgent();
                }
            }
        }
        return INSTANCE;
    }

    public static final String TAG = "InsideAgent";

    /**
     * 设备激活接口
     */
    public void device(final AnalyAgent.AnalyConfig analyConfig, String device, String imei, String mac, String androidId, String oaid) {
        // Device-activation report: the entries put before the sign line (gid, channel, device,
        // os, imei, mac, androidid, time) are what Util.getSign receives, while oaid and the
        // device and SDK fields after it go out unsigned.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("channel", analyConfig.mChannelID);
        param.put("device", device);
        param.put("os", "android");
        param.put("imei", imei);
        param.put("mac", mac);
        param.put("androidid", androidId);
        // time is put before sign so it is part of the signed set; it is fixed when the map is
        // built, so a resend from the retry store carries the original time and signature, not
        // fresh ones.
        param.put("time", System.currentTimeMillis() + "");
        // Order matters here and in every report below: getSign is handed the map as it is at this
        // point, so moving a put above or below the sign line changes which entries the signature
        // covers.
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        // Numbers and booleans are turned into strings with + "", so an isTablet result of true is
        // sent as "true".
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        // sdk_version and sdk_version_name are read from SharedPreferences under the Config keys
        // on every call, so they carry whatever was last saved there.
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        // sendRequest returns at once, so remedyData below starts before this report's outcome is
        // known; if this report fails, its query is resent only by a later remedy pass.
        sendRequest(analyConfig, InsideAPI.deviceCount, param);
        remedyData(analyConfig);
    }

    /**
     * 游戏进入数据
     *
     * @param uid
     * @param username
     */
    public void enterGame(final AnalyAgent.AnalyConfig analyConfig, String device, String uid
            , String username, String oaid, final InsideCallback insideCallback) {
        // Game-entry report: it is the only one that takes a caller callback and does not start
        // remedyData itself, yet a failed request is still stored under its endpoint and resent by
        // the next pass that another report starts.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("channel", analyConfig.mChannelID);
        param.put("os", "android");
        param.put("uid", uid);
        param.put("username", username);
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        // insideCallback.onSuccess fires only for code REQUEST_OK; every other code, and any
        // onFailure from the HTTP helper, goes to onFailed.
        sendRequestWithCallback(analyConfig, InsideAPI.boxSdkPlayGame, param, insideCallback);
    }

    /**
     * 账号登录数据
     *
     * @param uid
     * @param username
     */
    public void login(final AnalyAgent.AnalyConfig analyConfig, String device, String uid, String username, String oaid) {
        // login, loginByDevice, loginByPhone and loginByTourist build the same signed set (gid,
        // channel, uid, username, device, os, time) and differ only in the endpoint they report
        // to.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("channel", analyConfig.mChannelID);
        param.put("uid", uid);
        param.put("username", username);
        param.put("device", device);
        param.put("os", "android");
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        sendRequest(analyConfig, InsideAPI.loginCount, param);
        remedyData(analyConfig);
    }

    /**
     * 原试玩接口
     * 设备登陆数据
     *
     * @param uid
     * @param username
     */
    public void loginByDevice(final AnalyAgent.AnalyConfig analyConfig, String device, String uid, String username, String oaid) {
        // Same parameters as login, sent to the device-login endpoint; tryplayCount forwards here.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("channel", analyConfig.mChannelID);
        param.put("uid", uid);
        param.put("username", username);
        param.put("device", device);
        param.put("os", "android");
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        sendRequest(analyConfig, InsideAPI.deviceLoginCount, param);
        remedyData(analyConfig);
    }
    /**
     * 手机登陆数据
     *
     * @param uid
     * @param username
     */
    public void loginByPhone(final AnalyAgent.AnalyConfig analyConfig, String device, String uid, String username, String oaid) {
        // Same parameters as login, sent to the phone-login endpoint, which remedyData also
        // resends.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("channel", analyConfig.mChannelID);
        param.put("uid", uid);
        param.put("username", username);
        param.put("device", device);
        param.put("os", "android");
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        sendRequest(analyConfig, InsideAPI.loginByPhone, param);
        remedyData(analyConfig);
    }

    /**
     * 游客登陆数据
     *
     * @param uid
     * @param username
     */
    public void loginByTourist(final AnalyAgent.AnalyConfig analyConfig, String device, String uid, String username, String oaid) {
        // Same parameters as login, reported to the tourist endpoint.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("channel", analyConfig.mChannelID);
        param.put("uid", uid);
        param.put("username", username);
        param.put("device", device);
        param.put("os", "android");
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        sendRequest(analyConfig, InsideAPI.touristCount, param);
        remedyData(analyConfig);
    }

    /**
     * 退出登陆数据
     *
     * @param uid
     * @param username
     */
    public void logout(final AnalyAgent.AnalyConfig analyConfig, String device, String uid, String username, String oaid) {
        // No os entry here, so the signature covers gid, channel, uid, username, device and time
        // only.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("channel", analyConfig.mChannelID);
        param.put("uid", uid);
        param.put("username", username);
        param.put("device", device);
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        sendRequest(analyConfig, InsideAPI.logoutCount, param);
        remedyData(analyConfig);
    }

    /**
     * 支付数据
     *
     * @param device
     * @param uid
     * @param username
     * @param orderid
     * @param paymoney
     */
    public void payment(final AnalyAgent.AnalyConfig analyConfig, String device, String uid, String username
            , String orderid, String paymoney, String oaid, RoleInfoBean roleInfoBean) {
        // Payment report: orderid and paymoney join the signed set, which also lacks an os entry;
        // all role fields are added after sign and stay unsigned.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("channel", analyConfig.mChannelID);
        param.put("uid", uid);
        param.put("username", username);
        param.put("orderid", orderid);
        param.put("paymoney", paymoney);
        param.put("device", device);
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        // roleInfoBean is dereferenced directly, so a null bean throws NullPointerException before
        // any request is sent.
        param.put("sid", roleInfoBean.getSid());
        // The server and role names go through URLUtil.encode before the map becomes a query; the
        // other role fields are sent exactly as the bean returns them.
        param.put("sName", URLUtil.encode(roleInfoBean.getsName()));
        param.put("sStartTime", roleInfoBean.getsStartTime());
        param.put("roleName", URLUtil.encode(roleInfoBean.getRoleName()));
        param.put("roleId", roleInfoBean.getRoleId());
        param.put("createRoleTime", roleInfoBean.getCreateRoleTime());
        param.put("roleLevel", roleInfoBean.getRoleLevel());
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        sendRequest(analyConfig, InsideAPI.payCount, param);
        remedyData(analyConfig);
    }

    /**
     * 注册数据
     *
     * @param uid
     * @param username
     */
    public void register(final AnalyAgent.AnalyConfig analyConfig, String device, String uid, String username, String oaid) {
        // Registration uses the same signed set as login.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("channel", analyConfig.mChannelID);
        param.put("uid", uid);
        param.put("username", username);
        param.put("device", device);
        param.put("os", "android");
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        sendRequest(analyConfig, InsideAPI.rgtCount, param);
        remedyData(analyConfig);
    }

    /**
     * 数据补发
     */
    public void remedyData(final AnalyAgent.AnalyConfig analyConfig) {
        // Collects the stored query for each endpoint key, and every endpoint reported to in this
        // class is among these keys; the empty-string default marks an endpoint with nothing
        // pending, for example after a success removed it.
        Map<String, String> remedyMap = new HashMap<>();
        remedyMap.put(InsideAPI.deviceCount, SPUtil.get(analyConfig.mCxt, InsideAPI.deviceCount, ""));
        remedyMap.put(InsideAPI.rgtCount, SPUtil.get(analyConfig.mCxt, InsideAPI.rgtCount, ""));
        remedyMap.put(InsideAPI.loginCount, SPUtil.get(analyConfig.mCxt, InsideAPI.loginCount, ""));
        remedyMap.put(InsideAPI.deviceLoginCount, SPUtil.get(analyConfig.mCxt, InsideAPI.deviceLoginCount, ""));
        remedyMap.put(InsideAPI.logoutCount, SPUtil.get(analyConfig.mCxt, InsideAPI.logoutCount, ""));
        remedyMap.put(InsideAPI.payCount, SPUtil.get(analyConfig.mCxt, InsideAPI.payCount, ""));
        remedyMap.put(InsideAPI.roleInfoUpload, SPUtil.get(analyConfig.mCxt, InsideAPI.roleInfoUpload, ""));
        remedyMap.put(InsideAPI.touristCount, SPUtil.get(analyConfig.mCxt, InsideAPI.touristCount, ""));
        remedyMap.put(InsideAPI.versionCount, SPUtil.get(analyConfig.mCxt, InsideAPI.versionCount, ""));
        // loginByPhone is retried here, and so is boxSdkPlayGame from enterGame, whose failures
        // sendRequestWithCallback stores.
        remedyMap.put(InsideAPI.loginByPhone, SPUtil.get(analyConfig.mCxt, InsideAPI.loginByPhone, ""));
        remedyMap.put(InsideAPI.boxSdkPlayGame, SPUtil.get(analyConfig.mCxt, InsideAPI.boxSdkPlayGame, ""));

        // Entries are sent one after another without waiting for replies, so passes started close
        // together, such as two reports in a row, can each resend the same entry before any reply
        // removes it.
        for (Map.Entry<String, String> entry : remedyMap.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            // Endpoints with nothing stored are skipped, so a pass over an empty store sends no
            // requests.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // The stored string is appended directly to the endpoint URL, so it must be in the
            // form URLUtil.map2get produced when the failure was saved.
            AsynHttpHelper.get(key + value, new ResultCallback() {
                @Override
                public void onFailure(String tag, Throwable throwable) {
                    Logger.e(tag, throwable);
                }

                @Override
                public void onResponse(String tag, Object response) {
                    // The response is cast to String, so the HTTP helper must deliver the body as
                    // a String for this parse.
                    EmptyInfo emptyInfo = EmptyInfo.parse((String) response);
                    // The stored entry is removed on a 200 code or an already-installed answer,
                    // and only while it is still the query resent here, not a newer failure; any
                    // other answer leaves it for the next remedy pass, and a network failure here
                    // only logs.
                    if (emptyInfo.getCode() == RemoteAPI.REQUEST_OK || emptyInfo.getCode() == RemoteAPI.INSTALL_EXIST) {
                        Logger.d(key + " remedy success");
                        // 发送成功,清除本地的信息
                        if (value.equals(SPUtil.get(analyConfig.mCxt, key, ""))) {
                            SPUtil.remove(analyConfig.mCxt, key);
                        }
                    } else {
                        Logger.w(emptyInfo.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 角色数据上传接口
     */
    public void roleInfo(final AnalyAgent.AnalyConfig analyConfig, String uid, String username, String sid, String role, String level
            , String vip_level, String oaid, RoleInfoBean roleInfoBean) {
        // Role report: the signed set is gid, uid, username, sid, level and time; no channel is
        // sent at all, and role, vip_level and the bean fields follow sign unsigned.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("uid", uid);
        param.put("username", username);
        param.put("sid", sid);
        param.put("level", level);
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("role", URLUtil.encode(role));
        param.put("vip_level", vip_level);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        // sName goes in as the bean returns it, whereas payment URL-encodes it; the role id key is
        // role_id here but roleId in payment.
        param.put("sName", roleInfoBean.getsName());
        param.put("sStartTime", roleInfoBean.getsStartTime());
        param.put("roleName", URLUtil.encode(roleInfoBean.getRoleName()));
        param.put("role_id", roleInfoBean.getRoleId());
        param.put("createRoleTime", roleInfoBean.getCreateRoleTime());
        param.put("roleLevel", roleInfoBean.getRoleLevel());
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        sendRequest(analyConfig, InsideAPI.roleInfoUpload, param);
        remedyData(analyConfig);
    }

    /**
     * Fire-and-forget report: only the onFailure path stores the query for remedyData, while a
     * server reply with any code, including errors such as SIGN_ERROR, is only logged and never
     * retried.
     */
    public void sendRequest(final AnalyAgent.AnalyConfig analyConfig, String url, final Map<String, String> sourceParam) {
        AsynHttpHelper.get(url, sourceParam, new ResultCallback() {
            @Override
            public void onFailure(String tag, Throwable throwable) {
                LogUtils.e("cps----"+"tag-->"+tag+"  ------"+"Throwable-->"+throwable.getMessage());
                Logger.e(tag, throwable);
                // 统计失败,保存网址,一起保存在SharedPreferences里面
                SPUtil.save(analyConfig.mCxt, tag, URLUtil.map2get(sourceParam));
            }

            @Override
            public void onResponse(String tag, Object response) {
                LogUtils.d("cps----"+"tag-->"+tag+"  ------"+"response-->"+response.toString());
                EmptyInfo emptyInfo = EmptyInfo.parse((String) response);
                // REQUEST_OK logs success and INSTALL_EXIST logs the server message at debug
                // level; every other code is logged as a warning.
                if (emptyInfo.getCode() == RemoteAPI.REQUEST_OK) {
                    Logger.d(tag + " collection success");
                } else if (emptyInfo.getCode() == RemoteAPI.INSTALL_EXIST) {
                    Logger.d(emptyInfo.getMessage());
                } else {
                    Logger.w(emptyInfo.getMessage());
                }
            }
        });
    }

    /**
     * Like sendRequest, but reports the outcome to insideCallback; here INSTALL_EXIST counts as a
     * failure, although remedyData treats it as done when resending.
     */
    public void sendRequestWithCallback(final AnalyAgent.AnalyConfig analyConfig, String url, final Map<String, String> sourceParam
            , final InsideCallback insideCallback) {
        AsynHttpHelper.get(url, sourceParam, new ResultCallback() {
            @Override
            public void onResponse(String tag, Object response) {
                LogUtils.d("cps----"+"tag-->"+tag+"  ------"+"response-->"+response.toString());
                EmptyInfo emptyInfo = EmptyInfo.parse((String) response);
                if (emptyInfo.getCode() == RemoteAPI.REQUEST_OK) {
                    Logger.d(tag + " collection success");
                    insideCallback.onSuccess(tag, response);
                } else {
                    // On a server rejection the first argument is the code, not the tag: a reply
                    // with code -102 gives onFailed("-102", Throwable("code:-102")), and the query
                    // is not stored for retry.
                    insideCallback.onFailed(emptyInfo.getCode() + "", new Throwable("code:" + emptyInfo.getCode()));
                    Logger.w(emptyInfo.getMessage());
                }
            }

            @Override
            public void onFailure(String tag, Throwable e) {
                LogUtils.e("cps----"+"tag-->"+tag+"  ------"+"Throwable-->"+e.getMessage());
                Logger.e(tag, e);
                // 统计失败,保存网址,一起保存在SharedPreferences里面
                SPUtil.save(analyConfig.mCxt, tag, URLUtil.map2get(sourceParam));
                // The query is saved before the caller is told, so onFailed runs with the retry
                // entry already in place.
                insideCallback.onFailed(tag, e);
            }
        });
    }

    /**
     * （原sdk的试玩数据）
     *
     * @param analyConfig
     * @param device
     * @param uid
     * @param username
     * @param oaid
     */
    @Deprecated
    public void tryplayCount(final AnalyAgent.AnalyConfig analyConfig, String device, String uid, String username, String oaid) {
        // Kept for older callers; it reports exactly what loginByDevice does, to the same
        // endpoint.
        loginByDevice(analyConfig, device, uid, username, oaid);
    }

    /**
     * @param analyConfig
     * @param deviceUuid
     * @param sdkVerCode
     * @param sdkVerName
     */
    public void version(AnalyAgent.AnalyConfig analyConfig, String deviceUuid, int sdkVerCode, String sdkVerName, String oaid) {
        // Version report: the host SDK version passed in and this library's Config.VERSION_CODE
        // and VERSION_NAME are all in the signed set, while sdk_version and sdk_version_name from
        // SharedPreferences follow sign unsigned.
        final Map<String, String> param = new HashMap<>();
        param.put("gid", analyConfig.mAppID);
        param.put("channel", analyConfig.mChannelID);
        param.put("device_uuid", deviceUuid);
        param.put("sdk_vercode", sdkVerCode + "");
        param.put("sdk_vername", sdkVerName);
        param.put("cpssdk_vercode", Config.VERSION_CODE + "");
        param.put("cpssdk_vername", Config.VERSION_NAME);
        param.put("os", "android");
        param.put("time", System.currentTimeMillis() + "");
        param.put("sign", Util.getSign(param, analyConfig.mTGkey));
        param.put("oaid", oaid);
        param.put("os_version_name", DeviceUtil.getSDKVersionName());
        param.put("os_version_code",DeviceUtil.getSDKVersionCode()+"");
        param.put("manufacturer",DeviceUtil.getManufacturer());
        param.put("model",DeviceUtil.getModel());
        param.put("isTablet",DeviceUtil.isTablet(analyConfig.mCxt)+"");
        param.put("isEmulator",DeviceUtil.isEmulator(analyConfig.mCxt)+"");
        param.put("sdk_version", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONCODE));
        param.put("sdk_version_name", SPUtil.get(analyConfig.mCxt, Config.SPKEY_SDK_VERSIONNAME));
        sendRequest(analyConfig, InsideAPI.versionCount, param);
        remedyData(analyConfig);
    }
}
