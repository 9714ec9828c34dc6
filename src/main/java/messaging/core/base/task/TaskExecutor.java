/*
 * A process-wide cached thread pool: each task runs on an idle thread or a new one, with no cap on
 * thread count.
 */
package messaging.core.base.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on background threads.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task, Object tag) {
        executor.execute(task);
    }
}
