/*
 * Provides one lazily created, shared pool of background-priority threads, plus a factory method
 * for separate pools. getInstance builds the shared executor with 3 core and 3 maximum threads, a
 * 60-second idle timeout that also applies to core threads, and a queue bounded at 128 tasks; run
 * hands tasks to it. Threads come from BMThreadFactory, which numbers them and lowers their
 * priority when they start.
 */
package com.cyderen.webcontainer.util;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 该类用来管理所有的线程池，在这里面需要注意的是，避免出现线程死锁的现象。
 */
public class ThreadPoolManager {

    /**
     * 默认的核心线程数
     */
    private static final int DEFAULT_CORE_POOL_SIZE = 3;

    /**
     * 默认的心跳时间
     */
    private static final int KEEP_ALIVE_TIME = 60;

    /**
     * 保证单例模式
     */
    private static volatile ThreadPoolManager sInstance;


    private static final int QUEENSIZE = 128;

    private ExecutorService mExecutor = null;

    private static final String TAG = "ThreadPoolManager-";


    /**
     * 私有构造方法
     */
    private ThreadPoolManager() {
        this.mExecutor = createExecutor(DEFAULT_CORE_POOL_SIZE,
                DEFAULT_CORE_POOL_SIZE, KEEP_ALIVE_TIME, QUEENSIZE, new BMThreadFactory());
    }

    /**
     * Each call creates a new factory, so thread numbering restarts at 0 for every pool built
     * here.
     */
    public static ThreadPoolExecutor createExecutor(int corePoolSize,
                                                    int maximumPoolSize, int keepAliveTime, int queenSize) {
        return createExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                queenSize, new BMThreadFactory());
    }

    public static ThreadPoolManager getInstance() {
        // Double-checked locking: the volatile field makes a fully constructed instance visible to
        // threads that skip the lock.
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    public void run(Runnable r) {
        new StringBuilder().append("run @").append(r);
        if (mExecutor != null) {
            // Once all 3 threads are busy and 128 tasks are queued, execute throws
            // RejectedExecutionException under the executor's default abort policy.
            mExecutor.execute(r);
        }
    }

    private static ThreadPoolExecutor createExecutor(int corePoolSize,
                                                     int maximumPoolSize, int keepAliveTime, int queenSize,
                                                     ThreadFactory threadFactory) {

        LinkedBlockingQueue<Runnable> workQueue;
        // A size of zero or less gives an unbounded queue, so the pool never grows past
        // corePoolSize.
        if (queenSize > 0) {
            workQueue = new LinkedBlockingQueue<Runnable>(
                    queenSize);
        } else {
            workQueue = new LinkedBlockingQueue<Runnable>();
        }

        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize, keepAliveTime,
                TimeUnit.SECONDS,
                workQueue, threadFactory);
        // allowCoreThreadTimeOut(true) throws IllegalArgumentException when keepAliveTime is zero,
        // hence the guard.
        if (keepAliveTime > 0) {
            // 当设置了心跳时间时 核心线程是允许逾期的
            executor.allowCoreThreadTimeOut(true);
        }

        return executor;
    }


    public static class BMThreadFactory implements ThreadFactory {

        private final AtomicInteger mCount = new AtomicInteger();

        private BMThreadFactory() {
        }

        public Thread newThread(Runnable r) {
            // Counts from zero, giving names like "BM-Thread:0", then "BM-Thread:1".
            final int threadCount = mCount.getAndIncrement();
            return new Thread(r, "BM-Thread:" + threadCount) {
                public void run() {
                    // Called inside run so the priority change applies to the new pool thread
                    // itself, not the caller of newThread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
        }

    }
}
