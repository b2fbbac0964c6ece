/*
 * Tests w_2 only through its effects. Each callback appends "listener:event" to calls, and the
 * executors either run a task at once, hold it in a list for the test to run later, or throw. A
 * handler on the logger named after w_2 captures everything it logs. The tests then compare the
 * recorded order, the number of held tasks and the logged throwables with fixed expectations.
 */
package com.google.common.util.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class W2Test {
    private final List<String> calls = new ArrayList<>();
    private final List<LogRecord> logged = new ArrayList<>();

    private w_2 queueLogging() {
        // java.util.logging hands out one logger per name, so this handler sees every record
        // logged under w_2's class name.
        Logger.getLogger(w_2.class.getName()).addHandler(new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        return new w_2();
    }

    private w_2.a_2 event(String name) {
        // Each callback records the listener's string form and the event name, for example
        // "L2:e1", so calls shows who saw which event in which order.
        return listener -> calls.add(listener + ":" + name);
    }

    @Test
    public void eventsQueueUntilDispatchAndRunInOrderOnEachListenersExecutor() {
        w_2 queue = new w_2();
        List<Runnable> pending = new ArrayList<>();
        // L1's executor runs tasks at once, while L2's only collects them in pending for the test
        // to run later.
        queue.b("L1", Runnable::run);
        queue.b("L2", pending::add);
        queue.d(event("e1"));
        queue.d(event("e2"));
        assertEquals(0, calls.size());

        queue.c();
        assertEquals(List.of("L1:e1", "L1:e2"), calls);
        assertEquals(1, pending.size());
        // While L2's runner is scheduled, another dispatch does not submit a second one.
        queue.d(event("e3"));
        queue.c();
        assertEquals(1, pending.size());
        pending.get(0).run();
        assertEquals(List.of("L1:e1", "L1:e2", "L1:e3", "L2:e1", "L2:e2", "L2:e3"), calls);
    }

    @Test
    public void aThrowingCallbackIsLoggedAndTheRestStillRun() {
        w_2 queue = queueLogging();
        queue.b("L", Runnable::run);
        queue.d(listener -> { throw new IllegalStateException("boom"); });
        queue.d(event("after"));
        queue.c();
        assertEquals(List.of("L:after"), calls);
        assertEquals(1, logged.size());
        assertEquals("boom", logged.get(0).getThrown().getMessage());
    }

    @Test
    public void aRejectingExecutorIsLoggedRethrownAndRetriedLater() {
        w_2 queue = queueLogging();
        // The flag is held in an array so the executor lambda can read a value the test flips
        // later.
        boolean[] reject = {true};
        Executor executor = runnable -> {
            if (reject[0]) throw new RejectedExecutionException("full");
            runnable.run();
        };
        queue.b("L", executor);
        queue.d(event("e"));
        try {
            queue.c();
            fail();
        } catch (RejectedExecutionException expected) {
            assertSame(expected, logged.get(0).getThrown());
        }
        reject[0] = false;
        queue.c();
        assertEquals(List.of("L:e"), calls);
    }
}
