/*
 * Immutable pair of appID and appKey fixed by the constructor; with no setters, changing either
 * needs a new instance.
 */
package com.lanrenia.welfareh5sdk.data;

public class InitParams {
    private String appID;//游戏平台ID
    private String appKey;

    /**
     * @param appID  游戏平台ID
     * @param appKey 秘钥
     */
    public InitParams(String appID, String appKey) {
        this.appID = appID;
        this.appKey = appKey;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }
}
