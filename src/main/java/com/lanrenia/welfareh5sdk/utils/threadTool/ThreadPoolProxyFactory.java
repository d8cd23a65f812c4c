/*
 * Lazily builds one shared single-thread executor with double-checked locking. The volatile field
 * makes the published executor visible to other threads, and the lock ensures only one gets built.
 */
package com.lanrenia.welfareh5sdk.utils.threadTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据上报线程池：单线程，上报事件按调用顺序执行
 */
public class ThreadPoolProxyFactory {

    private static volatile ExecutorService cpsThreadPoolProxy;

    public static ExecutorService getCPSThreadPoolProxy() {
        if (cpsThreadPoolProxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                if (cpsThreadPoolProxy == null) {
                    cpsThreadPoolProxy = Executors.newSingleThreadExecutor(r -> {
                        Thread thread = new Thread(r, "CPSThreadPool");
                        // Daemon, so the queue thread never keeps the JVM from exiting.
                        thread.setDaemon(true);
                        return thread;
                    });
                }
            }
        }
        return cpsThreadPoolProxy;
    }
}
