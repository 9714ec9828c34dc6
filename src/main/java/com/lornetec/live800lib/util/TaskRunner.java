/*
 * Runs a task's work on one background HandlerThread and hands its result back on the main thread.
 * execute posts the task to the worker handler, which calls run, keeps the result in
 * pendingResults keyed by the task, then posts the same task to the main handler. That handler
 * calls onComplete with the kept result and removes it. A message with code 2 sent to the main
 * handler reverses the roles, running on the main thread and completing on the worker.
 */
package com.lornetec.live800lib.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class TaskRunner {
    /**
     * Created when the class loads, so the worker thread starts then; getInstance replaces this
     * runner if that thread has stopped.
     */
    public static TaskRunner mTaskRunner = new TaskRunner();
    public MainHandler mainHandler;
    public WorkerHandler workerHandler;
    public static HandlerThread workerThread;
    /**
     * Synchronized because the worker and main threads both write and remove entries; the task
     * instance is the key, and null results are stored too.
     */
    public Map<Task, Object> pendingResults = Collections.synchronizedMap(new HashMap<Task, Object>(16));

    public TaskRunner() {
        // Every constructor call overwrites the static workerThread, so getInstance checks the
        // thread of the newest runner.
        workerThread = new HandlerThread("AsyncTask");
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper());
        mainHandler = new MainHandler(Looper.getMainLooper());
    }

    public <Result> void execute(@NonNull Task<Result> runner) {
        Message message = workerHandler.obtainMessage();
        message.obj = runner;
        message.what = 1;
        message.sendToTarget();
    }

    public void post(@NonNull Runnable task) {
        mainHandler.post(task);
    }

    public static TaskRunner getInstance() {
        if (workerThread == null || !workerThread.isAlive())
            mTaskRunner = new TaskRunner();
        return mTaskRunner;
    }

    public class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                Task t = (Task) msg.obj;
                switch (msg.what) {
                    case 1: {
                        Object res = t.run();
                        pendingResults.put(t, res);
                        Message message = mainHandler.obtainMessage();
                        message.obj = t;
                        message.what = 1;
                        message.sendToTarget();
                        break;
                    }
                    case 2: {
                        t.onComplete(pendingResults.get(t));
                        pendingResults.remove(t);
                        break;
                    }
                    default:
                        break;
                }

            }
        }
    }

    public class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                Task t = (Task) msg.obj;
                switch (msg.what) {
                    case 1: {
                        t.onComplete(pendingResults.get(t));
                        pendingResults.remove(t);
                        break;
                    }
                    case 2: {
                        Object res = t.run();
                        // The result is kept and forwarded only while the worker thread is alive;
                        // otherwise onComplete is never called for this task.
                        if (workerThread != null && workerThread.isAlive()) {
                            pendingResults.put(t, res);
                            Message message = workerHandler.obtainMessage();
                            message.obj = t;
                            message.what = 2;
                            message.sendToTarget();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    public interface Task<Result> {
        Result run();

        void onComplete(Result result);
    }
}
