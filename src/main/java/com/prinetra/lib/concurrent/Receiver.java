package com.prinetra.lib.concurrent;

/**
 * Gets each message of a MessageStream; returning true consumes it.
 */
public interface Receiver<E> {
    boolean onNext(E e);
}
