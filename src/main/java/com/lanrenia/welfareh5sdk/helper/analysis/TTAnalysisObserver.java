/*
 * Reports the SDK's lifecycle, account, role, payment, logout and exit callbacks to ByteDance's
 * AppLog. It uses GameReportHelper for the standard game events and AppLog.onEventV3 with JSON
 * payloads for the rest. AppLog is set up in onLauncherCreate through initToutiaoAd, which builds
 * an InitConfig from SDKConfig's app ID and the current activity's channel, then registers an OAID
 * observer that stores the ID in shared preferences. Account, role and payment events also set
 * AppLog's user unique ID to the uid, and logout and exit clear it. A debug system property read
 * by reflection turns AppLog logging on and its encryption and compression off.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.lanrenia.sdk.analy.api.PayChannels;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class TTAnalysisObserver implements IBaseAnalysisObserver {

    private final String TAG = "TTAnalysis";

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        // AppLog's session tracking receives resume and pause from here; onDestroy does nothing
        // for this backend.
        AppLog.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        AppLog.onPause(context);
    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onAccountLogin(Context context, String uid, String uname) {
        LogUtils.i(TAG, "onAccountLogin() called");
        // The login is reported first, then the uid is bound so that later events are attributed
        // to this user.
        GameReportHelper.onEventLogin(AnalysisHelper.EVENT_LOGIN, true);
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onLoginByPhone(Context context, String uid, String uname) {
        LogUtils.i(TAG, "onLoginByPhone() called");
        GameReportHelper.onEventLogin(AnalysisHelper.EVENT_LOGIN_PHONE, true);
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onRegister(Context context, String uid, String uname) {
        LogUtils.i(TAG, "onRegister() called");
        // Registration goes through onEventRegister rather than onEventLogin, always with success
        // true.
        GameReportHelper.onEventRegister(AnalysisHelper.EVENT_REGISTER, true);
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onFragmentResume(Context context, String fragmentName) {

    }

    @Override
    public void onFragmentPause(Context context, String fragmentName) {

    }

    @Override
    public void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String score, int vipLevel, GameRoleInfo gameRoleInfo) {
        LogUtils.i(TAG, "onPlayerInfoChange() called with: context = [" + context + "], uid = [" + uid + "], uname = [" + uname + "], sid = [" + sid + "], roleID = [" + roleID + "], roleName = [" + roleName + "], level = [" + level + "], score = [" + score + "], gameRoleInfo = [" + gameRoleInfo + "]");
        // If a JSONException interrupts building the payload, the whole report is skipped,
        // including the standard role events and the uid binding below.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", uid);
            jsonObject.put("user_name", uname);
            jsonObject.put("game_server_id", sid);
            jsonObject.put("game_role_id", roleID);
            jsonObject.put("game_role_name", roleName);
            jsonObject.put("game_role_level", level);
            jsonObject.put("score", score);
            // The generic role event is sent on every call; gameRoleInfo must be non-null for the
            // flag check below, since only JSONException is caught.
            AppLog.onEventV3(AnalysisHelper.EVENT_GAMEROLE, jsonObject);
            // 1: role created, 2: role level changed
            if (gameRoleInfo.getCurrentFlag() == 1) {
                GameReportHelper.onEventCreateGameRole(gameRoleInfo.getGameRoleID());
            } else if (gameRoleInfo.getCurrentFlag() == 2) {
                // Any flag other than 1 or 2 adds no standard event.
                GameReportHelper.onEventUpdateLevel(gameRoleInfo.getGameRoleLevel());
            }
            AppLog.setUserUniqueID(uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        LogUtils.i(TAG, "onPaymentSuccess() called");
        // Reported as a single unit (quantity 1) with success true, and the pay channel code is
        // mapped through PayChannels. The (int) cast drops any fractional part of the amount, so
        // 6.5 becomes 6.
        GameReportHelper.onEventPurchase(null, orderInfo.getProductName(), orderInfo.getProductID(), 1, PayChannels.getPayChannel(orderInfo.getPayChannel()), orderInfo.getCurrencyCode(), true, (int) orderInfo.getAmount());
        AppLog.setUserUniqueID(uid);
    }

    @Override
    public void onLogout(String uid, String uname) {
        LogUtils.i(TAG, "onLogout() called with: uid = [" + uid + "], uname = [" + uname + "]");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", uid);
            jsonObject.put("user_name", uname);
            AppLog.onEventV3(AnalysisHelper.EVENT_LOGOUT, jsonObject);
            // Clearing the unique ID after the logout event detaches later events from this uid.
            AppLog.setUserUniqueID(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExitApp(Context context, String uid, String uname) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", uid);
            jsonObject.put("user_name", uname);
            AppLog.onEventV3(AnalysisHelper.EVENT_EXIT, jsonObject);
            // Exit clears the user binding the same way logout does.
            AppLog.setUserUniqueID(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLauncherCreate(Context context) {
        String result = getProperty("debug.logswitch.enable", "0");
        boolean isLog = result.equals("1");

        // Both SDKConfig values are turned into strings here; initToutiaoAd does nothing if the
        // app ID string is empty.
        initToutiaoAd(context, String.valueOf(SDKConfig.getConfig().getTtAppName()), String.valueOf(SDKConfig.getConfig().getTtAppID()));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(systemProperties, key, defaultValue));
        } catch (Exception e) {
            LogUtils.i(Constant.LOGTAG, "getProperty exception: " + e.getMessage());
        }
        return value;
    }

    /**
     * 集成头条SDK
     *
     * @param context 上下文
     * @param appName 应用名称
     * @param aid     头条appid
     */
    private void initToutiaoAd(Context context, String appName, String aid) {
        LogUtils.i(TAG, "initToutiaoAd() called with: appName = [" + appName + "], aid = [" + aid + "]");
        // Without an app ID, AppLog.init is never called.
        if (TextUtils.isEmpty(aid)) {
            LogUtils.i("initToutiaoAd: aid 为空，不初始化");
            return;
        }

        try {
            // The channel is looked up from the activity that CacheHelper reports as current, not
            // from the context passed in.
            String channel = AnalysisHelper.getInstance().getChannelID(CacheHelper.getCache().getCurrentActivity());
            LogUtils.d("toutiao channel : " + channel);

            String result = getProperty("debug.logswitch.enable", "0");
            boolean isLog = result.equals("1");

            // The config must be complete before AppLog.init below; IMEI collection is off and
            // automatic tracking is on.
            final InitConfig config = new InitConfig(aid, channel);
            config.setUriConfig(0);
            config.setImeiEnable(false);
            config.setAutoTrackEnabled(true);
            config.setLogEnable(isLog);

            // In debug mode payloads are sent unencrypted and uncompressed; otherwise both are
            // enabled.
            AppLog.setEncryptAndCompress(!isLog);
            // 统计playable广告的代码
            config.setEnablePlay(true);
            AppLog.init(context, config);

            // 注册OAID回调
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(Oaid oaid) {
                    LogUtils.i("initToutiaoAd onOaidLoaded: " + oaid.id);
                    SPUtil.save(context, Constant.DEVICE_OAID, oaid.id);
                }
            });

        } catch (Exception e) {
            // Any failure during setup is logged and swallowed, so onLauncherCreate does not throw
            // from here.
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }
}
