/*
 * Checks a permission request result, returning true only when the array is non-empty and every
 * entry equals PERMISSION_GRANTED.
 */
package com.lanrenia.sdk.analy.util;

import android.content.pm.PackageManager;

/**
 * 权限验证
 */
public class PermissionUtil {

    //验证权限 获取权限结果grantResults
    public static boolean verifyPermissions(int[] grantResults) {
        //判断是否有权限
        if (grantResults.length < 1) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
