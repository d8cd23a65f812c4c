package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Util {

    /**
     * MD5 (lower-case hex) of the entries as "k1=v1&k2=v2..." with the keys in ascending order,
     * followed by the sign key. The order is fixed, so the sign does not depend on the map's.
     */
    public static String getSign(Map<String, String> params, String signKey) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts keys in String order. Example: {b=2, a=1} with sign key "k" signs
        // the text "a=1&b=2k".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Values go in raw, not URL-encoded. A null value appears as "null".
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(signKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte keep leading zeros, so the sign is always 32 characters
                // long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The host app's versionCode, -1 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
            return -1;
        }
    }

    /**
     * The host app's versionName, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
            return "";
        }
    }
}
