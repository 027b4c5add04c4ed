package com.prinetra.lib.concurrent;

/**
 * A pooled object that resets itself before it goes back to its pool.
 */
public interface Cleanable {
    void clean();
}
