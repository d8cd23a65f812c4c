/*
 * Wraps the SharedPreferences file "qilin_trans", fetched again from Config.appContext on every
 * call. While the context is null or a key is absent, strings read as "", the last fetch time as 0
 * and cloud enabled as false. Writes use apply, which updates the in-memory values at once and
 * writes to disk later.
 */
package com.iqiyi.qilin.trans.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.qilin.trans.core.Config;

/**
 * Stored cloud settings (SharedPreferences of Config.appContext); before init the getters give
 * their defaults and the setters do nothing.
 */
public class TransStore {

    private static final String NAME = "qilin_trans";
    /**
     * Holds no state of its own, so each call uses whatever context Config.appContext holds at
     * that moment.
     */
    private static final TransStore instance = new TransStore();

    public static TransStore getInstance() {
        return instance;
    }

    /**
     * Returns null when no context is set, and every caller checks for that.
     */
    private SharedPreferences preferences() {
        Context context = Config.appContext;
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        SharedPreferences sp = preferences();
        return sp == null ? "" : sp.getString(key, "");
    }

    private void putString(String key, String value) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public long getLastFetchTime() {
        SharedPreferences sp = preferences();
        return sp == null ? 0 : sp.getLong("last_fetch_time", 0);
    }

    public void setLastFetchTime(long time) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putLong("last_fetch_time", time).apply();
        }
    }

    public boolean isCloudEnabled() {
        SharedPreferences sp = preferences();
        return sp != null && sp.getBoolean("cloud_enabled", false);
    }

    public void setCloudEnabled(boolean enabled) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putBoolean("cloud_enabled", enabled).apply();
        }
    }

    public String getCloudConfig() {
        return getString("cloud_config");
    }

    /**
     * Each setter and getter pair uses its own key: after setConfig("abc"), getConfig() gives
     * "abc" while getUploadConfig() still gives "".
     */
    public void setCloudConfig(String config) {
        putString("cloud_config", config);
    }

    public String getConfig() {
        return getString("config");
    }

    public void setConfig(String config) {
        putString("config", config);
    }

    public String getUploadConfig() {
        return getString("upload_config");
    }

    public void setUploadConfig(String config) {
        putString("upload_config", config);
    }

    public String getFingerprint() {
        return getString("dfp");
    }

    public void setFingerprint(String fingerprint) {
        putString("dfp", fingerprint);
    }

    public String getLogFileName() {
        return getString("log_file_name");
    }

    public void setLogFileName(String name) {
        putString("log_file_name", name);
    }
}
