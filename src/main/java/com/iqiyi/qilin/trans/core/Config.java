/*
 * Holds the SDK's settings in static fields, so each value is process-wide and every Config
 * instance reads and writes the same state. Instance setters fill the fields, and static getters
 * read them, so other classes such as Logger see the current values at the moment they call.
 * loadCachedConfig restores the last fetch time and cloud flag from TransStore and hands any
 * non-blank cached cloud config to ConfigParser. Creating a Config resets the app key and extra
 * config, so setters must run after construction.
 */
package com.iqiyi.qilin.trans.core;

import android.content.Context;

import com.iqiyi.qilin.trans.store.TransStore;
import com.iqiyi.qilin.trans.util.ConfigParser;
import com.iqiyi.qilin.trans.util.TextUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置信息
 */
public class Config {
    /**
     * app key
     */
    private static String appKey = null;
    /**
     * ip 列表
     */
    private static JSONArray ipList = null;
    /**
     * sdk version
     */
    private static String sdkVersion = null;
    /**
     * log level
     */
    private static int logLevel = -1;
    /**
     * heartbeat interval in seconds
     */
    private static int heartbeatSeconds = 0;
    /**
     * upload url
     */
    private static String uploadUrl;
    /**
     * upload file limit
     */
    private static int uploadFileLimit = -1;
    /**
     * package name
     */
    private static String packageName;
    /**
     * device id
     */
    private static String deviceId = "";
    /**
     * extra config
     */
    private static JSONObject extraConfig = null;
    /**
     * minimum log upload interval in seconds
     */
    private static int uploadIntervalSeconds;
    /**
     * enabled
     */
    private static boolean enabled;
    /**
     * duration report interval in seconds
     */
    private static int durationReportSeconds;

    /**
     * Fields are static, so every Config instance shares one global state.
     */
    public static Context appContext;

    /**
     * Set from TransStore by loadCachedConfig; it is public and mutable, so any class may
     * overwrite it afterwards.
     */
    public static long lastFetchTime;

    public static boolean cloudEnabled;

    private static String channel;

    /**
     * Starts at 1 rather than 0 until setMinLevel is called.
     */
    private static int minLevel = 1;

    /**
     * Clears only appKey and extraConfig. The other static fields keep values set through earlier
     * instances, so a new Config resets only part of the shared state.
     */
    public Config() {
        appKey = null;
        extraConfig = null;
    }

    public static String getAppKey() {
        return Config.appKey;
    }

    public static String getUploadUrl() {
        return Config.uploadUrl;
    }

    public static JSONArray getIpList() {
        return Config.ipList;
    }

    public static String getPackageName() {
        return Config.packageName;
    }

    /**
     * Returns -1 until setLogLevel has been called.
     */
    public static int getLogLevel() {
        return Config.logLevel;
    }

    public static int getHeartbeatSeconds() {
        return Config.heartbeatSeconds;
    }

    public static int getUploadIntervalSeconds() {
        return Config.uploadIntervalSeconds;
    }

    public static int getDurationReportSeconds() {
        return Config.durationReportSeconds;
    }

    public static String getDeviceId() {
        return Config.deviceId;
    }

    /**
     * Kept package-private because Logger checks it before each file write.
     */
    static boolean isEnabled() {
        return Config.enabled;
    }

    public static JSONObject getExtraConfig() {
        return Config.extraConfig;
    }

    /**
     * A value of 0 or less means Logger falls back to the server or default limit.
     */
    static int getUploadFileLimit() {
        return Config.uploadFileLimit;
    }

    public static String getSdkVersion() {
        return Config.sdkVersion;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getMinLevel() {
        return minLevel;
    }

    /**
     * Reads TransStore on each call, and always overwrites lastFetchTime and cloudEnabled. When
     * TextUtil.isNotBlank rejects the cached string, parsing is skipped and the other fields keep
     * their current values.
     */
    public static void loadCachedConfig() {
        lastFetchTime = TransStore.getInstance().getLastFetchTime();
        cloudEnabled = TransStore.getInstance().isCloudEnabled();
        String cloudConfig = TransStore.getInstance().getCloudConfig();
        if (TextUtil.isNotBlank(cloudConfig)) {
            ConfigParser.parse(cloudConfig);
        }
    }

    /**
     * These setters are instance methods, but they write static fields, so a call on any instance
     * changes the value every static getter returns.
     */
    public void setLogLevel(int logLevel) {
    	Config.logLevel = logLevel;
	}

	public void setAppKey(String appKey) {
    	Config.appKey = appKey;
	}

	public void setIpList(JSONArray ipList) {
    	Config.ipList = ipList;
	}

	public void setExtraConfig(JSONObject extraConfig) {
    	Config.extraConfig = extraConfig;
	}

	public void setEnabled(boolean enabled) {
    	Config.enabled = enabled;
	}

	public void setHeartbeatSeconds(int heartbeatSeconds) {
    	Config.heartbeatSeconds = heartbeatSeconds;
	}

	public void setUploadUrl(String uploadUrl) {
    Config.uploadUrl = uploadUrl;
	}

    /**
     * Logger treats this value as kilobytes and multiplies it by 1024 before comparing it with the
     * file length. For example, 512 gives a threshold of 524,288 bytes.
     */
    public void setUploadFileLimit(int uploadFileLimit) {
        Config.uploadFileLimit = uploadFileLimit;
    }

    public void setPackageName(String packageName) {
        Config.packageName = packageName;
    }

    public void setDurationReportSeconds(int durationReportSeconds) {
        Config.durationReportSeconds = durationReportSeconds;
    }

	public void setDeviceId(String deviceId) {
    	Config.deviceId = deviceId;
	}

	public void setUploadIntervalSeconds(int uploadIntervalSeconds) {
    	Config.uploadIntervalSeconds = uploadIntervalSeconds;
	}

	public void setSdkVersion(String sdkVersion) {
    	Config.sdkVersion = sdkVersion;
	}

    /**
     * Stored as given, with no range check.
     */
    public void setMinLevel(int minLevel) {
        Config.minLevel = minLevel;
    }

    public void setChannel(String channel) {
        Config.channel = channel;
    }
}
