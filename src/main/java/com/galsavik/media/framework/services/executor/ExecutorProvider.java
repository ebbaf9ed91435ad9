/*
 * Hands out process-wide serial executors, each created on first use. Each getter builds its own
 * SerialExecutor over AsyncTask.THREAD_POOL_EXECUTOR, so tasks keep their order within one
 * executor, but database tasks and serial tasks may run side by side.
 */
package com.galsavik.media.framework.services.executor;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class ExecutorProvider {
    private static volatile Executor backgroundExecutor = null;
    private static volatile Executor dbExecutor = null;
    private static volatile Executor ioExecutor = null;
    private static volatile Executor serialExecutor;

    public static Executor getSerialExecutor() {
        if (serialExecutor == null) {
            serialExecutor = new SerialExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return serialExecutor;
    }

    public static Executor getDbExecutor() {
        if (dbExecutor == null) {
            dbExecutor = new SerialExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return dbExecutor;
    }
}
