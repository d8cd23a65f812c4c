/*
 * Passes the SDK's application, lifecycle, account, role, payment, logout and exit callbacks to
 * AnalyAgent, mostly as one call per callback with the same arguments. AnalyAgent is initialised
 * from onApplicationCreate, and resume and pause feed its session tracking. Role changes and
 * payments also get a RoleInfoBean built from the GameRoleInfo, so both of those callbacks need a
 * non-null gameRoleInfo.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.data.RoleInfoBean;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;

public class YXKJAnalysisObserver implements IBaseAnalysisObserver {

    @Override
    public void onApplicationCreate(Application mApplication, AppInitParams params) {
        // Initialises AnalyAgent with the Application; no other callback here initialises it.
        AnalyAgent.initApplication(mApplication);
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        AnalyAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        AnalyAgent.onPause(context);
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
        AnalyAgent.onLogin(uid, uname);
    }

    @Override
    public void onLoginByPhone(Context context, String uid, String phoneNumber) {
        // The second argument is handed on as a phone number rather than a user name.
        AnalyAgent.onLoginWithPhone(uid, phoneNumber);
    }

    @Override
    public void onRegister(Context context, String uid, String uname) {
        AnalyAgent.onRegister(uid, uname);
    }

    @Override
    public void onFragmentResume(Context context, String fragmentName) {

    }

    @Override
    public void onFragmentPause(Context context, String fragmentName) {

    }

    /**
     * The level and the VIP level are sent as strings. gameRoleInfo must be non-null.
     */
    @Override
    public void onPlayerInfoChange(Context context, String uid, String uname, String sid, String roleID, String roleName, int level, String balance, int vipLevel, GameRoleInfo gameRoleInfo) {
        // The bean copies role and server fields from gameRoleInfo, while the separate sid, roleID
        // and roleName arguments go into setGameRoleInfo directly.
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        roleInfoBean.setCreateRoleTime(gameRoleInfo.getCreateRoleTime());
        roleInfoBean.setRoleId(gameRoleInfo.getGameRoleID());
        roleInfoBean.setRoleLevel(gameRoleInfo.getGameRoleLevel() + "");
        roleInfoBean.setRoleName(gameRoleInfo.getGameRoleName());
        roleInfoBean.setSid(gameRoleInfo.getServerID());
        roleInfoBean.setsName(gameRoleInfo.getServerName());
        roleInfoBean.setsStartTime(gameRoleInfo.getServerStartTime());
        roleInfoBean.setUid(uid);
        roleInfoBean.setUsername(uname);
        // For example, level 12 and VIP level 0 arrive as "12" and "0".
        AnalyAgent.setGameRoleInfo(uid, uname, sid, roleID, roleName, level + "", vipLevel + "", roleInfoBean);
    }

    @Override
    public void onPaymentSuccess(Context context, String uid, String uname, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        // When onlyThird is true, the payment is not reported to AnalyAgent at all.
        if (onlyThird)
            return;
        // Built exactly as in onPlayerInfoChange, so both reports describe the role the same way.
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        roleInfoBean.setCreateRoleTime(gameRoleInfo.getCreateRoleTime());
        roleInfoBean.setRoleId(gameRoleInfo.getGameRoleID());
        roleInfoBean.setRoleLevel(gameRoleInfo.getGameRoleLevel() + "");
        roleInfoBean.setRoleName(gameRoleInfo.getGameRoleName());
        roleInfoBean.setSid(gameRoleInfo.getServerID());
        roleInfoBean.setsName(gameRoleInfo.getServerName());
        roleInfoBean.setsStartTime(gameRoleInfo.getServerStartTime());
        roleInfoBean.setUid(uid);
        roleInfoBean.setUsername(uname);
        // The amount is sent as a string, and a null role ID becomes an empty string; the server
        // ID and order IDs are passed on unchanged.
        AnalyAgent.onPayment(uid, uname, orderInfo.getsPOrderID(), orderInfo.getProductID(), orderInfo.getAmount() + "", orderInfo.getCurrencyCode(), gameRoleInfo.getGameRoleID() == null ? "" : gameRoleInfo.getGameRoleID(), gameRoleInfo.getServerID(), roleInfoBean);
    }

    @Override
    public void onLogout(String uid, String uname) {
        AnalyAgent.onLogout(uid, uname);
    }

    @Override
    public void onExitApp(Context context, String uid, String uname) {
        AnalyAgent.onExitApp(uid, uname);
    }

    @Override
    public void onLauncherCreate(Context context) {

    }

}
