package com.galsavik.media.analytics.logs;

/**
 * Interface for log upload task listener
 */
public interface LogListener {

    /**
     * Called on the upload worker thread, only with result true, and at most once per record,
     * because the record drops its listener after notifying.
     */
    void onSent(LogRecord log, boolean result);
}
