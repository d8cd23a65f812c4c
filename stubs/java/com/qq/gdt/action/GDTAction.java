/*
 * Stand-in for Tencent's GDTAction (com.qq.gdt.action, the ad-conversion SDK), which no registry
 * serves: the members the GDT analytics observer calls. It sends nothing; it keeps the actions it
 * is given in memory (with the user id set at that time), so a test can check them.
 */
package com.qq.gdt.action;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GDTAction {

    /** The actions logged, oldest first, as "type params user_unique_id" ("START_APP null null"). */
    public static final List<String> actions = Collections.synchronizedList(new ArrayList<String>());

    private static volatile String userActionSetId;
    private static volatile String appSecretKey;
    private static volatile String channel;
    private static volatile String userUniqueId;

    private GDTAction() {
    }

    public static void init(Application application, String actionSetId, String secretKey, String channelId) {
        userActionSetId = actionSetId;
        appSecretKey = secretKey;
        channel = channelId;
    }

    public static void logAction(String actionType) {
        log(actionType, null);
    }

    public static void setUserUniqueId(String id) {
        userUniqueId = id;
    }

    static void log(String actionType, JSONObject params) {
        actions.add(actionType + " " + params + " " + userUniqueId);
    }
}
