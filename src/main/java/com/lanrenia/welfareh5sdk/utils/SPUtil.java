/*
 * Static wrappers over one private SharedPreferences file named by mPrefsName. Each getter opens
 * that file and returns the caller's default when the key is absent or the preferences object is
 * null. Each save or remove opens a new editor and finishes with apply, which updates memory at
 * once and writes to disk asynchronously. Key gathers preference name strings. Because every
 * method uses mPrefsName, changing it moves all reads and writes together and hides values saved
 * under the old name.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SPUtil {

    public static final String TAG = "SPUtil";

    /**
     * Stored names are these literal strings, so changing a value here orphans data already saved
     * under the old string.
     */
    public interface Key {

        String USER_NAME = "USER_NAME";

        String PHONE = "PHONE";

        String DEBUG_LOG = "debug_log";

        String SPKEY_APP_KEY = "7477_appkey";

        String SPKEY_APP_ID = "7477_appid";//游戏appid

        String SPKEY_TG_KEY = "7477_tgkey";//tkey

        String SPKEY_PLATFORM = "7477_platform";//渠道字段

        String UID = "UID";

        String ROLE_ID = "role_id";

        String SERVER_ID = "server_id";

        String LOGIN_CONTENT = "login_content";

        String TOKEN = "TOKEN";

        String AUTO_LOGIN = "AUTO_LOGIN";

        String ON_LINE_TIME = "ON_LINE_TIME";

        String RECENT_ACCOUNT = "recent_account";

        String SPKEY_TT_APPID = "7477_TTAppId", SPKEY_TT_APPNAME = "7477_TTAppName";

        String SPKEY_KS_APPID = "7477_KSAppId", SPKEY_KS_APPNAME = "7477_KSAppName";

        String SPKEY_QL_ID = "7477_QLAppId";

        String SPKEY_GDTAPPKEY = "GDTAppKey";
        String SPKEY_GDTUSERACTIONSETID = "GDTUserActionSetID";//GDT actionID

        String DEVICE_OAID = "DEVICE_OAID";
    }

    /**
     * Public and non-final, so assigning it sends every later call to a different preferences
     * file.
     */
    public static String mPrefsName = "7477WelfareH5SDK";

    public static int get(Context context, String key, int defValue) {
        SharedPreferences sharedata = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        // Guards a null preferences object by returning the caller's default instead of throwing.
        if (null == sharedata) {
            return defValue;
        }
        // SharedPreferences throws ClassCastException when the key exists but holds another type,
        // for example a String saved under this name.
        return sharedata.getInt(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        SharedPreferences sharedata = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        if (null == sharedata) {
            return defValue;
        }
        return sharedata.getBoolean(key, defValue);
    }

    public static float get(Context context, String key, float defValue) {
        SharedPreferences sharedata = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        if (null == sharedata) {
            return defValue;
        }
        return sharedata.getFloat(key, defValue);
    }

    public static long get(Context context, String key, long defValue) {
        SharedPreferences sharedata = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        if (null == sharedata) {
            return defValue;
        }
        return sharedata.getLong(key, defValue);
    }

    /**
     * Shorthand for get(context, key, "") that returns an empty string when the key is absent.
     */
    public static String get(Context context, String key) {
        SharedPreferences sharedata = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        if (null == sharedata) {
            return "";
        }

        return sharedata.getString(key, "");
    }

    public static String get(Context context, String key, String defValue) {
        SharedPreferences sharedata = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        if (null == sharedata) {
            return defValue;
        }

        return sharedata.getString(key, defValue);
    }

    /**
     * All keys are removed in one editor, so they disappear together in a single apply; an empty
     * keys array changes nothing.
     */
    public static void remove(Context context, String... keys) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void save(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void save(Context context, String key, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void save(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void save(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A null value passed to putString removes the key rather than storing null.
     */
    public static void save(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Every Bundle entry is stored as a String; Bundle.getString returns null for non-String
     * values, and putString with null removes that key instead of keeping an old value.
     */
    public static void save(Context context, Bundle bundle) {
        SharedPreferences.Editor ed = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE).edit();

        // Keys are copied to an array first, and the whole batch is written by one apply.
        String[] keys = bundle.keySet().toArray(new String[0]);
        for (String key : keys) {
            ed.putString(key, bundle.getString(key));
        }
        ed.apply();
    }
}
