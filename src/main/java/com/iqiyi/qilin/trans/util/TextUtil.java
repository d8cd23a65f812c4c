package com.iqiyi.qilin.trans.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.List;

/**
 * 文本工具
 */
public class TextUtil {

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /**
     * Unlike isNotEmpty, a string of only whitespace counts as empty here.
     */
    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isValidObject(JSONObject object) {
        return object != null;
    }

    public static String formatOaid(String oaid) {
        // oaid must not be null.
        return oaid.trim();
    }

    /**
     * Names are sent URL-encoded, like the app name in the ping content.
     */
    public static String formatName(String name) {
        try {
            return URLEncoder.encode(name, "utf-8");
        } catch (Exception e) {
            // An encoding failure gives "", never the raw name.
            return "";
        }
    }

    /**
     * True when the app is no longer in the foreground, i.e. the activity's process is not of
     * foreground importance (another app or the home screen is in front).
     */
    public static boolean isAppInBackground(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            // When the process list cannot be read, the app is taken to be in the background.
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // The same holds when this process is not in the list.
        return true;
    }
}
