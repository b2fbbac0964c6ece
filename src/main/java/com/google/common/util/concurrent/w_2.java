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
    private static final Logger b = Logger.getLogger(w_2.class.getName());
    /**
     * Synchronized list, but iterating it still needs its lock held, as e() does.
     */
    private final List a = Collections.synchronizedList(new ArrayList());

    /**
     * One listener's pending callbacks. f holds events and g their labels; both are added and
     * polled together under this lock, so they stay the same length. h is true while a run() is
     * scheduled or running.
     */
    private static final class b_2 implements Runnable {
        boolean h;
        final Queue f = Queues.newArrayDeque();
        final Queue g = Queues.newArrayDeque();
        final Object d;
        final Executor e;

        b_2(Object listener, Executor executor) {
            this.d = Preconditions.checkNotNull(listener);
            this.e = (Executor) Preconditions.checkNotNull(executor);
        }

        synchronized void a(a_2 event, Object label) {
            this.f.add(event);
            this.g.add(label);
        }

        /**
         * Submits this runner at most once while h is set, so callbacks for one listener never run
         * concurrently. If the executor rejects it, h is cleared so a later call can retry, and
         * the exception is logged and rethrown.
         */
        void b() {
            boolean shouldExecute = false;
            synchronized (this) {
                if (!this.h) {
                    shouldExecute = true;
                    this.h = true;
                }
            }
            if (shouldExecute) {
                try {
                    this.e.execute(this);
                } catch (RuntimeException e) {
                    synchronized (this) {
                        this.h = false;
                    }
                    Logger logger = w_2.b;
                    Level level = Level.SEVERE;
                    String listenerText = String.valueOf(this.d);
                    String executorText = String.valueOf(this.e);
                    // 42 is the length of the two fixed pieces: 38 for the prefix plus 4 for " on
                    // ".
                    StringBuilder stringBuilder = new StringBuilder((listenerText.length() + 42) + executorText.length());
                    stringBuilder.append("Exception while running callbacks for ");
                    stringBuilder.append(listenerText);
                    stringBuilder.append(" on ");
                    stringBuilder.append(executorText);
                    logger.log(level, stringBuilder.toString(), e);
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
                        // run() must only be reached through b(), which sets h first.
                        Preconditions.checkState(this.h);
                        event = (a_2) this.f.poll();
                        label = this.g.poll();
                        // h is cleared in the same lock as the empty poll, so an event queued
                        // afterwards is picked up by the next b().
                        if (event == null) {
                            this.h = false;
                            stillScheduled = false;
                            return;
                        }
                    }
                    try {
                        event.a(this.d);
                    } catch (RuntimeException e) {
                        Logger logger = w_2.b;
                        Level level = Level.SEVERE;
                        String listenerText = String.valueOf(this.d);
                        String labelText = String.valueOf(label);
                        // 37 is the prefix length of 36 plus 1 for the separating space.
                        StringBuilder stringBuilder = new StringBuilder((listenerText.length() + 37) + labelText.length());
                        stringBuilder.append("Exception while executing callback: ");
                        stringBuilder.append(listenerText);
                        stringBuilder.append(" ");
                        stringBuilder.append(labelText);
                        logger.log(level, stringBuilder.toString(), e);
                    }
                } catch (Throwable th) {
                    // Any other Throwable ends the drain. Clearing h lets a later b() reschedule
                    // the events still queued.
                    if (stillScheduled) {
                        synchronized (this) {
                            this.h = false;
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
        this.a.add(new b_2(listener, executor));
    }

    /**
     * With no separate label, the event itself is logged as its label.
     */
    public void d(a_2 event) {
        e(event, event);
    }

    /**
     * Only queues the event on every listener; nothing runs until c() is called. Holding the list
     * lock keeps listeners from being added mid-loop.
     */
    private void e(a_2 event, Object label) {
        Preconditions.checkNotNull(event, "event");
        Preconditions.checkNotNull(label, "label");
        synchronized(this.a) {
            for (b_2 subscriber : (List<b_2>) this.a) {
                subscriber.a(event, label);
            }
        }
    }

    /**
     * Re-reads size each pass, so listeners added during dispatch are included. b() is called
     * outside the list lock.
     */
    public void c() {
        for (int i = 0; i < this.a.size(); i++) {
            ((b_2) this.a.get(i)).b();
        }
    }
}
