/*
 * Lazily builds one process-wide SDKConfig from the app manifest's meta-data and hands it out
 * through getConfig. initSDKConfig must run first: it looks up the package's ApplicationInfo,
 * reads nine keys as text, logs an error for each empty required key, then publishes the new
 * instance. Double-checked locking on the volatile config field makes the build happen at most
 * once across threads. If the package lookup fails, config stays null and getConfig returns null
 * until a later call succeeds.
 */
package com.lanrenia.welfareh5sdk.data;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;

public class SDKConfig {
    /**
     * volatile so a thread that sees a non-null reference in the unlocked check also sees the
     * fully built object's fields.
     */
    private static volatile SDKConfig config;

    //从manifest的meta-data中读取
    private String appId;
    private String tgKey;

    private String gdtAppKey;
    private String gdtUserActionSetId;

    private String ksAppName;
    private String ksAppID;

    private String ttAppName;
    private String ttAppID;

    private String qlAppID;


    public String getAppId() {
        return appId;
    }

    public String getGdtAppKey() {
        return gdtAppKey;
    }

    public String getGdtUserActionSetId() {
        return gdtUserActionSetId;
    }

    public String getKsAppID() {
        return ksAppID;
    }

    public String getKsAppName() {
        return ksAppName;
    }

    public String getQlAppID() {
        return qlAppID;
    }

    public String getTgKey() {
        return tgKey;
    }

    public String getTtAppID() {
        return ttAppID;
    }

    public String getTtAppName() {
        return ttAppName;
    }

    /**
     * Returns null until initSDKConfig has succeeded, so callers must initialise first.
     */
    public static SDKConfig getConfig() {
        return config;
    }

    /**
     * Only the first successful call builds the config; later calls return at once and ignore
     * their argument, so changed meta-data is not read again.
     */
    public static void initSDKConfig(Application application) {
        // The first check skips locking once built; the second check inside the lock stops two
        // threads that both saw null from each building an instance.
        if (null == config) {
            synchronized (SDKConfig.class) {
                if (null == config) {
                    try {
                        // GET_META_DATA is needed for the returned ApplicationInfo to carry the
                        // manifest's meta-data bundle.
                        ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);

                        // Objects.toString turns the meta-data object into text, so numeric manifest
                        // values come back as strings too, and a missing key as "".
                        String appId = Objects.toString(applicationInfo.metaData.get("app_id"), "");
                        String tgKey = Objects.toString(applicationInfo.metaData.get("tg_key"), "");

                        String gdtAppKey = Objects.toString(applicationInfo.metaData.get("gdt_app_key"), "");
                        String gdtUserActionSetId = Objects.toString(applicationInfo.metaData.get("gdt_user_action_set_id"), "");
                        String ksAppName = Objects.toString(applicationInfo.metaData.get("ks_app_name"), "");
                        String ksAppId = Objects.toString(applicationInfo.metaData.get("ks_app_id"), "");
                        String ttAppName = Objects.toString(applicationInfo.metaData.get("tt_app_name"), "");
                        String ttAppId = Objects.toString(applicationInfo.metaData.get("tt_app_id"), "");
                        String qlAppId = Objects.toString(applicationInfo.metaData.get("ql_app_id"), "");

                        // Empty values are only logged; the config is still built and getters
                        // return "". gdtAppKey and gdtUserActionSetId are not checked at all.
                        if (TextUtils.isEmpty(appId))
                            Log.e("7477SDK", "appId为空");
                        if (TextUtils.isEmpty(tgKey))
                            Log.e("7477SDK", "tgKey为空");
                        if (TextUtils.isEmpty(ksAppName))
                            Log.e("7477SDK", "ksAppName为空");
                        if (TextUtils.isEmpty(ksAppId))
                            Log.e("7477SDK", "ksAppId为空");
                        if (TextUtils.isEmpty(ttAppName))
                            Log.e("7477SDK", "ttAppName为空");
                        if (TextUtils.isEmpty(ttAppId))
                            Log.e("7477SDK", "ttAppId为空");
                        if (TextUtils.isEmpty(qlAppId))
                            Log.e("7477SDK", "qlAppID为空");
                        // The single assignment of config, placed after every read so other
                        // threads never see a half-filled instance.
                        config = new SDKConfig(appId, tgKey,
                                gdtAppKey, gdtUserActionSetId,
                                ksAppName, ksAppId,
                                ttAppName, ttAppId,
                                qlAppId);
                    } catch (PackageManager.NameNotFoundException e) {
                        // A failed lookup leaves config null, so getConfig keeps returning null
                        // and a later initSDKConfig call tries again.
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Private so instances come only from initSDKConfig.
     */
    private SDKConfig(String appId, String tgKey,
                      String gdtAppKey, String gdtUserActionSetId,
                      String ksAppName, String ksAppID,
                      String ttAppName, String ttAppID,
                      String qlAppID) {
        // The fields are still null when the constructor runs, so each isEmpty check passes and
        // every argument is stored as given.
        if (TextUtils.isEmpty(this.appId))
            this.appId = appId;
        if (TextUtils.isEmpty(this.tgKey))
            this.tgKey = tgKey;

        if (TextUtils.isEmpty(this.gdtAppKey))
            this.gdtAppKey = gdtAppKey;
        if (TextUtils.isEmpty(this.gdtUserActionSetId))
            this.gdtUserActionSetId = gdtUserActionSetId;
        if (TextUtils.isEmpty(this.ksAppName))
            this.ksAppName = ksAppName;
        if (TextUtils.isEmpty(this.ksAppID))
            this.ksAppID = ksAppID;
        if (TextUtils.isEmpty(this.ttAppName))
            this.ttAppName = ttAppName;
        if (TextUtils.isEmpty(this.ttAppID))
            this.ttAppID = ttAppID;
        if (TextUtils.isEmpty(this.qlAppID))
            this.qlAppID = qlAppID;
    }
}
