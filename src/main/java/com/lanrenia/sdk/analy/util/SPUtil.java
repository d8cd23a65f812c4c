/*
 * Typed get, save and remove helpers over one private SharedPreferences file named by the static
 * PREFSNAME. Every method opens the file by that name, so it has to hold the intended name before
 * the first call; changing it sends later calls to a different file. Writes use apply, which
 * updates the in-memory values at once and writes to disk in the background. Reads in the same
 * process therefore see a saved value immediately.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Set;

/**
 * 保存基本类型数据
 */
public class SPUtil {
    /**
     * Public and mutable, and read on every call, so it acts as shared configuration for all
     * methods here.
     */
    public static       String PREFSNAME;
    public static final String TAG      = "SPUtil";

    public static float get(Context context, String key, float defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        // Falls back to the caller's default rather than failing when no preferences object is
        // returned.
        if (preferences == null) {
            return defaultValue;
        }
        // SharedPreferences throws ClassCastException if the key holds a value of another type,
        // for example an int saved through the int overload.
        return preferences.getFloat(key, defaultValue);
    }

    public static int get(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getInt(key, defaultValue);
    }

    public static long get(Context context, String key, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Unlike the overload with a default, a missing key yields "" here, and null is returned only
     * when no preferences object is available.
     */
    public static String get(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return null;
        } else {
            return preferences.getString(key, "");
        }
    }

    public static String get(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * All keys are removed in one edit and one apply, so they disappear together; with no keys, an
     * empty edit is applied.
     */
    public static void remove(Context context, String... key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        for (String str : key) {
            edit.remove(str);
        }
        edit.apply();
    }

    /**
     * Each Bundle value is read with getString, which yields null for non-string values. putString
     * with null acts as a removal, so such keys are deleted rather than stored.
     */
    public static void save(Context context, Bundle bundle) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        Set<String>       strings     = bundle.keySet();

        for (String key : strings) {
            edit.putString(key, bundle.getString(key));
        }
        edit.apply();
    }

    /**
     * Each save opens its own editor and applies it, so several saves in a row are not grouped
     * into one atomic change.
     */
    public static void save(Context context, String key, float data) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putFloat(key, data);
        edit.apply();
    }

    public static void save(Context context, String key, int data) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, data);
        edit.apply();
    }

    public static void save(Context context, String key, long data) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, data);
        edit.apply();
    }

    public static void save(Context context, String key, String data) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, data);
        edit.apply();
    }

    public static void save(Context context, String key, boolean data) {
        SharedPreferences preferences = context.getSharedPreferences(PREFSNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, data);
        edit.apply();
    }

}
