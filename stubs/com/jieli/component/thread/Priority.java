package com.jieli.component.thread;

/** Stand-in for the JieLi component library's task priority. */
public enum Priority {
    Low(Thread.MIN_PRIORITY), Normal(Thread.NORM_PRIORITY), High(Thread.MAX_PRIORITY);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
