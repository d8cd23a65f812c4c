/*
 * Holds process-wide SDK session state in one lazily created singleton: init and login status,
 * user identity and token, server-provided app and switch beans, the current role, UI handles, and
 * the per-channel support flags that AnalysisHelper writes at startup. Most members are plain
 * getters and setters. The bean getters create an empty object on first read, so they never return
 * null. getToken falls back to stored preferences, and setRedPacketLevel stores missing values as
 * "0".
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.ui.view.coin.CreateCoinOrderView;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class CacheHelper {
    /**
     * volatile plus the double-checked lock in getCache ensures a single instance that other
     * threads see fully built.
     */
    private static volatile CacheHelper helper;
    private boolean isReportGameInfo;
    private FragmentManager manager;
    private Activity currentActivity;
    private LoginBean cpLoginBean;
    private AppInfoBean appInfo;
    private SwitchBean switchBean;
    /**
     * All three statuses start at NONE; isLogin treats any login status other than NONE as logged
     * in.
     */
    private InitStatus initStatus = InitStatus.NONE;
    private InitResult initResult = InitResult.NONE;
    private LoginStatus loginStatus = LoginStatus.NONE;
    private String uid;
    private String userName;
    private String token;
    private String redPacketLevel;
    private int lastGameTime = 0; // 上次游戏时间
    private UserInfo mUserInfo;
    private GameRoleInfo gameRoleInfo; // 游戏角色信息
    private String floatStyle = "sdk7477_ic_float";// 默认悬浮窗图标
    private Boolean isFirstReportLevel = true; // 是否是第一次上报等级
    /**
     * Written by AnalysisHelper.onApplicationCreate from the channel string; they stay false until
     * then.
     */
    private boolean ifTTSupport;
    private boolean ifGDTSupport;
    private boolean ifKSSupport;
    private boolean ifQLSupport;
    private CreateCoinOrderView.OnCoinPaySuccessListener onCoinPaySuccessListener;

    public static CacheHelper getCache() {
        if (helper == null) {
            synchronized (CacheHelper.class) {
                if (helper == null) {
                    helper = new CacheHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Creates an empty AppInfoBean on first read, so AnalysisHelper.onPaymentSuccess can read its
     * pay-check flag before server data is stored; after setAppInfo(null), the next call creates a
     * fresh bean.
     */
    public AppInfoBean getAppInfo() {
        return appInfo == null ? appInfo = new AppInfoBean() : appInfo;
    }

    public LoginBean getCpLoginBean() {
        return cpLoginBean == null ? cpLoginBean = new LoginBean() : cpLoginBean;
    }
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Boolean getFirstReportLevel() {
        return isFirstReportLevel;
    }

    public String getFloatStyle() {
        return floatStyle;
    }

    public FragmentManager getFragmentManager() {
        return manager;
    }

    public GameRoleInfo getGameRoleInfo() {
        // Same lazy pattern as the other bean getters: a null role, including one set through
        // setGameRoleInfo(null), is replaced by an empty GameRoleInfo.
        if (gameRoleInfo == null) {
            gameRoleInfo = new GameRoleInfo();
        }
        return gameRoleInfo;
    }

    public InitResult getInitResult() {
        return initResult;
    }

    public InitStatus getInitStatus() {
        return initStatus;
    }

    public int getLastGameTime() {
        return lastGameTime;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public String getRedPacketLevel() {
        return redPacketLevel;
    }

    public SwitchBean getSwitchBean() {
        return switchBean == null ? switchBean = new SwitchBean() : switchBean;
    }

    /**
     * A null or empty cached token is reloaded through SPUtil under Constant.SP_TOKAEN_KEY and
     * kept; a non-empty token set by setToken takes precedence over the stored one.
     */
    public String getToken(Context context) {
        if (TextUtils.isEmpty(token)) {
            token = SPUtil.get(context, Constant.SP_TOKAEN_KEY);
        }
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public boolean isIfGDTSupport() {
        return ifGDTSupport;
    }

    public boolean isIfKSSupport() {
        return ifKSSupport;
    }

    public boolean isIfQLSupport() {
        return ifQLSupport;
    }

    public boolean isIfTTSupport() {
        return ifTTSupport;
    }

    /**
     * True for LOGIN, REGISTER and PHONE; only NONE, which resetLoginStatus restores, counts as
     * logged out.
     */
    public boolean isLogin() {
        return loginStatus != LoginStatus.NONE;
    }

    public boolean isReportGameInfo() {
        return isReportGameInfo;
    }

    /**
     * Notifies the registered coin-pay listener and does nothing if none is set.
     */
    public void onCoinPaySuccessListener(){
        if (onCoinPaySuccessListener != null)
            onCoinPaySuccessListener.OnPaySuccess();
    }

    public void resetLoginStatus() {
        loginStatus = LoginStatus.NONE;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public void setCpLoginBean(LoginBean cpLoginBean) {
        this.cpLoginBean = cpLoginBean;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setFirstReportLevel(Boolean firstReportLevel) {
        isFirstReportLevel = firstReportLevel;
    }

    public void setFloatStyle(String floatStyle) {
        this.floatStyle = floatStyle;
    }

    public void setFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }

    public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        this.gameRoleInfo = gameRoleInfo;
    }

    public void setIfGDTSupport(boolean ifGDTSupport) {
        this.ifGDTSupport = ifGDTSupport;
    }

    public void setIfKSSupport(boolean ifKSSupport) {
        this.ifKSSupport = ifKSSupport;
    }

    public void setIfQLSupport(boolean ifQLSupport) {
        this.ifQLSupport = ifQLSupport;
    }

    public void setIfTTSupport(boolean ifTTSupport) {
        this.ifTTSupport = ifTTSupport;
    }

    public void setInitResult(InitResult initResult) {
        this.initResult = initResult;
    }

    public void setInitStatus(InitStatus initStatus) {
        this.initStatus = initStatus;
    }

    public void setLastGameTime(int lastGameTime) {
        this.lastGameTime = lastGameTime;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setOnCoinPaySuccessListener(CreateCoinOrderView.OnCoinPaySuccessListener onCoinPaySuccessListener) {
        this.onCoinPaySuccessListener = onCoinPaySuccessListener;
    }

    /**
     * Null, empty and the literal text "null" are all stored as "0"; for example "null" becomes
     * "0" while "3" is kept as "3".
     */
    public void setRedPacketLevel(String redPacketLevel) {
        if (TextUtils.isEmpty(redPacketLevel) || redPacketLevel.equals("null"))
            this.redPacketLevel = "0";
        else
            this.redPacketLevel = redPacketLevel;
    }

    public void setReportGameInfo(boolean reportGameInfo) {
        isReportGameInfo = reportGameInfo;
    }

    public void setSwitchBean(SwitchBean switchBean) {
        this.switchBean = switchBean;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public enum InitStatus {
        NONE,
        INIT
    }

    public enum InitResult {
        NONE,
        SUCCESS,
        FAILED
    }

    public enum LoginStatus {
        NONE,
        LOGIN,
        REGISTER,
        PHONE
    }
}
