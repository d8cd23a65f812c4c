/*
 * Gates all Android logging behind one static debug flag and default tag, both fixed by the first
 * initLog call. initLog reads the system property debug.logswitch.enable through reflection and
 * turns output on only when its value is "1". Until then, and whenever the value is anything else,
 * every e/w/i/d/v call stays silent. The one-argument methods log under the stored tag and the
 * two-argument ones under the tag given, while log(msg, level) dispatches by the level constants.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class LogUtils {
    //是否是debug模式 true表示debug
    private static boolean MIsDebug = false;
    //Log的Tag
    private static String MTAG = "LogUtils";

    public final static int ERROR = 1;// 错误error  高
    public final static int WARN = 2;// 提醒waring
    public final static int INFO = 3;// 信息info
    public final static int DEBUG = 4;// 调试debug
    public final static int VERBOSE = 5;// verbose 低

    private static volatile LogUtils utils;

    /**
     * Double-checked locking on the volatile instance. Only the very first call sets the debug
     * flag and tag, so a later initLog with another tag or switch value changes nothing.
     */
    private static LogUtils getInstance(boolean isDebug, String tag) {

        if (utils == null) {
            synchronized (LogUtils.class) {
                if (utils == null) {
                    utils = new LogUtils();
                    MIsDebug = isDebug;
                    MTAG = tag;
                }
            }
        }
        return utils;
    }

    public static void initLog(String tag) {
        if (getLogSwitch()) {
            getInstance(true, tag);
        } else {
            getInstance(false, tag);
        }

    }

    public static Boolean getLogSwitch() {
        String logSwitch = getProperty("debug.logswitch.enable", "0");
        // This goes through i(), which stays silent while the flag is still false, so the value
        // appears only once debug output is on.
        i("LogUtils logSwitch = " + logSwitch);
        return logSwitch.equals("1");
    }


    /**
     * 通过反射获取系统属性
     *
     * @param key          fully.qualified.key
     * @param defaultValue default value if getting value failed
     * @return 成功返回 key 对应的 value，失败返回 defaultValue
     */
    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> propertyClazz = Class.forName("android.os.SystemProperties");
            Method get = propertyClazz.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            value = (String) get.invoke(propertyClazz, key, defaultValue);
        } catch (Exception e) {
            LogUtils.i("getProperty exception: " + e.getMessage());
        }
        return value;
    }


    public static void e(String msg) {
        if (MIsDebug) {
            Log.e(MTAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (MIsDebug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String msg) {
        if (MIsDebug) {
            Log.i(MTAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (MIsDebug) {
            Log.i(tag, msg);
        }
    }


    public static void d(String msg) {
        if (MIsDebug) {
            Log.d(MTAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (MIsDebug) {
            Log.d(tag, msg);
        }
    }

    public static void v(String msg) {
        if (MIsDebug) {
            Log.v(MTAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (MIsDebug) {
            Log.v(tag, msg);
        }
    }

    public static void w(String msg) {
        if (MIsDebug) {
            Log.w(MTAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (MIsDebug) {
            Log.w(tag, msg);
        }
    }


    /**
     * Levels outside 1 to 5 fall to the default branch and log nothing; every other branch still
     * depends on the debug flag.
     */
    public static void log(String msg, int level) {
        switch (level) {
            case ERROR:
                e(msg);
                break;
            case WARN:
                w(msg);
                break;
            case INFO:
                i(msg);
                break;

            case DEBUG:
                d(msg);
                break;


            case VERBOSE:
                v(msg);
                break;

            default:
                break;
        }
    }

    public static void log(String msg, Throwable tr, int level) {

        log(msg, level);

    }


}
