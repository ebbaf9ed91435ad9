/*
 * Lazily created singleton that sends throwables to the system log under one tag; logException
 * only forwards to log.
 */
package com.galsavik.media.framework.services.logging;

import android.content.Context;
import android.util.Log;

/**
 * Writes the errors the framework catches to the system log.
 */
public final class ErrorLogger {
    private static final String TAG = "Framework";
    private static ErrorLogger instance;
    private Context context;

    private ErrorLogger() {
    }

    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void log(Throwable throwable) {
        // String.valueOf turns a null message into the text "null", so the log line always has a
        // message before the stack trace.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public void logException(Exception exception) {
        log(exception);
    }
}
