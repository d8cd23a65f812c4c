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
public class Config2 {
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
     * retry count
     */
    private static int retryCount = 0;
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
     * size limit
     */
    private static int sizeLimitKb;
    /**
     * enabled
     */
    private static boolean enabled;
    /**
     * batch size
     */
    private static int batchSize;

    /**
     * Fields are static, so every Config2 instance shares one global state.
     */
    public static Context appContext;

    public static long lastFetchTime;

    public static boolean cloudEnabled;

    private static String channel;

    private static int minLevel = 1;

    /**
     * Making a new instance clears the shared app key and extra config for all users.
     */
    public Config2() {
        appKey = null;
        extraConfig = null;
    }

    public static String getAppKey() {
        return Config2.appKey;
    }

    public static String getUploadUrl() {
        return Config2.uploadUrl;
    }

    public static JSONArray getIpList() {
        return Config2.ipList;
    }

    public static String getPackageName() {
        return Config2.packageName;
    }

    public static int getLogLevel() {
        return Config2.logLevel;
    }

    public static int getRetryCount() {
        return Config2.retryCount;
    }

    public static int getSizeLimitKb() {
        return Config2.sizeLimitKb;
    }

    public static int getBatchSize() {
        return Config2.batchSize;
    }

    public static String getDeviceId() {
        return Config2.deviceId;
    }

    /**
     * Kept package-private because Logger2 checks it before each file write.
     */
    static boolean isEnabled() {
        return Config2.enabled;
    }

    public static JSONObject getExtraConfig() {
        return Config2.extraConfig;
    }

    /**
     * A value of 0 or less means Logger2 falls back to the server or default limit.
     */
    static int getUploadFileLimit() {
        return Config2.uploadFileLimit;
    }

    public static String getSdkVersion() {
        return Config2.sdkVersion;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getMinLevel() {
        return minLevel;
    }

    /**
     * Restores the last fetched cloud settings from storage; a blank cached config leaves parsed
     * values unchanged.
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
     * Setters are instance methods but write static state, so the last call wins everywhere.
     */
    public void setLogLevel(int logLevel) {
    	Config2.logLevel = logLevel;
	}

	public void setAppKey(String appKey) {
    	Config2.appKey = appKey;
	}

	public void setIpList(JSONArray ipList) {
    	Config2.ipList = ipList;
	}

	public void setExtraConfig(JSONObject extraConfig) {
    	Config2.extraConfig = extraConfig;
	}

	public void setEnabled(boolean enabled) {
    	Config2.enabled = enabled;
	}

	public void setRetryCount(int retryCount) {
    	Config2.retryCount = retryCount;
	}

	public void setUploadUrl(String uploadUrl) {
    Config2.uploadUrl = uploadUrl;
	}

    public void setUploadFileLimit(int uploadFileLimit) {
        Config2.uploadFileLimit = uploadFileLimit;
    }

    public void setPackageName(String packageName) {
        Config2.packageName = packageName;
    }

    public void setBatchSize(int batchSize) {
        Config2.batchSize = batchSize;
    }

	public void setDeviceId(String deviceId) {
    	Config2.deviceId = deviceId;
	}

	public void setSizeLimitKb(int sizeLimitKb) {
    	Config2.sizeLimitKb = sizeLimitKb;
	}

	public void setSdkVersion(String sdkVersion) {
    	Config2.sdkVersion = sdkVersion;
	}

    public void setMinLevel(int minLevel) {
        Config2.minLevel = minLevel;
    }

    public void setChannel(String channel) {
        Config2.channel = channel;
    }
}
