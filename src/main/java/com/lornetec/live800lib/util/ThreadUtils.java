/*
 * Provides one shared main-thread Handler and one shared two-thread scheduled pool, both created
 * lazily in ThreadCore. Helper methods route tasks to the main thread or to the pool. Every helper
 * reaches the pool or the Handler through getShared, so the first call to any of them creates the
 * ThreadCore.
 */
package com.lornetec.live800lib.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    public static class ThreadCore {
        public static ThreadCore instance;

        public ScheduledThreadPoolExecutor executor;
        public Handler mainHandler;

        public ThreadCore() {
            mainHandler = new Handler(Looper.getMainLooper());

            // A ScheduledThreadPoolExecutor runs at most its core count of threads, here 2, so
            // further tasks queue. The threads are named LIVThreadCore-1, LIVThreadCore-2 and so
            // on.
            executor = new ScheduledThreadPoolExecutor(2, new ThreadFactory() {
                public final AtomicInteger threadCounter = new AtomicInteger(1);

                @Override
                public Thread newThread(@NonNull Runnable runnable) {
                    return new Thread(runnable, "LIVThreadCore-" + threadCounter.getAndIncrement());
                }
            });

            executor.allowsCoreThreadTimeOut();
        }

        public static ThreadCore getShared() {
            return getInstance();
        }

        public static ThreadCore getInstance() {
            if (instance == null) {
                instance = new ThreadCore();
            }
            return instance;
        }

        //暴露通信通道
        public static Handler handlerOf(ThreadCore core) {
            return core.getHandler();
        }

        public static ScheduledThreadPoolExecutor executorOf(ThreadCore core) {
            return core.getExecutor();
        }

        public final Handler getHandler() {
            return mainHandler;
        }

        public final ScheduledThreadPoolExecutor getExecutor() {
            return executor;
        }
    }

    /**
     * 是否主线程
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static Handler getMainHandler() {
        return ThreadCore.handlerOf(ThreadCore.getShared());
    }

    /**
     * 强制在主线程执行，只会执行run方法，不会新开子线程
     */
    public static void runOnUiThread(Runnable task) {
        // Runs the task synchronously when already on the main thread, so it finishes before this
        // method returns.
        if (isMainThread()) {
            task.run();
        } else {
            post(task);
        }
    }

    public static void runOffMainThread(Runnable task) {
        // Works the opposite way to runOnUiThread: a call from the main thread goes to the pool,
        // and a call from any other thread runs inline.
        if (isMainThread()) {
            execute(task);
        } else {
            task.run();
        }
    }

    /**
     * 在后台线程池中执行
     */
    public static void execute(Runnable task) {
        ThreadCore.executorOf(ThreadCore.getShared()).execute(task);
    }

    /**
     * delay is in milliseconds and the task runs on the pool; postDelayed also takes milliseconds
     * but runs its task on the main thread.
     */
    public static void scheduleDelayed(long delay, Runnable task) {
        ThreadCore.executorOf(ThreadCore.getShared()).schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 投递到UI线程执行。
     */
    public static void post(Runnable task) {
        ThreadCore.handlerOf(ThreadCore.getShared()).post(task);
    }

    public static void postDelayed(long delay, Runnable task) {
        ThreadCore.handlerOf(ThreadCore.getShared()).postDelayed(task, delay);
    }

    public static ScheduledThreadPoolExecutor getBackgroundExecutor() {
        return ThreadCore.executorOf(ThreadCore.getShared());
    }
}
