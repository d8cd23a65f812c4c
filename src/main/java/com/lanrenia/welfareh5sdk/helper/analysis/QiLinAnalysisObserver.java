/*
 * Forwards account, role-level, payment and logout events from the SDK's analysis callbacks to the
 * QiLinTrans reporting library, each as a named event with a small JSON payload. The library is
 * started lazily. The first login, phone-login or register call while isInit is false runs
 * startApp, which reads a debug system property, sets logging, asks AndroidOAIDAPI for the OAID
 * and calls QiLinTrans.init from that callback. That first event is uploaded 3 seconds later on
 * the main thread, and later events upload at once. Role-level, payment and logout events that
 * arrive before the first start are dropped.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class QiLinAnalysisObserver implements IBaseAnalysisObserver {

    /**
     * Becomes true at the end of startApp; it selects the immediate-upload branch, so later logins
     * do not call startApp again.
     */
    private boolean isInit = false;
    /**
     * Filled from SDKConfig in startApp and read later by the OAID callback when it calls
     * QiLinTrans.init.
     */
    private String qlAppId = "";

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        // Passed through on every resume without checking isInit.
        QiLinTrans.onResume();
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onDestroy(Context context) {
        QiLinTrans.onDestroy();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onAccountLogin(Context context, final String uid, final String uname) {
        // Only an account event before startup takes the else branch; once isInit is true the
        // event is sent straight away.
        if (isInit) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("uname", uname);
                QiLinTrans.uploadTrans(AnalysisHelper.EVENT_LOGIN, jsonObject);
            } catch (JSONException e) {
                // If building the payload fails, the event name is still reported, just without
                // uid and uname.
                QiLinTrans.uploadTrans(AnalysisHelper.EVENT_LOGIN);
            }
        } else {
            // Init itself happens later, in the OAID callback, so the login upload below is not
            // sent right after startApp returns but 3000 ms later.
            startApp(context);
            // The delayed upload runs on the main Looper: AnalysisHelper calls this on a pool thread,
            // which has none.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", uid);
                        jsonObject.put("uname", uname);
                        QiLinTrans.uploadTrans(AnalysisHelper.EVENT_LOGIN, jsonObject);
                    } catch (JSONException e) {
                        QiLinTrans.uploadTrans(AnalysisHelper.EVENT_LOGIN);
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onLoginByPhone(Context context, final String uid, final String uname) {
        // Same lazy-start pattern as onAccountLogin, reporting the phone-login event name instead.
        if (isInit) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("uname", uname);
                QiLinTrans.uploadTrans(AnalysisHelper.EVENT_LOGIN_PHONE, jsonObject);
            } catch (JSONException e) {
                QiLinTrans.uploadTrans(AnalysisHelper.EVENT_LOGIN_PHONE);
            }
        } else {
            startApp(context);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", uid);
                        jsonObject.put("uname", uname);
                        QiLinTrans.uploadTrans(AnalysisHelper.EVENT_LOGIN_PHONE, jsonObject);
                    } catch (JSONException e) {
                        QiLinTrans.uploadTrans(AnalysisHelper.EVENT_LOGIN_PHONE);
                    }
                }
            }, 3000);
        }

    }

    @Override
    public void onRegister(Context context, final String uid, final String uname) {
        // Same pattern again, under the literal event name "register" rather than an
        // AnalysisHelper constant.
        if (isInit) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("uname", uname);
                QiLinTrans.uploadTrans("register", jsonObject);
            } catch (JSONException e) {
                QiLinTrans.uploadTrans("register");
            }
        } else {
            startApp(context);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", uid);
                        jsonObject.put("uname", uname);
                        QiLinTrans.uploadTrans("register", jsonObject);
                    } catch (JSONException e) {
                        QiLinTrans.uploadTrans("register");
                    }
                }
            }, 3000);
        }

    }

    @Override
    public void onFragmentResume(Context context, String fragmentName) {

    }

    @Override
    public void onFragmentPause(Context context, String fragmentName) {

    }

    @Override
    public void onPlayerInfoChange(Context context, final String uid, String uname, String sid, String roleID, String roleName, final int level, String balance, int vipLevel, GameRoleInfo gameRoleInfo) {
        // Role changes do not start the library: before the first login or register they are
        // silently dropped. Only uid and level are sent.
        if (!isInit) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("level", level);
            QiLinTrans.uploadTrans("role_level", jsonObject);
        } catch (JSONException e) {
            QiLinTrans.uploadTrans("role_level");
        }
    }

    @Override
    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        // Payments before startup are dropped, like role changes.
        if (!isInit) return;

        LogUtils.d("QL上报真实金额:" + orderInfo.getAmount());
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the order amount goes into the payload; uid and role are not sent for
            // purchases.
            jsonObject.put("money", orderInfo.getAmount());
            QiLinTrans.uploadTrans("purchase", jsonObject);
        } catch (JSONException e) {
            QiLinTrans.uploadTrans("purchase");
        }
    }

    @Override
    public void onLogout(String uid, String uname) {
        // Logout has no start path: with isInit false nothing is reported.
        if (isInit) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("uname", uname);
                QiLinTrans.uploadTrans(AnalysisHelper.EVENT_LOGOUT, jsonObject);
            } catch (JSONException e) {
                QiLinTrans.uploadTrans(AnalysisHelper.EVENT_LOGOUT);
            }
        }
    }

    @Override
    public void onExitApp(Context context, String uid, String uname) {

    }

    @Override
    public void onLauncherCreate(Context context) {

    }

    /**
     * Reads an Android system property by reflection on the hidden SystemProperties class; get is
     * static, so the receiver passed to invoke is ignored. Any failure, such as the class or
     * method not being found, is logged and the default is returned.
     */
    private String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(systemProperties, key, defaultValue));
        } catch (Exception e) {
            Log.i(Constant.LOGTAG, "getProperty exception: " + e.getMessage());
        }
        return value;
    }

    private void startApp(Context context) {
        // Debug logging is on only when the property is exactly "1"; a missing property yields the
        // default "0".
        String result = getProperty("debug.logswitch.enable", "0");
        boolean isLog = result.equals("1");

        //初始化SDK
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, isLog, "");
        qlAppId = String.valueOf(SDKConfig.getConfig().getQlAppID());

        // The OAID arrives through a callback, so QiLinTrans.init runs from there, possibly after
        // startApp has returned.
        AndroidOAIDAPI.getInstance().getOAID(context, new AndroidOAIDAPI.OAIDCallback() {
            @Override
            public void onResult(final String oaid) {
                // With no OAID, init is postponed 5000 ms on the main thread but still receives
                // the same empty or null value; otherwise init runs directly in the callback.
                if (TextUtils.isEmpty(oaid)) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QiLinTrans.init(context, qlAppId, AnalysisHelper.getInstance().getChannelID(context), oaid);
                        }
                    }, 5000);
                } else {
                    QiLinTrans.init(context, qlAppId, AnalysisHelper.getInstance().getChannelID(context), oaid);
                }
            }
        });

        // Set without waiting for the callback, so isInit means that start was requested, not that
        // init has finished.
        isInit = true;
    }
}
