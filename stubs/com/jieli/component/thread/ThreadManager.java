package com.jieli.component.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the JieLi component library's background thread pool. */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ThreadManager");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadManager getInstance() {
        return instance;
    }

    public void postRunnable(Runnable runnable) {
        postRunnable(Priority.Normal, runnable);
    }

    public void postRunnable(Priority priority, Runnable runnable) {
        executor.execute(() -> {
            Thread.currentThread().setPriority(priority.threadPriority);
            runnable.run();
        });
    }
}
