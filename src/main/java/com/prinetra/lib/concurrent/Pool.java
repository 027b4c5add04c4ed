package com.prinetra.lib.concurrent;

import com.prinetra.lib.collections.MutableLst;
import com.prinetra.lib.collections.SimpleLst;

/**
 * Reuses objects across threads: get hands one out (new from the factory when none is free), free
 * takes a drained list of them back. lock guards the free list.
 */
public class Pool<E> {
    public interface Factory<E> {
        E create();
    }

    private final Object lock = new Object();
    private final MutableLst<E> freeObjects = new SimpleLst<>();
    private final Factory<E> factory;

    public Pool(final Factory<E> factory) {
        this.factory = factory;
    }

    public E get() {
        synchronized (lock) {
            if (!freeObjects.isEmpty()) {
                return freeObjects.remove();
            }
        }
        return factory.create();
    }

    /**
     * Returns the same list, emptied.
     */
    public MutableLst<E> free(final MutableLst<E> objects) {
        synchronized (lock) {
            freeObjects.add(objects);
        }
        return objects.clear();
    }
}
