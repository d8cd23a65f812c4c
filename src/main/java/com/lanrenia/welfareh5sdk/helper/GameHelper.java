/*
 * Runs the SDK's session logic around login, logout and payment, reporting results to the
 * YXNotifier callbacks and to AnalysisHelper, and keeping shared state in CacheHelper and SPUtil
 * preferences. A successful login starts two Timers. One counts online seconds every second and
 * saves the count to preferences every 31 ticks. The other checks the account state every hour.
 * Both cancel themselves on a tick where CacheHelper.isLogin() is false. Payment builds a signed,
 * URL-encoded query from order, role and device fields and opens the center dialog through
 * DialogHelper, while getAppInfo serializes a similar set of device fields to JSON with Gson.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.InfoBean;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.net.security.Md5;
import com.lanrenia.welfareh5sdk.utils.DeviceUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;
import com.lanrenia.welfareh5sdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 负责不同逻辑处理，如登录成功，支付成功需要做的事，逻辑工具类
 */

public class GameHelper {
    private static volatile GameHelper gameHelper;
    /**
     * Appended last to the signed fields when getOrderParams calls getSignData.
     */
    private static String key = "YOUR_SIGN_KEY";
    private String TAG = this.getClass().getSimpleName();
    /**
     * Online seconds for the current day; the timer thread increments it and getOnlineTime reads
     * it.
     */
    private int time = 0;
    private Timer onLineTimeTimer;
    private Timer checkAccountStateTimer;
    /**
     * recordTime counts ticks since the last save and starts equal to writeActionTime, so the
     * first tick saves at once; after that a save happens each time recordTime climbs back from 0
     * to 30.
     */
    private int writeActionTime = 30;
    private int recordTime = 30;

    /**
     * The null test on the field means a later login leaves an already running check timer in
     * place.
     */
    private void checkAccountState(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (checkAccountStateTimer == null) {
                    checkAccountStateTimer = new Timer();
                    // The first check runs one hour after login, then every hour (1000 * 60 * 60 =
                    // 3,600,000 ms).
                    checkAccountStateTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Once logged out, the timer cancels itself and clears the field, so
                            // the next login can create a new one.
                            if (!CacheHelper.getCache().isLogin()) {
                                checkAccountStateTimer.cancel();
                                checkAccountStateTimer = null;
                                return;
                            }
                            WelfateApi.getApi().getAccountState(activity, new WelfareController.ResultCallback<PublicBean>() {
                                @Override
                                public void onFailed(int code, String msg) {
                                }

                                @Override
                                public void onSuccess(PublicBean data) {
                                    // A blocked account is logged out, told by toast and sent back
                                    // to login; showToast posts to the UI thread, so it can be
                                    // called from this callback.
                                    if (!data.isNormalAccount()) {
                                        WelfareH5SDK.getSDK().logout(activity);
                                        Log.i(TAG, "该账户已被封禁！");
                                        showToast("帐号异常，请重新登录!");

                                        WelfareH5SDK.getSDK().login();
                                    }
                                }
                            });
                        }
                    }, 1000 * 60 * 60, 1000 * 60 * 60);
                }
            }
        }).start();
    }

    /**
     * Double-checked creation on the volatile field, so racing first calls build only one helper.
     */
    public static GameHelper getGameHelper() {
        if (gameHelper == null) {
            synchronized (GameHelper.class) {
                if (gameHelper == null) {
                    gameHelper = new GameHelper();
                }
            }
        }
        return gameHelper;
    }

    /**
     * Builds the pay query string: it puts order, role, device and app fields into a JSONObject,
     * signs six of them, then joins every key=value pair with & after URL-encoding each value as
     * UTF-8.
     */
    private String getOrderParams(Activity activity, GameRoleInfo roleInfo, OrderInfo orderInfo) {
        JSONObject orderParams = new JSONObject();
        try {
            orderParams.put("gid", SDKConfig.getConfig().getAppId());
            orderParams.put("sid", roleInfo.getServerID());
            orderParams.put("role_id", roleInfo.getGameRoleID());
            orderParams.put("role_name", roleInfo.getGameRoleName());
            orderParams.put("os", "android");
            orderParams.put("token", URLUtil.encode(CacheHelper.getCache().getToken(activity)));
            orderParams.put("ts", "" + System.currentTimeMillis());
            orderParams.put("pay_money", String.valueOf(orderInfo.getAmount()));
            orderParams.put("goods_name", orderInfo.getProductName());
            orderParams.put("out_order_no", orderInfo.getcPOrderID());
            orderParams.put("params", orderInfo.getExtrasParams());
            orderParams.put("imei", DeviceUtil.getMachineImei(activity));
            orderParams.put("imei2", DeviceUtil.getMachineImei2(activity));
            orderParams.put("os_version", DeviceUtil.getAndroidOSVersion());
            orderParams.put("oaid", SPUtil.get(activity, Constant.DEVICE_OAID, ""));
            orderParams.put("brand", DeviceUtil.getDeviceBrand());
            orderParams.put("model", DeviceUtil.getBuildModel());
            orderParams.put("resolution", DeviceUtil.getResolution(activity));
            orderParams.put("version", "1.2.0");
            orderParams.put("version_code", "1200");
            orderParams.put("channel", AnalysisHelper.getInstance().getChannelID(activity));
            orderParams.put("device_id_uuid", DeviceUtil.getAndroidUniqueID(activity));
            orderParams.put("android_id", DeviceUtil.getAndroidId(activity));
            orderParams.put("network", Util.getNetworkTypeNoProvider(activity));
            orderParams.put("operator", "Android");
            orderParams.put("package_name", activity.getPackageName());
            orderParams.put("deviceId7477", DeviceUtil.get7477DeviceId(activity));
            //sign
            JSONObject signJson = new JSONObject();
            // Only these six fields enter the sign; they are copied into a separate object so
            // getSignData can read them by name in a fixed order.
            signJson.put("gid", orderParams.get("gid"));
            signJson.put("os", orderParams.get("os"));
            signJson.put("channel", orderParams.get("channel"));
            signJson.put("device_id_uuid", orderParams.get("device_id_uuid"));
            signJson.put("package_name", orderParams.get("package_name"));
            signJson.put("ts", orderParams.get("ts"));

            String sign = getSignData(signJson, key);
            orderParams.put("sign", sign);

            // This put replaces the earlier token entry with the raw token; the loop below
            // URL-encodes each value, this one included, exactly once.
            orderParams.put("token", CacheHelper.getCache().getToken(activity));

        } catch (JSONException e) {
            // A JSONException here leaves only the keys put so far, and the query is still built
            // from them.
            e.printStackTrace();
        }

        Iterator<String> it = orderParams.keys();
        StringBuffer stringBuffer = new StringBuffer();
        while (it.hasNext()) {
            try {
                //追加前，如果stringBuffer已经有内容，拼接分割符
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    stringBuffer.append("&");
                }
                String key = it.next();
                // URLEncoder turns spaces into + and reserved characters into %XX escapes, so
                // values such as goods_name cannot split the query.
                String value = URLEncoder.encode(orderParams.get(key).toString(), "utf-8");
                stringBuffer.append(key).append("=").append(value);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Concatenates gid, os, channel, device_id_uuid, package_name and ts with no separators,
     * appends the key and hashes the result with Md5.encode; gid 10 and os android, for example,
     * start the input as 10android. A missing field throws at that point, so the hash covers only
     * the fields before it plus the key.
     */
    private static String getSignData(JSONObject jsonObject, String key) {
        StringBuffer signInput = new StringBuffer();
        try {
            signInput.append(jsonObject.get("gid"));
            signInput.append(jsonObject.get("os"));
            signInput.append(jsonObject.get("channel"));
            signInput.append(jsonObject.get("device_id_uuid"));
            signInput.append(jsonObject.get("package_name"));
            signInput.append(jsonObject.get("ts"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(Constant.HTTP_TAG, "before-->" + signInput.toString());
        signInput.append(key);
        String sign = Md5.encode(signInput.toString());
        LogUtils.d(Constant.HTTP_TAG, "after-->" + sign);
        return sign;
    }

    /**
     * Picks the analytics event from how this login happened; any other status, such as NONE,
     * reports nothing.
     */
    private void loginSuccessReport(Activity activity, LoginBean loginBean) {
        CacheHelper.LoginStatus loginStatus = CacheHelper.getCache().getLoginStatus();
        if (loginStatus == CacheHelper.LoginStatus.REGISTER) {
            AnalysisHelper.getInstance().onRegister(activity, loginBean.getUid(), loginBean.getUsername());
        } else if (loginStatus == CacheHelper.LoginStatus.LOGIN) {
            AnalysisHelper.getInstance().onAccountLogin(activity, loginBean.getUid(), loginBean.getUsername());
        } else if (loginStatus == CacheHelper.LoginStatus.PHONE) {
            AnalysisHelper.getInstance().onLoginByPhone(activity, loginBean.getUid(), loginBean.getUsername());
        }
    }

    /**
     * 强制离线
     */
    public void forcedOffline(final Activity activity, int errorCode) {
    }

    /**
     * Fills an InfoBean with device and app fields and serializes it with Gson; any exception is
     * logged and the empty string is returned. Here idfa is always empty and os is Android, while
     * getOrderParams sends lowercase android.
     */
    public String getAppInfo(Activity activity) {
        String resultStr = "";
        try {
            InfoBean info = new InfoBean();
            info.setAndroid_id(DeviceUtil.getAndroidId(activity));
            info.setBrand(DeviceUtil.getDeviceBrand());
            info.setChannel(AnalysisHelper.getInstance().getChannelID(activity));
            info.setDevice_id_uuid(DeviceUtil.getAndroidUniqueID(activity));
            info.setGid(SDKConfig.getConfig().getAppId());
            info.setIdfa("");
            info.setImei(DeviceUtil.getMachineImei(activity));
            info.setImei2(DeviceUtil.getMachineImei2(activity));
            info.setModel(DeviceUtil.getBuildModel());
            info.setNetwork(Util.getNetworkTypeNoProvider(activity));
            info.setOaid(SPUtil.get(activity, Constant.DEVICE_OAID, ""));
            info.setOperator("Android");
            info.setOs("Android");
            info.setOs_version(DeviceUtil.getAndroidOSVersion());
            info.setPackage_name(activity.getPackageName());
            info.setResolution(DeviceUtil.getResolution(activity));
            info.setTs("" + System.currentTimeMillis());
            info.setVersion("1.2.0");
            info.setVersion_code("1200");
            info.setDeviceId7477(DeviceUtil.get7477DeviceId(activity));
            info.setChannel_view("aqy");
            info.setToken(CacheHelper.getCache().getToken(activity));

            Gson gson = new Gson();
            resultStr = gson.toJson(info);
            LogUtils.i("appinfo-->" + resultStr);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return resultStr;
    }

    /**
     * Seconds counted today, resumed from the saved value at login and reset on a new day or
     * logout.
     */
    public int getOnlineTime() {
        return time;
    }

    /**
     * Runs on the UI thread because it opens a dialog; when the status is NONE it builds no query
     * and reports a pay failure with the order id through YXNotifier.
     */
    public void h5pay(final Activity activity, final GameRoleInfo gameRoleInfo, final OrderInfo orderInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {//已登录

                    // The signed parameters follow ?, as in PAY_WEB_URL?gid=...&sign=....
                    String paramsUrl = Constant.PAY_WEB_URL + "?" + getOrderParams(activity, gameRoleInfo, orderInfo);

                    LogUtils.i("pay url: " + paramsUrl);

                    // Hands the built URL, order and role to DialogHelper.showCenterDialog.
                    DialogHelper.getInstance().showCenterDialog(activity, paramsUrl, orderInfo, gameRoleInfo);

                } else {
                    //未登录，支付失败回调
                    YXNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(), "用户未登录", "用户未登录");
                }
            }
        });
    }

    /**
     * Compares today's yyyy-MM-dd with the day of the stored session stamp, both in the device's
     * default time zone; a missing or zero stamp counts as a new day. For example, a stamp at
     * 23:59 and a check at 00:01 give different strings and return true.
     */
    public boolean isNextDay(Context context) {
        long onlineTime = SPUtil.get(context, Constant.SP_CURRENT_DATE, 0L);
        if (onlineTime > 0) {
            String dateTimeOne = transformDate(System.currentTimeMillis());
            String dateTimeTwo = transformDate(onlineTime);

            if (!dateTimeOne.equals(dateTimeTwo)) {
                return true;
            }
            return false;
        }
        return true;
    }

    public void loginCancel() {

    }

    public void loginFailed(String msg) {
        YXNotifier.getInstance().getLoginNotifier().onFailed(msg);
    }

    /**
     * Records that the device has registered and should auto login, and opens the user notice
     * unless today's date is already stored. It then starts the online counter, fires the login
     * callback and analytics, and last starts the hourly account check.
     */
    public void loginSuccess(final Activity activity, LoginBean loginBean) {

        SPUtil.save(activity, Constant.IS_ALREADY_REGISTER, true);
        SPUtil.save(activity, Constant.IS_AUTO_LOGIN, true);
        String date = SPUtil.get(activity, Constant.IS_BULLETIN_SHOW, "");
        String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The stored value must be in the same dd/MM/yyyy form; any other value, the empty default
        // included, opens the notice.
        if (!date.equals(currentDate)) {//没有
            WelfateApi.getApi().openUserNotice(activity);
        }
        saveOnlineTime(activity);
        sendLoginSuccessResult(activity, loginBean);

        checkAccountState(activity);
    }

    public void logoutSuccess(final Activity activity) {
        // Reported before the clearing below, because the uid and username it sends are read from
        // the cache and preferences that are emptied next.
        AnalysisHelper.getInstance().onLogout(CacheHelper.getCache().getUid(), SPUtil.get(activity, Constant.SP_USERNAME_KEY));

        //清缓存
        CacheHelper.getCache().setFloatStyle("sdk7477_ic_float");
        CacheHelper.getCache().setUid("");
        CacheHelper.getCache().setUserName("");
        CacheHelper.getCache().setToken("");
        CacheHelper.getCache().setGameRoleInfo(new GameRoleInfo());
        CacheHelper.getCache().setRedPacketLevel("0");
        CacheHelper.getCache().setCpLoginBean(null);

        // Empties the stored credentials, turns off auto login and zeroes the saved online time.
        SPUtil.save(activity, Constant.SP_TOKAEN_KEY, "");
        SPUtil.save(activity, Constant.SP_UID_KEY, "");
        SPUtil.save(activity, Constant.SP_USERNAME_KEY, "");
        SPUtil.save(activity, Constant.IS_AUTO_LOGIN, false);
        SPUtil.save(activity, Constant.ONLINE_TIME, 0);

        // With NONE set, h5pay refuses payment and reports the user as not logged in.
        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.NONE);
        //退出登录处理
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().hideFloatView(activity);
        }
        //注销回调
        YXNotifier.getInstance().getLogoutNotifier().onSuccess();
    }

    public void paySuccess(Activity activity, String uid, String username, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        // Only reports the payment to analytics, passing false as the last argument.
        AnalysisHelper.getInstance().onPaymentSuccess(activity, uid, username, orderInfo, gameRoleInfo, false);
    }

    public void registerSuccess(Activity activity, String uid, String username) {
        AnalysisHelper.getInstance().onRegister(activity, uid, username);
    }

    /**
     * Fires the game's login callback first, then the analytics report for the login kind.
     */
    public void sendLoginSuccessResult(Activity activity, LoginBean loginBean) {
        Log.d(TAG, "sendLoginSuccessResult() called with: activity = [" + activity + "], loginBean = [" + loginBean + "]");
        //登录回调
        YXNotifier.getInstance().getLoginNotifier().onSuccess(loginBean);
        loginSuccessReport(activity, loginBean);
    }

    /**
     * Stamps the current time as the session date and resumes the stored counter, cleared first
     * when it is from an earlier day. The timer then adds 1 each second.
     */
    private void saveOnlineTime(final Activity activity) {
        // Clearing first keeps a count saved on an earlier day from carrying into today.
        if (isNextDay(activity)) clearOnlineTime(activity);
        SPUtil.save(activity, Constant.SP_CURRENT_DATE, System.currentTimeMillis());
        // The resumed count can be up to 30 seconds behind the real one, because it is saved only
        // every 31 ticks.
        time = SPUtil.get(activity, Constant.ONLINE_TIME, 0);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The field test means a second login keeps the running counter instead of adding
                // another; the Timer has its own thread, so this wrapper thread only creates it.
                if (onLineTimeTimer == null) {

                    onLineTimeTimer = new Timer();
                    // The first tick runs at once (delay 0), then one tick every 1000 ms.
                    onLineTimeTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            // On logout the count is cleared, as logoutSuccess cleared the
                            // stored one, and the timer is cancelled.
                            if (!CacheHelper.getCache().isLogin()) {
                                clearOnlineTime(activity);
                                onLineTimeTimer.cancel();
                                onLineTimeTimer = null;
                                return;
                            }
                            // When the day has changed, the count is reset, the new day is
                            // stamped and this tick is not counted.
                            if (isNextDay(activity)) {
                                clearOnlineTime(activity);
                                SPUtil.save(activity, Constant.SP_CURRENT_DATE, System.currentTimeMillis());
                                return;
                            }
                            time++;
                            // For example, after a save recordTime is 0; ticks 2 to 31 raise it to
                            // 30, and tick 32 saves again, so the count is written every 31
                            // seconds.
                            if (recordTime >= writeActionTime) {
                                recordTime = 0;
                                SPUtil.save(activity, Constant.ONLINE_TIME, time);
                            } else {
                                recordTime++;
                            }
                        }
                    }, 0, 1000);
                }
            }
        }).start();
    }

    private static String transformDate(long now) {
        // Reduces a millisecond timestamp to its local calendar day, the key isNextDay compares.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(now);
    }

    public void clearOnlineTime(Context context) {
        // Zeroes both the stored and the in-memory count so the two stay in step.
        SPUtil.save(context, Constant.ONLINE_TIME, 0);
        time = 0;
    }

    protected void showToast(final String msg) {

        //Toast on child thread
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = CacheHelper.getCache().getCurrentActivity();
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
