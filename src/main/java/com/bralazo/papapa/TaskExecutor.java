/*
 * Process-wide singleton that runs submitted Runnables on a shared pool of five threads.
 */
package com.bralazo.papapa;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private static TaskExecutor instance = null;
    /**
     * With all five threads busy, further tasks wait in the pool's queue.
     */
    private Executor executor = Executors.newFixedThreadPool(5);

    private TaskExecutor() {
    }

    /**
     * synchronized makes concurrent first calls share one instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public final void execute(Runnable task) {
        this.executor.execute(task);
    }
}
