/*
 * Runs work either on a background PriorityExecutor or on the main thread. The ExecutorHandler
 * form calls execute() off the main thread, then posts the result back through a main-looper
 * Handler, so onResult runs on the UI thread. The Runnable form only posts the task to the main
 * thread with no delay.
 */
package com.lanrenia.welfareh5sdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrenia.welfareh5sdk.thread.PriorityExecutor;

/**
 * 子线程处理类，便于更多保持主线程更新UI对象。
 */
public class ThreadManager {

    private Handler handler;
    private PriorityExecutor executor;

    public ThreadManager() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        executor = new PriorityExecutor(true);
    }

    public void execute(final ExecutorHandler executorHandler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // If execute() throws, the exception ends the background task and onResult is
                // never posted.
                final Object result = executorHandler.execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        executorHandler.onResult(result);
                    }
                });
            }
        };
        executor.execute(runnable);
    }

    public void execute(Runnable runnable) {
        if (handler != null) {
            handler.postDelayed(runnable, 0);
        }
    }

    public interface ExecutorHandler<T> {

        T execute();

        void onResult(T t);
    }
}
