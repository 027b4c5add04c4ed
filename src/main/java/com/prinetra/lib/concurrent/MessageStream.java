/*
 * Queues messages posted from any thread and delivers them in batches from a scheduled request,
 * offering each message to receivers from newest to oldest until one returns true. post appends
 * under the lock and schedules request only for the first message of a batch. request swaps the
 * active list for the reserved one under the lock, delivers outside it, and keeps what clear
 * returns as the next reserved list.
 */
package com.prinetra.lib.concurrent;

import com.prinetra.engine.core.Scheduler;
import com.prinetra.lib.collections.MutableLst;
import com.prinetra.lib.collections.SimpleLst;

public class MessageStream<E> {
    final Object lock = new Object();
    final MutableLst<Receiver<E>> receivers = new SimpleLst<>();

    MutableLst<E> activeList = new SimpleLst<>();
    MutableLst<E> reservedList = new SimpleLst<>();

    boolean scheduled = false;

    private final Scheduler scheduler;

    MessageStream(final Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void post(final E msg) {
        synchronized (lock) {
            activeList.add(msg);
            if (scheduled) {
                return;
            }
            // The flag stays set until request runs, so later posts in the same batch only append.
            scheduled = true;
            scheduler.schedule(this::request);
        }
    }

    public void subscribe(final Receiver<E> receiver) {
        if (0 <= receivers.find(receiver)) {
            throw new RuntimeException("Double receiver");
        }
        receivers.add(receiver);
    }

    public void unsubscribe(final Receiver<E> receiver) {
        if (0 > receivers.find(receiver)) {
            throw new RuntimeException("Not found receiver");
        }
        receivers.remove(receiver);
    }

    void request() {
        final MutableLst<E> msgs;
        synchronized (lock) {
            scheduled = false;

            // Delivery runs outside the lock, so a receiver may post; such posts land in the
            // swapped-in list and schedule a new request.
            msgs = activeList;
            activeList = reservedList;
        }
        final int n = msgs.getLength();
        for (int i = 0; i < n; ++i) {
            final E e = msgs.get(i);
            // newest receiver first; a receiver returning true consumes the message
            for (int ii = receivers.getLength() - 1; ii >= 0; --ii) {
                if (receivers.get(ii).onNext(e)) {
                    break;
                }
            }
        }
        reservedList = msgs.clear();
    }
}
