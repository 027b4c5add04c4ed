/*
 * Delivers pooled messages: callers take one with getMsg, fill it and post it. request hands the
 * batch to receivers as the base stream does, then passes the drained list to the pool's free and
 * keeps its result as the next reserved list.
 */
package com.prinetra.lib.concurrent;

import com.prinetra.engine.core.Scheduler;
import com.prinetra.lib.collections.MutableLst;

public class PoolMessageStream<E extends Cleanable> extends MessageStream<E> {
    private final Pool<E> pool;

    public PoolMessageStream(final Scheduler scheduler, final Pool.Factory<E> factory) {
        super(scheduler);
        this.pool = new Pool<>(factory);
    }

    public E getMsg() {
        return pool.get();
    }

    @Override
    void request() {
        final MutableLst<E> msgs;
        synchronized (lock) {
            scheduled = false;

            msgs = activeList;
            activeList = reservedList;
        }
        final int n = msgs.getLength();
        for (int i = 0; i < n; ++i) {
            final E e = msgs.get(i);
            for (int ii = receivers.getLength() - 1; ii >= 0 && !receivers.get(ii).onNext(e); --ii);
            // Runs after the receivers, whether or not one consumed the message.
            e.clean();
        }
        reservedList = pool.free(msgs);
    }
}
