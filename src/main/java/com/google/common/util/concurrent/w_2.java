package com.google.common.util.concurrent;

import com.google.common.base.Preconditions;
import com.google.common.collect.Queues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

// Queues callbacks per listener and runs them on that listener's executor.
final class w_2 {
    private static final Logger logger = Logger.getLogger(w_2.class.getName());
    /**
     * Synchronized list, but iterating it still needs its lock held, as enqueue() does.
     */
    private final List<ListenerQueue> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * One listener's pending callbacks. events holds events and labels their labels; both are
     * added and polled together under this lock, so they stay the same length. scheduled is true
     * while a run() is scheduled or running.
     */
    private static final class ListenerQueue implements Runnable {
        boolean scheduled;
        final Queue<a_2> events = Queues.newArrayDeque();
        final Queue<Object> labels = Queues.newArrayDeque();
        final Object listener;
        final Executor executor;

        ListenerQueue(Object listener, Executor executor) {
            this.listener = Preconditions.checkNotNull(listener);
            this.executor = Preconditions.checkNotNull(executor);
        }

        synchronized void add(a_2 event, Object label) {
            this.events.add(event);
            this.labels.add(label);
        }

        /**
         * Submits this runner at most once while scheduled is set, so callbacks for one listener
         * never run concurrently. If the executor rejects it, scheduled is cleared so a later call
         * can retry, and the exception is logged and rethrown.
         */
        void schedule() {
            boolean shouldExecute = false;
            synchronized (this) {
                if (!this.scheduled) {
                    shouldExecute = true;
                    this.scheduled = true;
                }
            }
            if (shouldExecute) {
                try {
                    this.executor.execute(this);
                } catch (RuntimeException e) {
                    synchronized (this) {
                        this.scheduled = false;
                    }
                    logger.log(Level.SEVERE, "Exception while running callbacks for " + this.listener
                            + " on " + this.executor, e);
                    throw e;
                }
            }
        }

        /**
         * Drains the queue until empty. A RuntimeException from one callback is logged and skipped
         * so the remaining events still run.
         */
        @Override
        public void run() {
            boolean stillScheduled = true;
            while (true) {
                try {
                    a_2 event;
                    Object label;
                    synchronized (this) {
                        // run() must only be reached through schedule(), which sets scheduled
                        // first.
                        Preconditions.checkState(this.scheduled);
                        event = this.events.poll();
                        label = this.labels.poll();
                        // scheduled is cleared in the same lock as the empty poll, so an event
                        // queued afterwards is picked up by the next schedule().
                        if (event == null) {
                            this.scheduled = false;
                            stillScheduled = false;
                            return;
                        }
                    }
                    try {
                        event.a(this.listener);
                    } catch (RuntimeException e) {
                        logger.log(Level.SEVERE, "Exception while executing callback: " + this.listener
                                + " " + label, e);
                    }
                } catch (Throwable th) {
                    // Any other Throwable ends the drain. Clearing scheduled lets a later
                    // schedule() reschedule the events still queued.
                    if (stillScheduled) {
                        synchronized (this) {
                            this.scheduled = false;
                        }
                    }
                    throw th;
                }
            }
        }
    }

    interface a_2 {
        void a(Object obj);
    }

    public void b(Object listener, Executor executor) {
        Preconditions.checkNotNull(listener, "listener");
        Preconditions.checkNotNull(executor, "executor");
        this.listeners.add(new ListenerQueue(listener, executor));
    }

    /**
     * With no separate label, the event itself is logged as its label.
     */
    public void d(a_2 event) {
        enqueue(event, event);
    }

    /**
     * Only queues the event on every listener; nothing runs until c() is called. Holding the list
     * lock keeps listeners from being added mid-loop.
     */
    private void enqueue(a_2 event, Object label) {
        Preconditions.checkNotNull(event, "event");
        Preconditions.checkNotNull(label, "label");
        synchronized(this.listeners) {
            for (ListenerQueue subscriber : this.listeners) {
                subscriber.add(event, label);
            }
        }
    }

    /**
     * Re-reads size each pass, so listeners added during dispatch are included. schedule() is
     * called outside the list lock.
     */
    public void c() {
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).schedule();
        }
    }
}
