/*
 * Records timing, status and errors for one request and copies them into a PreferenceEditor on
 * flush. start resets the state, markSuccess or recordFailure/recordException stamp the end time,
 * and flush writes the values. With no sink, or after detach, flush writes nothing.
 */
package com.galsavik.media.framework.services.external.request;

import android.util.Log;

import com.galsavik.media.framework.services.external.cache.PreferenceEditor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RequestLogger {
    private boolean success;
    private int statusCode;
    private String url, date, message, stackTrace;
    private long startTime, endTime;
    private PreferenceEditor sink;

    public RequestLogger(PreferenceEditor sink) {
        this.sink = sink;
    }

    public void start(String url) {
        startTime = Calendar.getInstance().getTimeInMillis();
        date = formatDate(startTime);
        success = false;
        // Clears the previous run's error text so a reused logger does not report stale failures;
        // statusCode is not reset here.
        stackTrace = message = null;
        endTime = 0;
        this.url = url;
    }

    public void markSuccess() {
        success = true;
        // Success always stores status 200.
        statusCode = 200;
        endTime = Calendar.getInstance().getTimeInMillis();
    }

    public void recordException(Exception e) {
        success = false;
        endTime = Calendar.getInstance().getTimeInMillis();
        // Failures while building the stack trace are swallowed, so logging never interrupts
        // request handling.
        try {
            stackTrace = Log.getStackTraceString(e);
        } catch (Exception ignored) {
        }
    }

    public void recordFailure(Exception e, int statusCode) {
        this.statusCode = statusCode;
        this.message = e.getMessage();
        // Message and code are set here; the end time and stack trace come from recordException.
        recordException(e);

    }

    public void flush() {
        if (isLogging()) {
            sink.apply();
            sink.putString("url", url);
            sink.putString("date", date);
            sink.putLong("startTime", startTime);
            sink.putLong("endTime", endTime);
            // Duration is end minus start, e.g. 1250 - 1000 = 250 ms; if no end was stamped,
            // endTime is 0 and the value is negative.
            sink.putLong("duration", endTime - startTime);
            if (message != null) {
                sink.putString("message", message);
            }
            if (stackTrace != null) {
                sink.putString("stackTrace", stackTrace);
            }
            sink.putInt("statusCode", statusCode);
            sink.putBoolean("success", success);
            sink.clear();
        }
    }

    private boolean isLogging() {
        return sink != null;
    }

    private String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    public void detach() {
        sink = null;
    }
}
