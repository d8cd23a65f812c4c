/*
 * Stand-in for Kuaishou's TurboAgent (com.kwai.monitor.log, the ad-conversion SDK), which no
 * registry serves: the members the KS analytics observer calls. It sends nothing; it keeps the
 * events it is given in memory, so a test can check them.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TurboAgent {

    /** The events reported, oldest first, e.g. "app_active", "pay 6.0", "page_resume". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static volatile TurboConfig config;
    private static volatile OAIDListener oaidListener;

    private TurboAgent() {
    }

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
    }

    /** Kept; this machine has no OAID service, so it is never called back. */
    public static void registerOAIDListener(Context context, OAIDListener listener) {
        oaidListener = listener;
    }

    public static void unRegisterOAIDListener() {
        oaidListener = null;
    }

    public static void onAppActive() {
        events.add("app_active");
    }

    public static void onRegister() {
        events.add("register");
    }

    public static void onGameUpgradeRole(int level) {
        events.add("upgrade_role " + level);
    }

    public static void onPay(double amount) {
        events.add("pay " + amount);
    }

    public static void onPageResume(Activity activity) {
        events.add("page_resume");
    }

    public static void onPagePause(Activity activity) {
        events.add("page_pause");
    }
}
