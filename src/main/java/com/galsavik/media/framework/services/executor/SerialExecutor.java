/*
 * Wraps each task so that its completion starts the next queued one, giving first-in, first-out
 * order over any backing executor.
 */
package com.galsavik.media.framework.services.executor;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Runs submitted tasks one after another on the backing executor.
 */
public class SerialExecutor implements Executor {
    private final Executor executor;
    private Runnable active;
    private final Queue tasks = new ArrayDeque();

    SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * The queue is started only when nothing is active; for example, submitting A and then B runs
     * A at once and leaves B queued until A's finally block calls scheduleNext.
     */
    public synchronized void execute(final Runnable r) {
        this.tasks.add(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Exception e) {
                    // a failing task must not stop the queue
                } finally {
                    SerialExecutor.this.scheduleNext();
                }
            }
        });
        if (this.active == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        // active becomes null when the queue empties, which lets the next execute call restart the
        // chain.
        this.active = (Runnable) this.tasks.poll();
        if (this.active != null) {
            this.executor.execute(this.active);
        }
    }
}
