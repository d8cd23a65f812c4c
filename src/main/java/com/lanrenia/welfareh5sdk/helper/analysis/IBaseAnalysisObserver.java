package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;

/**
 * Callbacks one analytics backend receives; each implementation can leave any of them empty.
 */
public interface IBaseAnalysisObserver {


    /**
     * Application 创建时调用
     */
    void onApplicationCreate(Application application, AppInitParams appInitParams);

    /**
     * 启动页create
     *
     * @param context 上下文
     */
    void onLauncherCreate(Context context);


    /**
     * 账号登录回调
     *
     * @param context  上下文
     * @param sdkUserId sdk用户id
     * @param userName 用户名
     */
    void onAccountLogin(Context context, String sdkUserId, String userName);

    /**
     * 用户注册成功回调
     *
     * @param context   上下文
     * @param sdkUserId sdk用户id
     * @param userName  用户名
     */
    void onRegister(Context context, String sdkUserId, String userName);

    /**
     * 手机号登录回调
     *
     * @param context  上下文
     * @param sdkUserId sdk用户id
     * @param phone    手机号
     */
    void onLoginByPhone(Context context, String sdkUserId, String phone);


    /**
     * 用户退出
     *
     * @param sdkUserId sdk的用户id或openid
     * @param userName  游戏里面的用户名
     */
    void onLogout(String sdkUserId, String userName);

    /**
     * 退出按钮点击回调
     *
     * @param context  上下文
     * @param sdkUserId sdk的用户id或openid
     * @param userName 游戏里面的用户名
     */
    void onExitApp(Context context, String sdkUserId, String userName);


    /**
     * 玩家用户信息变更
     *
     * @param context    上下文
     */
    void onPlayerInfoChange(Context context, String sdkUserId, String userName, String serverID,
                            String gameRoleID, String gameRoleName, int gameRoleLevel,
                            String balance, int vipLevel, GameRoleInfo gameRoleInfo);

    /**
     * 支付成功回调
     *
     * @param orderInfo    订单信息
     * @param gameRoleInfo 角色信息
     */
    void onPaymentSuccess(Context context, String sdkUserId, String userName, OrderInfo orderInfo, GameRoleInfo gameRoleInfo,boolean onlyThird);


    /**
     * Activity lifecycle hooks, forwarded from the host activity.
     */
    void onCreate(Context context);

    void onDestroy(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onFragmentResume(Context context,String data);

    void onFragmentPause(Context context,String data);

    /**
     * Forwarded from the host Activity's permission result.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

}
