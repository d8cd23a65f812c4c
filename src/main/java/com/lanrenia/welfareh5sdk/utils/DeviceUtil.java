/*
 * Gathers device identifiers and properties. Some calls delegate to the analytics SDK's
 * DeviceUtil, the IMEIs come from TelephonyManager per SIM slot, and the SDK's own ID is persisted
 * through SPUtil. The rest read android.os.Build or ViewUtils. Only get7477DeviceId writes state.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * SPUtil key that holds the generated ID; changing it makes the next call generate and store a
     * new ID.
     */
    private static final String SP_7477_DEVICE_ID = "SP_7477_DEVICE_ID";

    /**
     * 设备唯一标识：与数据上报 SDK 相同，由 Android ID 与机型信息生成
     */
    public static String getAndroidUniqueID(Context context) {
        return com.lanrenia.sdk.analy.util.DeviceUtil.getAndroidUniqueID(context);
    }

    public static String getMachineImei(Context context) {
        // Slot 0 is the first SIM slot; getMachineImei2 asks for slot 1.
        return getImei(context, 0);
    }

    public static String getMachineImei2(Context context) {
        return getImei(context, 1);
    }

    /**
     * 读取卡槽 IMEI，无权限或系统不允许时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(Context context, int slot) {
        // Any exception, such as a SecurityException when the phone-state permission is missing,
        // is turned into "", so callers only need an emptiness check.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei(slot);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return com.lanrenia.sdk.analy.util.DeviceUtil.getAndroidId(context);
    }

    /**
     * SDK 自己的设备码：首次生成后保存，之后一直沿用
     */
    public static String get7477DeviceId(Context context) {
        String deviceId = SPUtil.get(context, SP_7477_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID with its four dashes removed, leaving 32 hex characters. Saving it
            // makes later calls return the same value for as long as the stored preference exists.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            SPUtil.save(context, SP_7477_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * 分辨率，格式 宽*高
     */
    public static String getResolution(Context context) {
        // Gives the form width*height, for example "1080*2340".
        return ViewUtils.getScreenWidth(context) + "*" + ViewUtils.getScreenHeight(context);
    }

    public static String getAndroidOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }
}
