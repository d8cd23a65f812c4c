/*
 * Plain stand-in for the host framework that loads the channel plug-in: the host's own init. It takes
 * the game, partner and channel ids from PlatformConfig and ends in the user plug-in's initChannelSDK.
 */
package com.obnetia.framework;

import com.obnetia.framework.plugin.IUserPlugin;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.openapi.JyslSDK;

public class DcInit {

    private static DcInit instance;

    public static synchronized DcInit getInstance() {
        if (instance == null) {
            instance = new DcInit();
        }
        return instance;
    }

    public void beginInit() {
        PlatformConfig config = PlatformConfig.getInstance();
        PrileLorConfig.JYSL_GAMEID = config.getData("JYSL_GAMEID", "");
        PrileLorConfig.JYSL_PARTNERID = config.getData("JYSL_PARTNERID", "");
        PrileLorConfig.JYSL_CHANNEL_ID = config.getData("JYSL_CHANNEL_ID", "");
        IUserPlugin plugin = JyslSDK.getInstance().getUserPlugin();
        if (plugin != null) {
            plugin.initChannelSDK();
        }
    }
}
