/*
 * Plain stand-in for the host framework that loads the channel plug-in: the host's key/value config
 * (plug-in class names, game type, ids). The real host reads it from its packaged config; here it
 * starts from the defaults below, and tests may change entries with setData.
 */
package com.obnetia.framework.util;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static PlatformConfig instance;
    private final Map<String, String> data = new HashMap<>();

    private PlatformConfig() {
        data.put("USER_PLUGIN", "com.prilelor.S7477.plugin.ProxyUserPlugin");
        data.put("PAY_PLUGIN", "com.prilelor.S7477.plugin.ProxyPayPlugin");
        data.put("Game_Type", "h5");
        data.put("JYSL_GAMEID", "1001");
        data.put("JYSL_PARTNERID", "1");
        data.put("JYSL_CHANNEL_ID", "7477");
        data.put("JYSL_GAME_PKG", "com.lanrenia.welfareh5sdk");
    }

    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    public synchronized String getData(String key, String defaultValue) {
        String value = data.get(key);
        return value == null ? defaultValue : value;
    }

    public synchronized void setData(String key, String value) {
        data.put(key, value);
    }
}
