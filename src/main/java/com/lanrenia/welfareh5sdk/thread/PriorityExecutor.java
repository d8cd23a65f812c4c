/*
 * Runs tasks on up to five daemon threads. Each submitted task is wrapped with a number from a
 * shared counter, and the pool's priority queue orders waiting tasks by that number. The order is
 * ascending when isFIFO is true and descending otherwise.
 */
package com.lanrenia.welfareh5sdk.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务线程池：等待中的任务按提交顺序取出，isFIFO 为 false 时后提交的先执行
 */
public class PriorityExecutor implements Executor {

    private static final int CORE_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 60;

    private final AtomicLong sequence = new AtomicLong();
    private final ThreadPoolExecutor executor;

    public PriorityExecutor(final boolean isFIFO) {
        // Core and maximum size are equal, so the unbounded queue only holds tasks that arrive
        // while all five threads are busy, and the ordering applies only to those. Example: with
        // isFIFO false and tasks 7, 8 and 9 waiting, task 9 runs next. Every queued item must be a
        // SeqRunnable, or the cast throws.
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(11, (a, b) -> {
            int result = Long.compare(((SeqRunnable) a).seq, ((SeqRunnable) b).seq);
            return isFIFO ? result : -result;
        });
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, queue,
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "PriorityExecutor #" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Idle threads, core ones included, exit after 60 seconds, so an unused pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable) {
        // getAndIncrement gives each task a distinct, increasing number, even when tasks are
        // submitted from several threads.
        executor.execute(new SeqRunnable(sequence.getAndIncrement(), runnable));
    }

    private static class SeqRunnable implements Runnable {
        final long seq;
        final Runnable runnable;

        SeqRunnable(long seq, Runnable runnable) {
            this.seq = seq;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }
    }
}
