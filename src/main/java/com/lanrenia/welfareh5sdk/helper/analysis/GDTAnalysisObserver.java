/*
 * Reports account, payment, level and app-start events to the GDTAction SDK. onApplicationCreate
 * initializes GDTAction with the action-set ID, app key and channel, and saves the ID and key
 * through SPUtil; the other callbacks rely on that having run. Login, register, payment and level
 * events each log the action and then set the user's unique ID. App start is logged on launcher
 * creation and on every resume, where Android 6.0 and later first check READ_PHONE_STATE.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class GDTAnalysisObserver implements IBaseAnalysisObserver {
    @Override
    public void onAccountLogin(Context context, String userId, String userName) {
        ActionUtils.onLogin(AnalysisHelper.EVENT_LOGIN, true);
        GDTAction.setUserUniqueId(userId);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {
        // appInitParams must be non-null; the channel comes from ChannelUtil rather than from the
        // params.
        GDTAction.init(application, appInitParams.getGDTUserActionSetID(), appInitParams.getGDTAppKey(), ChannelUtil.getChannel(application));
        SPUtil.save(application, SPUtil.Key.SPKEY_GDTUSERACTIONSETID, appInitParams.getGDTUserActionSetID());
        SPUtil.save(application, SPUtil.Key.SPKEY_GDTAPPKEY, appInitParams.getGDTAppKey());
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onExitApp(Context context, String userId, String userName) {

    }

    @Override
    public void onFragmentPause(Context context, String fragmentTag) {

    }

    @Override
    public void onFragmentResume(Context context, String fragmentTag) {

    }

    @Override
    public void onLauncherCreate(Context context) {
        // Logged whenever a launcher is created, independent of the permission check made on
        // resume.
        GDTAction.logAction("START_APP");
    }

    @Override
    public void onLoginByPhone(Context context, String userId, String userName) {
        ActionUtils.onLogin(AnalysisHelper.EVENT_LOGIN_PHONE, true);
        GDTAction.setUserUniqueId(userId);
    }

    @Override
    public void onLogout(String userId, String userName) {

    }

    @Override
    public void onPause(Context context) {

    }

    /**
     * Math.round converts the amount to fen by rounding instead of truncating, so a product just
     * below a whole number, such as 599.9999, becomes 600 where a plain cast would give 599. The
     * report uses quantity 1, currency CNY and the pay channel as text, and onlyThird is ignored.
     */
    @Override
    public void onPaymentSuccess(Context context, String userId, String userName, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        // 金额换算为分上报
        ActionUtils.onPurchase("金币", "金币", "", 1, orderInfo.getPayChannel() + "", "CNY", (int) Math.round(orderInfo.getAmount() * 100), true);
        GDTAction.setUserUniqueId(userId);
    }

    @Override
    public void onPlayerInfoChange(Context context, String userId, String userName, String serverID, String gameRoleID, String gameRoleName, int level, String balance, int vipLevel, GameRoleInfo gameRoleInfo) {
        ActionUtils.onUpdateLevel(level);
        GDTAction.setUserUniqueId(userId);
    }

    @Override
    public void onRegister(Context context, String userId, String userName) {
        ActionUtils.onRegister(AnalysisHelper.EVENT_REGISTER, true);
        GDTAction.setUserUniqueId(userId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Runs on every resume, so START_APP can be logged many times per process in addition to the
     * launcher-creation report.
     */
    @Override
    public void onResume(Context context) {
        // 上报应用启动
        reportAppStart(context);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission(Context context) {
        // Only READ_PHONE_STATE is checked, so the list holds zero or one entry.
        List<String> lackedPermission = new ArrayList<>();
        if (!(context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (lackedPermission.size() == 0) { // 权限都已经有了，那么直接调用SDK
            GDTAction.logAction("START_APP");
        } else { // 否则请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // context must be an Activity, or the cast throws ClassCastException. When a request
            // is made, START_APP is not logged during this resume, and the grant result is
            // delivered to that Activity with request code 111.
            ActivityCompat.requestPermissions((Activity) context, requestPermissions, 111);
        }
    }

    private void reportAppStart(Context context) {

        // This version check is what keeps checkSelfPermission, added in API 23, off older
        // devices; the @TargetApi annotation only silences lint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0及以上需要检查运行时权限
            checkAndRequestPermission(context);
        } else {
            GDTAction.logAction("START_APP");
        }
    }


    /**
     * Returns true for an empty array, and false as soon as any entry equals PERMISSION_DENIED.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
