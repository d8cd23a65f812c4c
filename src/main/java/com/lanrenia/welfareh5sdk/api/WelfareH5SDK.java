/*
 * Acts as the game-facing entry point of a welfare and login SDK, passing each call through shared
 * CacheHelper state to network, dialog, analytics and floating-ball helpers. Call initApplication
 * first: it loads config and resources and tracks the resumed Activity that most later steps use.
 * init then fetches app info, then switches, then shows any policy or red-packet page, and marks
 * the SDK initialised only when the player agrees. login runs only after that success, passing
 * through a permission request, emulator and device checks before api.login. Role reports
 * normalise timestamps and then pick red-packet level thresholds from a comma-separated list in
 * the cached app info.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.ReportCheckSetting;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.PolicyListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.IntercepterView;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateOrderFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.utils.EmulatorUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.util.Random;

/**
 * A lazily created singleton, so every caller shares the same currentActivity field and the same
 * cached login and init state.
 */
public class WelfareH5SDK {

    public static final String TAG = "WelfareH5SDK";
    public static final int CPS = 7;
    private static final boolean isH5Pay = false;

    /**
     * The WelfateApi instance is fetched once when the SDK object is built and reused for every
     * network and login call below.
     */
    private final WelfateApi api = WelfateApi.getApi();
    /**
     * Set only by the lifecycle callback that initApplication registers, so it stays null until
     * some Activity has resumed after that call.
     */
    private Activity currentActivity;

    /**
     * Volatile so that the double-checked locking in getSDK never hands another thread a reference
     * to a half-built instance.
     */
    public static volatile WelfareH5SDK sdk;

    private WelfareH5SDK() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both passed the first check from each creating an
     * instance.
     */
    public static WelfareH5SDK getSDK() {
        if (sdk == null) {
            synchronized (WelfareH5SDK.class) {
                if (sdk == null) {
                    sdk = new WelfareH5SDK();
                }
            }
        }
        return sdk;
    }

    /**
     * Shows a confirm dialog; confirming reports the exit and leaves the app, and cancelling only
     * notifies the game's exit listener.
     */
    public void exit(final Activity activity) {
        LogUtils.i(TAG + " api exit()");
        new MessageDialog(activity, "退出游戏", "您确定要退出？", true, true, "确定退出", "返回游戏", new MessageDialog.OnDialogClickListener() {
            @Override
            public void onPosClick() {
                // Any exception from analytics or the notifier is swallowed here, so the jump to
                // the home screen and the process exit below still run.
                try {
                    AnalysisHelper.getInstance().onExitApp(activity, CacheHelper.getCache().getUid(), CacheHelper.getCache().getUserName());
                    YXNotifier.getInstance().getExitNotifier().onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The home intent and the exit run only when SDK_INT is above 7; otherwise
                // confirming does nothing after the notifications.
                if (Build.VERSION.SDK_INT > 7) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // Kills the process right after the home screen is launched, so no code placed
                    // after this line runs.
                    System.exit(0);
                }
            }

            @Override
            public void onNavClick() {
                // Only a NullPointerException is caught here, which covers the case where no exit
                // notifier has been set.
                try {
                    YXNotifier.getInstance().getExitNotifier().onCancel();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * Starts the two-step remote init; a call made while another init is still in progress does
     * nothing, because the status is no longer NONE.
     */
    public void init(final Activity activity, InitListener listener) {
        LogUtils.i(TAG + " api init()");
        // Until the policy has been accepted, each init call stores a fresh random 32-character
        // device id, so the stored id keeps changing until the player agrees.
        if (!SPUtil.get(activity, Constant.SP_IS_AGREE_POLICY, false)) {
            SPUtil.save(activity, Constant.SP_RANDOM_DEVICE_ID, getRandomDeviceId());
        }

        // The status moves to INIT before the network call, and both failure callbacks set it back
        // to NONE, which lets a later init call try again.
        if (CacheHelper.getCache().getInitStatus() == CacheHelper.InitStatus.NONE) {
            CacheHelper.getCache().setInitStatus(CacheHelper.InitStatus.INIT);
            // Skips the fetch when an earlier init already succeeded; the status then stays INIT
            // and the listener is never called.
            if (CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.NONE
                    || CacheHelper.getCache().getInitResult() == CacheHelper.InitResult.FAILED) {
                initAppInfo(activity, listener);
            }
        }
    }

    /**
     * Must run in Application.onCreate, before init or login, because it registers the callback
     * that fills currentActivity and sets up resource lookup.
     */
    public void initApplication(Application application) {
        LogUtils.initLog("7477SDK");//写入7477SDK字符串，为了区分Logcat中的相关信息
        LogUtils.i(TAG + " api initApplication()");
        // A null application only logs here, and SDKConfig is left unloaded.
        initSDKConfig(application);
        // Resource ids are looked up by name through RUtil, as pay does for its loading text, so
        // this must come before any such lookup.
        RUtil.init(application);//初始化资源ID获取
        AnalysisHelper.getInstance().onApplicationCreate(application);//初始化数数
        // Only onActivityResumed does any work, keeping both this class and CacheHelper pointed at
        // the Activity the user is currently in.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // currentActivity and the cached Activity are updated together, so both always
                // point to the last resumed Activity.
                currentActivity = activity;
                CacheHelper.getCache().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Needs init to have reached SUCCESS; an already logged-in player gets the cached login bean
     * straight away, with no new login.
     */
    public void login() {
        LogUtils.i(TAG + " api login()");
        if (CacheHelper.getCache().getInitResult() != CacheHelper.InitResult.SUCCESS) {
            Log.e(TAG, "SDK未初始化成功！不允许调用登录！");
            return;
        }

        // Any status other than NONE counts as logged in, so a repeat call reuses the cached CP
        // login bean.
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            YXNotifier.getInstance().getLoginNotifier().onSuccess(CacheHelper.getCache().getCpLoginBean());
        } else {
            //检查玩家是否在白名单中,调用登录内部方法
            requestDevicePermission();
        }
    }

    /**
     * A logged-in player has the center dialog closed and the logout flow run; otherwise the
     * logout notifier gets a failure.
     */
    public void logout(Activity activity) {
        LogUtils.i(TAG + " api logout()");
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            try {
                //退出登录
                DialogHelper.getInstance().hideCenterDialog();
                //调用登出接口
                GameHelper.getGameHelper().logoutSuccess(activity);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }

        } else {
            YXNotifier.getInstance().getLogoutNotifier().onFailed("用户未登录");
        }
    }

    /**
     * Logs the current account out and then starts a new login, or reports failure through the
     * logout notifier if nobody is logged in.
     */
    public void switchAccount(final Activity activity) {
        LogUtils.i(TAG + " api switchAccount()");
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            try {
                //退出登录
                GameHelper.getGameHelper().logoutSuccess(activity);
                // Calls api.login directly, skipping the permission request, emulator and
                // device-ban checks that login() runs.
                api.login(activity);//重新登陆
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            YXNotifier.getInstance().getLogoutNotifier().onFailed("用户未登录");
        }
    }


    /**
     * The floating ball appears only for a logged-in player with the float_ball switch on; context
     * must be an Activity when it does.
     */
    public void onResume(Context context) {
        LogUtils.i(TAG + " api onResume()");
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            // Relies on the switch bean that initSwitch cached, so this branch needs a successful
            // init before it runs.
            if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
                FloatHelper.getInstance().showFloatView((Activity) context);//显示悬浮球
            }
        }
        //数数
        AnalysisHelper.getInstance().onResume(context);
    }

    /**
     * Hides the ball whenever the switch is on, even for a logged-out player; context must then be
     * an Activity.
     */
    public void onPause(Context context) {
        LogUtils.i(TAG + " api onPause()");
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().hideFloatView((Activity) context);//隐藏悬浮球
        }
        //数数
        AnalysisHelper.getInstance().onPause(context);
    }

    /**
     * Destroys the floating ball under the same switch check as onPause, then forwards the event
     * to analytics.
     */
    public void onDestroy(Context context) {
        LogUtils.i(TAG + " api onDestroy()");
        if (CacheHelper.getCache().getSwitchBean().isFloat_ball()) {
            FloatHelper.getInstance().destroyFloatball((Activity) context);//销毁悬浮球
        }
        //数数
        AnalysisHelper.getInstance().onDestroy(context);
    }

    /**
     * 创建订单
     */
    public void pay(final Activity activity, final GameRoleInfo gameRoleInfo, OrderInfo orderInfo) {
        // Blocks payment before login with a toast; otherwise the order is handed to
        // CreateOrderFragment inside SDKActivity.
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            Toast.makeText(activity, "用户未登录", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "pay: 用户未登录");
            return;
        }
        // Normalises the role timestamps before the role is serialised into the intent, so the
        // order page gets 13-digit millisecond values.
        standardizTimeFormat(gameRoleInfo);
        DialogHelper.getInstance().showProgress(activity, activity.getResources().getString(RUtil.string("sdk7477_create_order_loading_text")));
        // The progress dialog is shown first; the Activity start runs on the UI thread, so pay can
        // be called from any thread.
        activity.runOnUiThread(() -> {
            //创建订单
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("fragment_tag", CreateOrderFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("order_info", new Gson().toJson(orderInfo));
            intent.putExtra("role_info", new Gson().toJson(gameRoleInfo));
            activity.startActivity(intent);
            // Stores the online-time value read from SharedPreferences (0 if never saved) as the
            // last game time when the order page opens.
            CacheHelper.getCache().setLastGameTime(SPUtil.get(activity, Constant.ONLINE_TIME, 0));//记录上次游戏时点
        });
    }

    /**
     * 上报角色信息
     */
    public void reportRoleData(final Context context, GameRoleInfo cpGameRoleInfo) {
        // The not-logged-in toast uses currentActivity and not the passed context, so it needs a
        // resumed Activity already tracked.
        LogUtils.i(TAG + " api reportRoleData() gameRoleInfo " + cpGameRoleInfo.toString());
        if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
            Toast.makeText(currentActivity, "用户未登录", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "reportRoleData: 用户未登录");
            return;
        }
        //标记为用户已上报角色信息，防止重复上报
        CacheHelper.getCache().setReportGameInfo(true);

        CacheHelper.getCache().setGameRoleInfo(cpGameRoleInfo);
        LogUtils.d("角色信息上报");

        // 标准化时间
        standardizTimeFormat(cpGameRoleInfo);

        // The first report after the flag is set only sends the current role level as the
        // red-packet level and returns, so analytics and the threshold logic are skipped that
        // time.
        if (CacheHelper.getCache().getFirstReportLevel()) {
            //大红包首次上报为在进入游戏回调接口中报角色等级
            reportUserRoleInfo(currentActivity, cpGameRoleInfo, cpGameRoleInfo.getGameRoleLevel() + "");
            CacheHelper.getCache().setFirstReportLevel(false);
            LogUtils.d("首次上报角色等级！角色名：" + cpGameRoleInfo.getGameRoleName() + " 等级：" + cpGameRoleInfo.getGameRoleLevel());
            return;
        }
        //第三方数据上报
        AnalysisHelper.getInstance().onPlayerInfoChange(context, CacheHelper.getCache().getUid(), CacheHelper.getCache().getUserName(),
                cpGameRoleInfo.getServerID(), cpGameRoleInfo.getGameRoleID(), cpGameRoleInfo.getGameRoleName(),
                cpGameRoleInfo.getGameRoleLevel(), "", cpGameRoleInfo.getVipLevel(), cpGameRoleInfo);
        // From the second report on, each call updates analytics and then works out which
        // red-packet thresholds to report.
        reportRedPacketLevel(context, cpGameRoleInfo);
    }

    private void reward(Context context) {

    }

    /**
     * 上报大红包角色等级
     *
     * @param context        上下文对象
     * @param cpGameRoleInfo 角色信息
     */

    private void reportRedPacketLevel(Context context, GameRoleInfo cpGameRoleInfo) {
        // With no app info or an empty level list there are no thresholds, so the current role
        // level is reported as is.
        if (CacheHelper.getCache().getAppInfo() == null || TextUtils.isEmpty(CacheHelper.getCache().getAppInfo().getLelire())) {
            LogUtils.d("返回上报等级列表为空");
            reportUserRoleInfo(context, cpGameRoleInfo, cpGameRoleInfo.getGameRoleLevel() + "");
            return;
        }
        // A null or "0" cached level means nothing is known yet, so it is first fetched from the
        // server.
        if (CacheHelper.getCache().getRedPacketLevel() == null || CacheHelper.getCache().getRedPacketLevel().equals("0")) {

            WelfareController controller = new WelfareController();
            controller.getRedPacketLevel(context, cpGameRoleInfo, new WelfareController.ResultCallback<UserLevelBean>() {
                @Override
                public void onSuccess(UserLevelBean bean) {
                    // Saves the server level before the loop, so it becomes the lower bound that
                    // each threshold must exceed.
                    CacheHelper.getCache().setRedPacketLevel("" + bean.level);
                    String redPacketLevel = CacheHelper.getCache().getRedPacketLevel();
                    int maxLevel = Integer.parseInt(redPacketLevel);
                    String redPacketLevelStr = CacheHelper.getCache().getAppInfo().getLelire();
                    // Reports every threshold above the saved level up to the role level, and
                    // stops at the first one above the role level, which assumes ascending order;
                    // for example with list "10,20,30", saved 10 and role 25, only 20 is reported.
                    for (int i = 0; i < redPacketLevelStr.split(",").length; i++) {
                        if (Integer.parseInt(redPacketLevelStr.split(",")[i]) > maxLevel) {
                            // A threshold above the role level ends the whole callback, so later
                            // entries are not checked.
                            if (Integer.parseInt(redPacketLevelStr.split(",")[i]) > cpGameRoleInfo.getGameRoleLevel()) {
                                return;
                            }
                            //判断离接口大于的等级中，最小的等级
                            reportUserRoleInfo(context, cpGameRoleInfo, redPacketLevelStr.split(",")[i]);
                        }
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    //接口请求失败，等级上报匹配当前等级
                    String redPacketLevelStr = CacheHelper.getCache().getAppInfo().getLelire();
                    for (int i = 0; i < redPacketLevelStr.split(",").length; i++) {
                        if (Integer.parseInt(redPacketLevelStr.split(",")[i]) == cpGameRoleInfo.getGameRoleLevel()) {
                            reportUserRoleInfo(context, cpGameRoleInfo, redPacketLevelStr.split(",")[i]);
                            return;
                        }
                    }
                }
            });
        } else {

            // A level is already cached, so the same threshold walk as in onSuccess runs right
            // away, with no request.
            String redPacketLevel = CacheHelper.getCache().getRedPacketLevel();
            int maxLevel = Integer.parseInt(redPacketLevel);
            String redPacketLevelStr = CacheHelper.getCache().getAppInfo().getLelire();
            for (int i = 0; i < redPacketLevelStr.split(",").length; i++) {
                if (Integer.parseInt(redPacketLevelStr.split(",")[i]) > maxLevel) {
                    if (Integer.parseInt(redPacketLevelStr.split(",")[i]) > cpGameRoleInfo.getGameRoleLevel()) {
                        return;
                    }
                    //判断离接口大于的等级中，最小的等级
                    reportUserRoleInfo(context, cpGameRoleInfo, redPacketLevelStr.split(",")[i]);
                }
            }
        }
    }

    /**
     * Writes the chosen level onto the role object itself before sending, so the cached
     * GameRoleInfo carries the last level chosen.
     */
    private void reportUserRoleInfo(Context context, GameRoleInfo cpGameRoleInfo, String level) {
        cpGameRoleInfo.setReportLevel(level);
        WelfareController controller = new WelfareController();
        controller.reportUserRoleInfo(context, cpGameRoleInfo, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The cached red-packet level moves forward only after the server accepts the
                // report, so a failed report leaves it unchanged, and the level is tried again on
                // the next call.
                CacheHelper.getCache().setRedPacketLevel(level + "");
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }


    /**
     * The listener is stored on YXNotifier first, so it can still be reached after this method
     * returns early for the policy or red-packet page.
     */
    private void showPolicy(Activity activity, final PolicyListener listener) {
        YXNotifier.getInstance().setPolicyListener(listener);
        //同意隐私协议弹窗
        if (CacheHelper.getCache().getSwitchBean().isPrivacy_alert_switch()
                && !SPUtil.get(activity, Constant.SP_IS_AGREE_POLICY, false)) {
            // Shows the privacy dialog and returns without calling onAgree here, so init stays
            // unfinished for now.
            api.showPolicy(activity);
            return;
        }
        //显示红包弹窗
        if (CacheHelper.getCache().getSwitchBean().isWelfare_red_alert()
                && !SPUtil.get(activity, Constant.SP_IS_SHOW_RED_PACKET, false)) {
            // The red-packet page shows only while its switch is on and its seen flag is unset; it
            // cannot be dismissed, and onAgree is not called here either.
            Intent intent = new Intent(activity, SDKActivity.class);
            intent.putExtra("fragment_tag", RedPacketFragment.class.getSimpleName());
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            activity.startActivity(intent);
            return;
        }
        // Reached only when neither page needs showing, so init finishes at once.
        listener.onAgree();
    }

    /**
     * Asks for phone-state and Wi-Fi-state permissions on the current Activity; the login flow
     * goes on whether they are granted or refused.
     */
    private void requestDevicePermission() {
        PermissionUtil.request(currentActivity,
                new String[]{
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.ACCESS_WIFI_STATE"
                },
                "设备权限使用说明",
                "识别设备，用于用户识别和安全保障等功能",
                new PermissionCallback() {

                    @Override
                    public void onPermissionGranted() {
                        // All three callbacks call checkDevicestate, so a refusal or a rationale
                        // prompt never stops login.
                        checkDevicestate();
                    }

                    @Override
                    public void onPermissonReject(String[] rejectedPermissions) {
                        checkDevicestate();
                    }

                    @Override
                    public void shouldShowRational(String[] rejectedPermissions, boolean shouldGoSettings) {
                        checkDevicestate();
                    }
                }
        );
    }

    /**
     * Builds a 32-character id in which each character is picked at random from a fixed
     * 62-character alphabet string.
     */
    private String getRandomDeviceId() {
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 32; i++) {
            // nextInt(62) returns 0 to 61, one valid index for each character of the 62-character
            // string below.
            int number = random.nextInt(62);//[0,62)
            stringBuffer.append("0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ".charAt(number));
        }
        LogUtils.d("RandomDeviceId: " + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * A null application only logs a message, so SDKConfig.getConfig is used later without having
     * been loaded.
     */
    private void initSDKConfig(Application application) {
        if (application != null) {
            SDKConfig.initSDKConfig(application);
        } else {
            Log.d(TAG, "初始化SDK参数失败，传入的application为空！");
        }

    }

    /**
     * 获取开关配置
     */
    private void initSwitch(final Context context, final InitListener listener) {
        // Second init step, run only after app info loads; success caches the switches, and init
        // is marked SUCCESS only once the policy flow calls onAgree.
        api.getSwitch(context, new WelfareController.ResultCallback<SwitchBean>() {
            @Override
            public void onSuccess(SwitchBean bean) {
                // Cached before showPolicy, because showPolicy and the lifecycle methods read
                // these switches from the cache.
                CacheHelper.getCache().setSwitchBean(bean);

                showPolicy(currentActivity, new PolicyListener() {
                    @Override
                    public void onAgree() {
                        // Saving agreement here also stops init from creating new random device
                        // ids on later launches.
                        SPUtil.save(context, Constant.SP_IS_AGREE_POLICY, true);
                        //初始化oaid
                        AndroidOAIDAPI.getInstance().initApplication(currentActivity.getApplication());
                        //添加sdk初始化状态记录
                        CacheHelper.getCache().setInitResult(CacheHelper.InitResult.SUCCESS);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failure resets status and result, just as in initAppInfo, so calling init again
                // retries from the start.
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                CacheHelper.getCache().setInitStatus(CacheHelper.InitStatus.NONE);
                if (listener != null) {
                    listener.onFailed(code, "initSwitch: " + msg);
                }
            }
        });
    }

    /**
     * 获取APP信息
     */
    private void initAppInfo(final Context context, final InitListener listener) {
        // First init step; on success it caches the app info and then, in order, starts the
        // report-setting fetch, opens the game notice and runs initSwitch.
        api.getAppInfo(context, new WelfareController.ResultCallback<AppInfoBean>() {
            @Override
            public void onSuccess(AppInfoBean bean) {
                // Cached first, because the report-setting callback and the red-packet level logic
                // both read this bean from the cache.
                CacheHelper.getCache().setAppInfo(bean);
                // Runs on its own; its result only changes payCheck and never holds back or fails
                // init.
                getThirdChargeReportSetting(context);
                WelfateApi.getApi().openGameNotice(context, listener);
                initSwitch(context, listener);
            }

            // Sets result FAILED and status NONE so that a later init call passes both checks and
            // fetches again.
            @Override
            public void onFailed(int code, String msg) {
                //添加sdk初始化状态记录
                CacheHelper.getCache().setInitResult(CacheHelper.InitResult.FAILED);
                CacheHelper.getCache().setInitStatus(CacheHelper.InitStatus.NONE);
                if (listener != null) {
                    listener.onFailed(code, "initAppInfo: " + msg);
                }
            }
        });
    }

    /**
     * 获取要校验上报的事件
     */
    private void getThirdChargeReportSetting(final Context context) {
        // Turns on the third-party pay check by setting payCheck to "1" when the server lists
        // "pay" among the events it checks.
        api.getReportSetting(context, new WelfareController.ResultCallback<ReportCheckSetting>() {
            @Override
            public void onSuccess(ReportCheckSetting reportCheckSetting) {
                if (reportCheckSetting != null) {
                    AppInfoBean appInfoBean = CacheHelper.getCache().getAppInfo();
                    // A duplicate "pay" entry just sets the same value again; needCheckEvent must
                    // not be null once the setting itself is present.
                    for (String eventName : reportCheckSetting.needCheckEvent) {
                        if (eventName.equals("pay")) {
                            appInfoBean.payCheck = "1";//开启第三方付费检验
                        }
                    }
                    CacheHelper.getCache().setAppInfo(appInfoBean);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.i("check setting code:" + code + ", msg:" + msg);
            }
        });
    }

    /**
     * Starts the analytics agent on currentActivity with the channel id, the stored OAID (empty if
     * none) and the SDK config's app id and tg key.
     */
    private void initAnalysic() {
        String channelId = AnalysisHelper.getInstance().getChannelID(currentActivity);
        LogUtils.i("initAnalysic ChannelID " + channelId);
        String oaid = SPUtil.get(currentActivity, Constant.DEVICE_OAID, "");
        AnalyAgent.setDeubg(false);
        // The agent's init flag comes from the log switch, while its debug mode is always off.
        boolean isInitReform = LogUtils.getLogSwitch();
        try {
            // Any exception from agent startup is logged and dropped, so the login flow that
            // follows still runs.
            AnalyAgent.onLauncherCreate(currentActivity, isInitReform, oaid, "1200", "1.2.0");
            AnalyAgent.AnalyConfig config =
                    new AnalyAgent.AnalyConfig(currentActivity, SDKConfig.getConfig().getAppId(),
                            SDKConfig.getConfig().getTgKey(), channelId, AnalyAgent.E_7477_MGAME, 7, true);
            AnalyAgent.startWithConfigure(currentActivity, config, new ConfigNotifier() {
                @Override
                public void onFinish(int code, String msg) {
                    LogUtils.i("onFinish: " + msg);
                }
            });
            AnalysisHelper.getInstance().onLauncherCreate(currentActivity);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    private void checkDevicestate() {
        // Emulators must pass the whitelist check before the ban check, while real devices go
        // straight to the ban check.
        if (EmulatorUtil.isEmulator()) {
            initWhiteList();
        } else {
            getDeviceBanned();
        }
    }

    /**
     * A normal device, or a failed ban request, goes on to analytics and api.login; a device
     * reported as not normal gets a blocking view with code "2" and its device id.
     */
    private void getDeviceBanned() {
        api.getDeviceBanned(currentActivity,
                new WelfareController.ResultCallback<PublicBean>() {
                    @Override
                    public void onFailed(int code, String msg) {
                        // A network failure does not block the player, and login goes on as it
                        // does for a normal device.
                        initAnalysic();
                        api.login(currentActivity);
                    }

                    @Override
                    public void onSuccess(PublicBean publicBean) {
                        // Analytics starts here, just before login, and not during init.
                        if (publicBean.isNormalDevice()) {
                            initAnalysic();
                            api.login(currentActivity);
                        } else {
                            new IntercepterView(currentActivity, "2", publicBean.getDevice_id()).show();
                        }
                    }
                }
        );
    }

    /**
     * Runs only for emulators; an emulator on the whitelist goes on to the ban check, and any
     * other result shows a blocking view.
     */
    private void initWhiteList() {
        api.getWhiteList(currentActivity,
                new WelfareController.ResultCallback<PublicBean>() {
                    @Override
                    public void onFailed(int code, String msg) {
                        // Unlike the ban check, a failed whitelist request blocks the player, with
                        // no code or device id passed.
                        new IntercepterView(currentActivity).show();
                    }

                    @Override
                    public void onSuccess(PublicBean publicBean) {
                        // Only a whitelisted emulator reaches the ban check, and so possibly
                        // login.
                        if (publicBean.isWhiteList()) {
                            getDeviceBanned();
                        } else {
                            new IntercepterView(currentActivity, "1", publicBean.getDevice()).show();
                        }
                    }
                }
        );
    }

    /**
     * 时间格式为时间戳13位
     *
     * @param time
     */
    private String parseMS(String time, GameRoleInfo gameRoleInfo) {
        // A null time would throw here; the value is trimmed first, so stray spaces do not change
        // the length used below.
        time = time.trim();
        String result = time;
        // The case is chosen by digit count: for example "1234567890" (10 digits, seconds) becomes
        // "1234567890000", and a 16-digit value keeps its first 13 digits.
        switch (time.length()) {
            case 10:
                result = time + "000";
                break;
            case 13:
                result = time;
                break;
            // Keeps the first 13 digits of a 16-digit value, turning microseconds into
            // milliseconds.
            case 16:
                result = time.substring(0, 13);
                break;
            // Any other length shows a toast and logs both role times, but the trimmed input is
            // still returned unchanged.
            default:
                Toast.makeText(currentActivity, "SDK角色信息传参时间戳有误，请检查时间传参是否为13位ms时间戳！", Toast.LENGTH_LONG).show();
                Log.e(TAG, "SDK角色信息传参时间戳有误，请检查时间传参是否为13位ms时间戳！");
                Log.e(TAG, "GameRoleInfo: createRoleTime=" + gameRoleInfo.getCreateRoleTime() + " " + "serverStartTime=" + gameRoleInfo.getServerStartTime());
        }

        return result;
    }

    /**
     * Normalises both role timestamps in place and caches the role, so any later read of the
     * cached role sees the normalised values.
     */
    private void standardizTimeFormat(GameRoleInfo cpGameRoleInfo) {
        cpGameRoleInfo.setCreateRoleTime(parseMS(cpGameRoleInfo.getCreateRoleTime(), cpGameRoleInfo));
        cpGameRoleInfo.setServerStartTime(parseMS(cpGameRoleInfo.getServerStartTime(), cpGameRoleInfo));
        // Stores the same object that was passed in, so a later change the caller makes to it also
        // shows up in the cache.
        CacheHelper.getCache().setGameRoleInfo(cpGameRoleInfo);
        LogUtils.d(TAG, "standardizTimeFormat(): gameRoleInfo = [" + cpGameRoleInfo + "]");
    }

}
