/*
 * Plain stand-in for the host framework that loads the channel plug-in: the shared state of host and
 * plug-in (ids from the host config, the verified user, the role data of the last role call).
 */
package com.obnetia.framework;

import com.obnetia.framework.bean.DcRoleParam;

public class PrileLorConfig {

    public static String JYSL_GAMEID = "";
    public static String JYSL_PARTNERID = "";
    public static String JYSL_CHANNEL_ID = "";

    public static String sUid;
    public static String sAccount;
    public static String sNewUid;
    public static String sToken;
    public static String sUserName;

    public static DcRoleParam onCreateRoleInfo;
    public static DcRoleParam onEnterRoleInfo;
    public static DcRoleParam onLevelUpRoleInfo;

    private static PrileLorConfig instance;
    private boolean isInit;
    private boolean isLogin;

    public static synchronized PrileLorConfig getInstance() {
        if (instance == null) {
            instance = new PrileLorConfig();
        }
        return instance;
    }

    public void setIsInit(boolean init) {
        isInit = init;
    }

    public void setIsLogin(boolean login) {
        isLogin = login;
    }
}
