/*
 * Reads device identity and hardware facts for the analytics reports. Each reader takes its value
 * from Build, Settings.Secure or a system service. The IMEI, MAC and ANDROID_ID readers turn null
 * into "", and the IMEI and MAC readers also turn any exception into "". getAndroidUniqueID hashes
 * getAndroidId together with build strings, so the id stays the same as long as those inputs do.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device values sent with the analytics events. Values the system withholds (IMEI, MAC without
 * permission) come back as "".
 */
public class DeviceUtil {

    /**
     * A stable id for this device: a name-based UUID of the ANDROID_ID and the build, never empty.
     */
    public static String getAndroidUniqueID(Context context) {
        // The parts are joined with no separator and fed to a version-3 name-based UUID, which is
        // an MD5 hash, so the same inputs always give the same id string.
        String seed = getAndroidId(context) + Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The IMEI; "" where the system refuses it (no READ_PHONE_STATE, Android 10+).
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        // Every failure becomes "", including a refused permission and a null manager.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // WifiManager is taken from the application context. A null manager or null connection
            // info throws here and is caught below.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = manager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Settings.Secure.getString can return null, and that case becomes "".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * RELEASE is the user-visible version string, such as "11". getSDKVersionCode gives the API
     * level number instead.
     */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout. SMALL=1, NORMAL=2, LARGE=3 and XLARGE=4, so an
        // XLARGE screen gives 4 >= 3, which is true, and a NORMAL screen gives 2 >= 3, which is
        // false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Known emulator builds (generic/emulator fingerprints, goldfish/ranchu hardware, Genymotion).
     */
    public static boolean isEmulator(Context context) {
        // A single match in any of these build strings returns true. It only compares strings and
        // does not probe the running hardware.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
