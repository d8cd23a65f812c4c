/*
 * Static logging switch that writes to android.util.Log under one tag, and only when debugging was
 * enabled through initLog. Before initLog the flag is false and every method is silent. initLog
 * stores the flag and tag only on the first call; later calls leave them unchanged.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.util.Log;

public class LogUtils {
    public static final int ERROR=1;
    public static final int WARN=2;
    public static final int INFO=3;
    public static final int DEBUG=4;
    public static final int VERBOSE=5;

    private static String MTAG = "LogUtils";
    private static boolean MIsDebug = false;
    // 保证可见性
    private static volatile LogUtils utils;

    public static void d(String msg){
        if (MIsDebug){
            Log.d(MTAG,msg);
        }
    }

    public static void e(String msg){
        if (MIsDebug){
            Log.e(MTAG,msg);
        }
    }
    private static LogUtils getInstance(boolean isDebug,String tag){
        if (utils==null){
            synchronized (LogUtils.class){
                if (utils==null){
                    utils=new LogUtils();
                    MIsDebug=isDebug;
                    MTAG=tag;
                }
            }
        }
        return utils;
    }

    public static void i(String msg){
        if (MIsDebug){
            Log.i(MTAG,msg);
        }
    }

    public static void initLog(boolean isDebug,Context context,String tag){
        getInstance(isDebug,tag);
    }

    /**
     * type uses this class's constants ERROR through VERBOSE (1 to 5), which differ from Logger's
     * values; any other number logs nothing.
     */
    public static void log(String msg, int type){
        switch (type){
            case DEBUG:
                d(msg);
                break;
            case WARN:
                w(msg);
                break;
            case INFO:
                i(msg);
                break;
            case ERROR:
                e(msg);
                break;
            case VERBOSE:
                v(msg);
                break;

        }


    }

    /**
     * Only the message reaches the log; the throwable is not passed on.
     */
    public static void log(String msg,Throwable throwable , int type){

        log(msg,type);

    }

    public static void v(String msg ){
        if (MIsDebug){
            Log.v(MTAG,msg);
        }
    }

    public static void w(String msg){
        if (MIsDebug){
            Log.w(MTAG,msg);
        }
    }
}
