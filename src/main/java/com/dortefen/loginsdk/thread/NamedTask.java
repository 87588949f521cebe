package com.dortefen.loginsdk.thread;

/**
 * A Runnable with a name (used as its thread's name while it runs) that can be marked cancelled.
 */
public abstract class NamedTask implements Runnable {
    private final String name;
    private volatile boolean cancelled;

    public NamedTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
