/*
 * Stand-in for ByteDance's AppLog (com.bytedance.applog, the ad-conversion SDK), which no registry
 * serves: the members the TT analytics observer calls. It sends nothing; it keeps the events it is
 * given in memory (with the user id set at that time), so a test can check them.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppLog {

    /** The events given to onEventV3, oldest first, as "name params user_unique_id". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static volatile InitConfig config;
    private static volatile String userUniqueId;
    private static volatile boolean encryptAndCompress = true;
    private static volatile IOaidObserver oaidObserver;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    /** Kept; this machine has no OAID service, so it is never called back. */
    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /**
     * Only kept in memory; the real AppLog reports the event.
     */
    public static void onEventV3(String event, JSONObject params) {
        events.add(event + " " + params + " " + userUniqueId);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
