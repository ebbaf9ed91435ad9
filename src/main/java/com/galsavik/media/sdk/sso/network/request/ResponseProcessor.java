/*
 * Tracks one request's outcome for a RequestExecutor callback. process runs the StringValidator on
 * the response body and records that it finished and whether validation passed, while setResponse
 * stores an error. The callback is weakly held, so getListener may yield a cleared reference.
 */
package com.galsavik.media.sdk.sso.network.request;

import com.galsavik.media.sdk.sso.network.RequestExecutor;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.network.StringValidator;

import java.lang.ref.WeakReference;

public class ResponseProcessor {
    private WeakReference<RequestExecutor.ResultCallback> listener;
    private boolean completed;
    private boolean succeeded;
    private StringValidator handler;
    private SSOException response;

    public ResponseProcessor(RequestExecutor.ResultCallback listener, StringValidator handler) {
        this.listener = new WeakReference<RequestExecutor.ResultCallback>(listener);
        this.handler = handler;
        this.completed = false;
        this.succeeded = false;
    }

    public WeakReference<RequestExecutor.ResultCallback> getListener() {
        return listener;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public StringValidator getHandler() {
        return handler;
    }

    /**
     * Marks the request completed before validating, so completed is true even when validation
     * returns false. Together the two flags tell "not finished" apart from "finished but
     * rejected".
     */
    public boolean process(String response) {
        this.completed = true;
        succeeded = handler.validate(response);
        return succeeded;
    }

    public SSOException getResponse() {
        return response;
    }

    public void setResponse(SSOException response) {
        this.response = response;
    }
}
