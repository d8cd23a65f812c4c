package com.iqiyi.qilin.trans.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.iqiyi.qilin.trans.core.Config;
import com.iqiyi.qilin.trans.core.Logger;
import com.iqiyi.qilin.trans.store.TransStore;

import org.json.JSONObject;

/**
 * Applies the cloud config and reads the device values of the ping content.
 */
public class ConfigParser {

    /**
     * Stores the encoded configs and the fingerprint of a cloud config answer. It makes no
     * Config instance, since a new one would clear the app key the configs are decoded with.
     */
    public static void parse(String cloudConfig) {
        try {
            JSONObject obj = new JSONObject(cloudConfig);
            TransStore store = TransStore.getInstance();
            // optString stores "" for a missing key. An answer without "upload" therefore clears
            // the upload config, and LogUploadTask falls back to Config's url.
            store.setConfig(obj.optString("config"));
            store.setUploadConfig(obj.optString("upload"));
            store.setFingerprint(obj.optString("dfp"));
        } catch (Exception e) {
            // A body that is not JSON fails before any setter, so every stored value stays as it
            // was.
            Logger.error("parse cloud config error", e);
        }
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * The OAID that init set as the device id.
     */
    public static String getOaid() {
        return Config.getDeviceId();
    }

    /**
     * The ConnectivityManager type of the connected network (TYPE_WIFI, TYPE_MOBILE, ...), -1 when
     * there is none.
     */
    public static Object getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // An active network that is not connected also gives -1.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the name is "".
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getUserAgent() {
        // "" when the system property is unset.
        return System.getProperty("http.agent", "");
    }
}
