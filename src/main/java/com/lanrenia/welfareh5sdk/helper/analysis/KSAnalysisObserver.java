/*
 * Reports registration, role level, payment and page lifecycle to the TurboAgent SDK.
 * Initialization happens on launcher creation, not application creation, using the app name and ID
 * from SDKConfig and the channel from ChannelUtil. isInit gates every later report, so events that
 * arrive before initialization are dropped silently. An OAID listener saves the device OAID
 * through SPUtil and unregisters itself on first delivery.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class KSAnalysisObserver implements IBaseAnalysisObserver {

    /**
     * Set once TurboAgent.init returns and never cleared, onDestroy included.
     */
    private boolean isInit = false;
    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {

    }

    /**
     * Each call builds a fresh config and initializes again, so a second launcher creation repeats
     * initialization and the app-active report.
     */
    private void initKSSDK(Context context, String ksAppName, String ksAppID){
        LogUtils.i("快手SDK ksAppId->" + ksAppID);
        LogUtils.i("快手SDK ksAppName->" + ksAppName);
        TurboConfig config = TurboConfig.TurboConfigBuilder
                .create(context)
                .setEnableDebug(LogUtils.getLogSwitch())
                .setAppChannel(ChannelUtil.getChannel(context))
                .setAppName(ksAppName)
                .setAppId(ksAppID)
                .build();
        TurboAgent.init(config);
        // Set before the listener and activation calls, so even if either of them throws, later
        // events are still reported.
        isInit = true;
        TurboAgent.registerOAIDListener(context, new OAIDListener() {
            @Override
            public void OnOAIDValid(String deviceOAID) {
                LogUtils.i("快手SDK oaid->" + deviceOAID);
                // Unregistering right after saving means only the first valid OAID delivered is
                // stored.
                SPUtil.save(context,Constant.DEVICE_OAID,deviceOAID);
                TurboAgent.unRegisterOAIDListener();
            }
        });
        TurboAgent.onAppActive();
    }
    @Override
    public void onLauncherCreate(Context context) {
        // String.valueOf ensures the builder receives non-null text whatever the config returns.
        initKSSDK(context,String.valueOf(SDKConfig.getConfig().getKsAppName()),String.valueOf(SDKConfig.getConfig().getKsAppID()));
    }

    @Override
    public void onAccountLogin(Context context, String sdkUserId, String userName) {

    }

    @Override
    public void onRegister(Context context, String sdkUserId, String userName) {
        if (!isInit){
            return;
        }
        TurboAgent.onRegister();
    }

    @Override
    public void onLoginByPhone(Context context, String sdkUserId, String phone) {

    }

    @Override
    public void onLogout(String sdkUserId, String userName) {

    }

    @Override
    public void onExitApp(Context context, String  sdkUserId, String userName) {

    }

    @Override
    public void onPlayerInfoChange(Context context, String sdkUserId, String userName, String serverID, String gameRoleID, String gameRoleName, int gameRoleLevel, String balance, int vipLevel, GameRoleInfo gameRoleInfo) {
        if (!isInit){
            return;
        }
        TurboAgent.onGameUpgradeRole(gameRoleLevel);
    }

    @Override
    public void onPaymentSuccess(Context context, String sdkUserId, String userName, OrderInfo orderInfo, GameRoleInfo gameRoleInfo,boolean onlyThird) {
        if (!isInit){
            return;
        }
        // Passes the amount unconverted, unlike GDTAnalysisObserver, which reports fen; onlyThird
        // is ignored.
        TurboAgent.onPay(orderInfo.getAmount());
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy(Context context) {
        if (!isInit){
            return;
        }
        // Drops the OAID listener if it has not fired yet; isInit stays true.
        TurboAgent.unRegisterOAIDListener();
    }

    @Override
    public void onResume(Context context) {
        if (!isInit){
            return;
        }
        // context must be an Activity, otherwise the cast throws ClassCastException; the same
        // holds in onPause.
        TurboAgent.onPageResume((Activity) context);
    }

    @Override
    public void onPause(Context context) {
        if (!isInit){
            return;
        }
        TurboAgent.onPagePause((Activity) context);
    }

    @Override
    public void onFragmentResume(Context context,String data) {

    }

    @Override
    public void onFragmentPause(Context context,String data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

}
