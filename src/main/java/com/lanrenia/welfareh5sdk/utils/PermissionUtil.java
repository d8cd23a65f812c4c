/*
 * Starts runtime-permission requests through PermissionActivity, and opens the system settings
 * screen for this app so the user can change its permissions.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrenia.welfareh5sdk.utils.permission.PermissionActivity;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

public class PermissionUtil {


    private static String TAG = "----" + PermissionUtil.class.getSimpleName();
    private static String[] permissions;

    /**
     * 申请用户权限
     *
     * @param permissions 表示要申请哪些权限
     * @param callback    权限申请结果的回调
     */
    public static void request(Context context, String[] permissions, String msg, String toast, PermissionCallback callback) {
        // The last requested array is kept in a static field, replacing any earlier one.
        PermissionUtil.permissions = permissions;
        PermissionActivity.request(context.getApplicationContext(), permissions, msg, toast, callback, false);
    }

    /**
     * 启动系统应用设置所有应用界面activity
     */
    public static void startSettingsActivity(Context context) {
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // Needed because context need not be an Activity, and starting an activity from a
        // non-Activity context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
