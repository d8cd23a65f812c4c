/*
 * Groups unrelated helpers: network-type naming, app and screen info, signing and orientation
 * checks delegated to other modules, process exit, launching other apps, and two click throttles.
 * Each throttle keeps its last accepted timestamp in its own static field, shared by every caller
 * in the process.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lanrenia.sdk.market.keyboard.YXKeyboard;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;

import java.util.Map;

public class Util {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Time of the last click that isFastDoubleClick let through; only accepted clicks update it.
     */
    private static long lastClickTime;
    /**
     * The same mark for isIntervalTime, kept separate so the two throttles never block each other.
     */
    private static long lastIntervalTime;

    /**
     * 网络类型：wifi、2G、3G、4G、5G，未联网或无法识别时为 ""
     */
    public static String getNetworkTypeNoProvider(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, returns "", the same as an unrecognised
        // mobile subtype.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Reached only for non-Wi-Fi networks. Mobile subtypes are grouped by generation, so
        // NETWORK_TYPE_HSPAP counts as 3G and any subtype not listed falls to "".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 签名：参数按 key 排序拼成 k=v&k=v，直接接上 key 后取 MD5（小写十六进制），与数据上报 SDK 的签名相同
     */
    public static String getSignString(Map<String, String> map, String key) {
        return com.lanrenia.sdk.analy.util.Util.getSign(map, key);
    }

    public static int getScreenWidth(Context context) {
        return ViewUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ViewUtils.getScreenHeight(context);
    }

    public static int Dp2Px(Context context, float dp) {
        // If the converted value has a fraction, adding 0.5 makes the cast round to the nearest
        // integer instead of down, so 10.6 becomes 11.
        return (int) (ViewUtils.dip2px(context, dp) + 0.5f);
    }

    /**
     * 关闭页面并结束进程
     */
    public static void exitApp(Context context) {
        Activity activity = CacheHelper.getCache().getCurrentActivity();
        if (activity != null) {
            // finishAffinity closes the current activity and those below it in its task before the
            // process is killed; with no current activity the process exits anyway.
            activity.finishAffinity();
        }
        System.exit(0);
    }

    public static boolean isPortrait(Activity activity) {
        return YXKeyboard.isPortrait(activity);
    }

    /**
     * 打开微信，未安装或无法打开时返回 false
     */
    public static boolean openWechat(Context context) {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                return false;
            }
            // NEW_TASK lets a non-activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return false;
        }
    }

    /**
     * 距上次调用不足 ms 毫秒时返回 true（调用方就此跳过）
     */
    public static boolean isIntervalTime(int ms) {
        long now = System.currentTimeMillis();
        long diff = now - lastIntervalTime;
        // diff >= 0 treats a clock moved backwards as elapsed time, so the throttle cannot stick.
        // With ms 500 and the last accepted call at 1000, a call at 1300 returns true and leaves
        // the mark at 1000, while a call at 1600 returns false and moves the mark to 1600.
        if (diff >= 0 && diff < ms) {
            return true;
        }
        lastIntervalTime = now;
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 防连点：距上次有效点击超过 500ms 时返回 true，即本次点击可以执行
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long diff = now - lastClickTime;
        // Uses the same window rule with the result inverted, so true means run. Within 500 ms of
        // the last accepted click it returns false and leaves the mark where it was.
        if (diff >= 0 && diff < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 账号、密码为6-20位的数字或字母
     */
    public static boolean stringFilter(String str) {
        // matches needs the whole string to fit, so "abc12" (5 characters) fails, as does any
        // string with spaces or symbols, and null fails too.
        return str != null && str.matches("[A-Za-z0-9]{6,20}");
    }
}
