package com.prinetra.engine.core;

/**
 * Runs a runnable later on the scheduler's own thread; schedule itself must not block.
 */
public interface Scheduler {
    void schedule(Runnable runnable);
}
