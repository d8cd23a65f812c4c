/*
 * Connects a game platform's SDK calls (JyslSDK, DcInit, PrileLorConfig) to the WelfareH5SDK
 * channel SDK through one lazily created singleton. Lifecycle hooks pass resume, pause, destroy
 * and back presses to the channel. initChannelSDK starts the channel and registers login, logout,
 * exit and pay notifiers, which report numeric result codes to the game through JyslSDK's result
 * callback. A channel login is confirmed by posting its token to the platform server in
 * loginVerifyToken; on success that method stores the user fields in PrileLorConfig and sets the
 * login flag on the UI thread. Payments create an order through ProxyPayPlugin and then hand it to
 * the channel's pay page, while role events are reported to the channel with a flag per event.
 * Every channel call that takes an activity uses mActivity, which only InitSDK, onCreate and
 * initChannelSDK fill from JyslSDK.
 */
package com.prilelor.S7477;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.obnetia.framework.DcInit;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.funHttp.httputil.BaseJsonResponse;
import com.obnetia.framework.funHttp.httputil.DcHttp;
import com.obnetia.framework.funHttp.httputil.HttpContract;
import com.obnetia.framework.httpcontroller.PartnerController;
import com.obnetia.framework.plugin.DcPublicPlugin;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.DcToast;
import com.obnetia.framework.util.MessageService;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.StringUtil;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.S7477.plugin.ProxyPayPlugin;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.listener.ExitNotifier;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.LoginNotifier;
import com.lanrenia.welfareh5sdk.listener.LogoutNotifier;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK {

    /**
     * Log tag used by most DcLogUtil calls here; loginVerifyToken logs under its own tag instead.
     */
    private String TAG = "7477-9130";
    /**
     * Set by getInstance on its first call and then returned for the rest of the process.
     */
    private static ProxyPluginSDK instance;// 单例模式
    /**
     * Holds the verified user_id after loginVerifyToken succeeds; localpay sends String.valueOf of
     * it, which is the text "null" before any login.
     */
    private String mUid;
    /**
     * Filled from the same user_id as mUid, so the two always match once set.
     */
    private String mAccount;
    /**
     * Activity passed to every activity-taking WelfareH5SDK call; it stays null until InitSDK,
     * onCreate or initChannelSDK runs.
     */
    private Activity mActivity;
    private String Da_appId = "";
    private String Da_appKey = "";

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ProxyPluginSDK() {
    }

    /**
     * 单例模式获取接口类实例
     *
     * @return 接口类实例
     */
    public static ProxyPluginSDK getInstance() {
        if (null == instance) {
            instance = new ProxyPluginSDK();
        }
        return instance;
    }

    /**
     * 初始化DCSDK
     */
    public void InitSDK() {
        // The activity is captured before platform init begins, so later channel calls have one
        // even if onCreate was never forwarded.
        mActivity = JyslSDK.getInstance().getActivity();
        DcInit.getInstance().beginInit();
    }

    public void applicationOnCreate(Context context) {
        // The application context is cast to Application, so the context given must belong to an
        // Android application.
        WelfareH5SDK.getSDK().initApplication((Application) context.getApplicationContext());
    }

    public void onCreate(Bundle savedInstanceState) {
        mActivity = JyslSDK.getInstance().getActivity();
    }

    public void onStart() {
    }

    public void onResume() {
        // The null guards here keep lifecycle events that arrive before an activity is captured
        // away from the channel.
        if (mActivity != null) {
            WelfareH5SDK.getSDK().onResume(mActivity);
        }
    }

    public void onPause() {
        if (mActivity != null) {
            WelfareH5SDK.getSDK().onPause(mActivity);
        }
    }

    public void onDestroy() {
        if (mActivity != null) {
            WelfareH5SDK.getSDK().onDestroy(mActivity);
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onBackPressed() {
        // Every back press goes to the channel's exit flow and is reported as handled; the exit
        // notifier registered below does nothing on confirm or cancel.
        WelfareH5SDK.getSDK().exit(mActivity);
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are only logged and never passed on to the channel.
        DcLogUtil.d(TAG, "onRequestPermissionsResult");
    }

    /**
     * 初始化渠道SDK
     */
    public void initChannelSDK() {

        // Refreshes the activity so the init call and all later channel calls use the current one.
        mActivity = JyslSDK.getInstance().getActivity();
        WelfareH5SDK.getSDK().init(mActivity, new InitListener() {
            @Override
            public void onSuccess() {
                DcLogUtil.d(TAG, "init success");
                // The init flag is set before the game hears code 1, so a game that checks it from
                // the callback sees true.
                PrileLorConfig.getInstance().setIsInit(true);
                JSONObject data = new JSONObject();
                try {
                    data.put("game_id", PrileLorConfig.JYSL_GAMEID);
                    data.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                    data.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                    // The package name comes from platform config and falls back to an empty
                    // string when absent.
                    data.put("game_pkg",  PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
                    // Code 1 reports success with the platform ids; a JSONException while filling
                    // the object skips the callback entirely.
                    JyslSDK.getInstance().getResultCallback().onResult(1, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                DcLogUtil.d(TAG, "init fail" + msg);
                // On failure the flag is cleared and code 2 carries the same four fields.
                PrileLorConfig.getInstance().setIsInit(false);
                JSONObject data = new JSONObject();
                try {
                    data.put("game_id", PrileLorConfig.JYSL_GAMEID);
                    data.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                    data.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                    data.put("game_pkg",  PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
                    JyslSDK.getInstance().getResultCallback().onResult(2, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // 注册登录回调方法
        YXNotifier.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onFailed(String message) {
                DcLogUtil.e(TAG, "onFailed() called with: errMsg = [" + message + "]");
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                Log.d(TAG, "onSuccess() called with: uid = [" + loginBean.getUid() + "]");
                // TreeMap sorts the keys, so the request lists token, uid and username in that
                // order; the channel's auth value is sent as token.
                SortedMap<String, String> params = new TreeMap<String, String>();
                params.put("token", loginBean.getAuth());
                params.put("uid", loginBean.getUid());
                params.put("username", loginBean.getUsername());
                //http验证token
                loginVerifyToken(params);
            }
        });


        // 注册注销回调方法
        YXNotifier.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onFailed(String message) {
                // A failed channel logout is only logged, and the login flag keeps its value.
                DcLogUtil.e(TAG, "logout fail " + message);
            }

            @Override
            public void onSuccess() {
                DcLogUtil.e(TAG, "logout start");
                // Result code 7 is sent to the game before the login flag is cleared. Login is
                // reopened by whoever started the logout (logout() below, or the SDK's own pages).
                JyslSDK.getInstance().getResultCallback().onResult(7, null);
                PrileLorConfig.getInstance().setIsLogin(false);
            }
        });


        // 注册退出回调方法
        YXNotifier.getInstance().setExitNotifier(new ExitNotifier() {
            // Both exit outcomes are ignored, so exit handling is left entirely to the channel.
            @Override
            public void onSuccess() {

            }

            @Override
            public void onCancel() {

            }
        });


        // 注册支付回调方法
        YXNotifier.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String data, String signStr, String tinyNumNo) {
                // Pay results map to codes 9 (success), 11 (failure) and 13 (cancel); the
                // channel's data, signStr and tinyNumNo arguments are not passed on.
                JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));
            }

            @Override
            public void onFailed(String data, String signStr, String tinyNumNo) {
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
            }

            @Override
            public void onCancel(String message) {
                JyslSDK.getInstance().getResultCallback().onResult(13, StringUtil.toJSON("{msg:'支付取消'}"));
            }
        });
    }


    /**
     * 登陆验证token
     *
     * @param params 参数
     */
    private void loginVerifyToken(SortedMap<String, String> params) {
        // Posts the sorted channel login fields to the platform's auth-login endpoint and turns
        // the reply into platform login state.
        DcHttp.url(HttpContract.SDK_AUTHLOGIN)
                .param(params)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(final JSONObject data) {
                        // optString returns an empty string when user_id is missing, so this log
                        // line cannot throw.
                        DcLogUtil.d("loginVerifyToken", "onSuccess user_id: " + data.optString("user_id"));

                        // Login state is written on the UI thread, so isLogin and the PrileLorConfig
                        // user fields change after onSuccess returns, not during it.
                        JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 上报登录数据
                                    DcPublicPlugin.getInstance().loginSuccessData(data);
                                    // getString throws when user_id or token is missing, which
                                    // skips the remaining assignments, the login flag and the
                                    // message service connection.
                                    PrileLorConfig.sUid = data.getString("user_id");
                                    PrileLorConfig.sAccount = data.getString("user_id");
                                    PrileLorConfig.sNewUid = data.getString("user_id");
                                    PrileLorConfig.sToken = data.getString("token");
                                    // Username is optional and becomes an empty string when the
                                    // reply lacks it.
                                    PrileLorConfig.sUserName = data.optString("username");
                                    mUid = PrileLorConfig.sUid;
                                    mAccount = PrileLorConfig.sAccount;
                                    //设置已登录标记
                                    PrileLorConfig.getInstance().setIsLogin(true);
                                    //连接消息服务
                                    MessageService.getConnet(JyslSDK.getInstance().getActivity());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFail(JSONObject msg) {
                        DcLogUtil.e("loginVerifyToken", "onFaile msg: " + (msg != null ? (msg.has("msg") ? msg.optString("msg") : "") : ""));
                        // A failed token check re-opens channel login only for h5 games, after the
                        // rejected channel login is dropped; other game types just log the failure
                        // and stay logged out.
                        String gameType = PlatformConfig.getInstance().getData("Game_Type", "h5");
                        if (gameType.equals("h5")) {
                            WelfareH5SDK.getSDK().logout(mActivity);
                            login();
                        }

                    }

                    @Override
                    public void onMessage(String msg) {
                        // Server messages are shown as a toast on the current platform activity.
                        DcToast.showMessage(JyslSDK.getInstance().getActivity(), msg);
                    }

                    @Override
                    public void onSuccess(JSONArray data) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 渠道登录
     */
    public void login() {
        DcLogUtil.d(TAG, "login up");
        // Opens the channel login; its result arrives through the LoginNotifier registered in
        // initChannelSDK, so that method must have run first.
        WelfareH5SDK.getSDK().login();
    }

    /**
     * 本地支付
     * @param dcPayParam 参数
     */
    public void localpay(final DcPayParam dcPayParam) {
        // Creates a platform order for the current user, and only after that succeeds is the
        // channel pay page opened.
        ProxyPayPlugin.payOrderId(JyslSDK.getInstance().getActivity(), String.valueOf(mUid), dcPayParam, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The server order id is stored on the param because SdkPay sends it to the
                // channel as the cp order id.
                dcPayParam.setOrderID(data.optString("orderId"));
                // A missing payType counts as 1. Types 2 and 3 stop here without opening channel
                // pay, and 1 or any other value, for example 5, goes to SdkPay.
                int payType = data.optInt("payType", 1);
                DcLogUtil.d(TAG, "payType = " + payType);
                switch (payType) {
                    case 2:
                    case 3:
                        break;
                    case 1:
                    default:
                        SdkPay(dcPayParam);
                }
            }

            // payOrderId has already sent the game result code 11 for an order creation failure.
            @Override
            public void onFaile(String error) {

            }
        });
    }

    /**
     * 渠道支付
     * @param dcPayParam 参数
     */
    public void SdkPay(DcPayParam dcPayParam) {
        try {
            // Builds the role and order objects the channel's pay call needs from the single pay
            // param.
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(dcPayParam.getServerId());
            gameRoleInfo.setServerName(dcPayParam.getServerName());
            // Server start time and role creation time are both the current time in milliseconds,
            // not values taken from the role.
            gameRoleInfo.setServerStartTime(System.currentTimeMillis() + "");
            gameRoleInfo.setGameRoleName(dcPayParam.getRoleName());
            gameRoleInfo.setGameRoleID(dcPayParam.getRoleId());
            gameRoleInfo.setGameRoleLevel(dcPayParam.getRoleLevel());
            // VIP level, balance and party name are sent as fixed values because the pay param
            // does not carry them.
            gameRoleInfo.setVipLevel(0);
            gameRoleInfo.setGameBalance("0");
            gameRoleInfo.setPartyName("0");
            gameRoleInfo.setCreateRoleTime(System.currentTimeMillis() + "");
            //订单信息
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setcPOrderID(dcPayParam.getOrderID());
            orderInfo.setProductID(dcPayParam.getProductId());
            orderInfo.setProductName(dcPayParam.getProductName());
            orderInfo.setProductDesc(dcPayParam.getProductDesc());
            orderInfo.setItemTypes(OrderInfo.PAY_ITEM_TYPE_7477);
            orderInfo.setPrice(dcPayParam.getPrice());
            // Count and exchange rate are zero, and amount repeats the price, all in CNY.
            orderInfo.setCount(0);
            orderInfo.setAmount(dcPayParam.getPrice());
            orderInfo.setExchangeRate(0);
            orderInfo.setCurrencyCode("CNY");
            orderInfo.setExtrasParams("");
            orderInfo.setPayChannel(OrderInfo.PAY_CHANNEL_7477);
            //开始支付
            WelfareH5SDK.getSDK().pay(mActivity, gameRoleInfo, orderInfo);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道登出
     */
    public void logout() {
        // The channel's logout notifier later sends code 7 and clears the login flag.
        DcLogUtil.e(TAG, "logout start");
        // The channel's logout notifier sends result code 7 and clears the login flag.
        String gameType = PlatformConfig.getInstance().getData("Game_Type", "h5");
        WelfareH5SDK.getSDK().logout(mActivity);
        // For h5 games login is started again at once after the channel logout; other types stay
        // logged out.
        if (gameType.equals("h5")) {
            login();
        }
    }

    /**
     * 创建角色
     */
    public void createRole() {
        // Flags sent to the channel are 1 for role creation, 2 for level up and 3 for entering the
        // game.
        submitUserInfo(PrileLorConfig.onCreateRoleInfo, 1);
    }


    /**
     * 玩家进入游戏
     */
    public void enterGame() {
        submitUserInfo(PrileLorConfig.onEnterRoleInfo, 3);
    }

    /**
     * 玩家升级
     */
    public void roleUpLevel() {
        submitUserInfo(PrileLorConfig.onLevelUpRoleInfo, 2);
    }


    /**
     * 发送角色信息
     *
     * @param dcRoleParam bean class 角色信息
     */
    private void submitUserInfo(DcRoleParam dcRoleParam, int type) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        // A type outside 1 to 3 leaves the current flag at its default.
        switch (type) {
            case 1:
                gameRoleInfo.setCurrentFlag(1);//创建角色
                break;
            case 2:
                gameRoleInfo.setCurrentFlag(2);//角色升级
                break;
            case 3:
                gameRoleInfo.setCurrentFlag(3);//进入游戏
                break;
        }
        gameRoleInfo.setPartyName("");
        gameRoleInfo.setVipLevel(0);
        gameRoleInfo.setGameRoleID(dcRoleParam.getRoleId());
        gameRoleInfo.setGameRoleName(dcRoleParam.getRoleName());
        gameRoleInfo.setServerName(dcRoleParam.getServerName());
        // Appending "000" scales a seconds value to milliseconds as text, for example 1600000000
        // becomes "1600000000000"; the role creation time fills both the server start and the
        // creation fields.
        gameRoleInfo.setServerStartTime(dcRoleParam.getRoleCreateTime() + "000");
        gameRoleInfo.setServerID(dcRoleParam.getServerId());
        gameRoleInfo.setGameBalance("0");
        gameRoleInfo.setGameRoleLevel(dcRoleParam.getRoleLevel());
        gameRoleInfo.setCreateRoleTime(dcRoleParam.getRoleCreateTime() + "000");
        // The report uses mActivity, so it depends on one of the activity-capturing methods having
        // run.
        WelfareH5SDK.getSDK().reportRoleData(mActivity, gameRoleInfo);
    }
}
