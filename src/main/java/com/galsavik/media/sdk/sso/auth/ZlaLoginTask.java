/*
 * Runs one login request and turns its reply into a LoginSession for a ResultListener. Creating
 * the object immediately starts an HttpFetchTask against the user-info URL on the thread pool. It
 * also derives a session token from the Android id and timestamp, and that token becomes the
 * session's client id. When the fetch reports back, the task parses the reply, reports one success
 * or error, and then clears its references through release. Calling release earlier detaches the
 * fetch, so nothing is reported.
 */
package com.galsavik.media.sdk.sso.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.galsavik.media.sdk.sso.ApiUrls;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.crypto.CryptoHelper;

class ZlaLoginTask implements HttpFetchTask.FetchListener {
    interface ResultListener {
        void onSuccess(LoginSession session);

        void onError(SSOException exception);
    }

    private String sessionToken;
    private Context context;
    private HttpFetchTask fetchTask;
    private ZlaLoginTask.ResultListener listener;

    ZlaLoginTask(Context context, ResultListener listener, String androidId, String timestamp) {
        this.context = context;
        this.listener = listener;
        startFetch(context);
        this.sessionToken = transformToken(androidId, timestamp);
    }


    /**
     * Passes the Android id through CryptoHelper.encrypt with the timestamp as the mask; on any
     * failure, the raw Android id becomes the token.
     */
    private String transformToken(String string, String mask) {
        try {
            return (new CryptoHelper()).encrypt(string, mask);
        } catch (Exception e) {
            return string;
        }
    }

    private void startFetch(Context context) {
        fetchTask = new HttpFetchTask(this, ApiUrls.getUserInfoUrl());
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    void release() {
        if (fetchTask != null) {
            fetchTask.release();
            fetchTask = null;
        }
        listener = null;
        context = null;
    }

    /**
     * Any exception, whether from the device reads or from JSON parsing, yields null, which
     * onSuccess turns into a DataParsingException.
     */
    private LoginSession parseToken(String response) {
        LoginSession session = null;
        try {
            session = new LoginSession(context, sessionToken);
            session.parseResponse(response);
        } catch (Exception e) {
            return null;
        }
        return session;
    }

    @Override
    public void onSuccess(String response) {
        LoginSession session = parseToken(response);
        if (session != null) {
            listener.onSuccess(session);
        } else {
            listener.onError(new SSOException("Unable to parse data", SSOException.ErrorCode.DataParsingException));
        }
        // Also clears the fetch task's fields; if the listener has already released this task,
        // this call only nulls fields again.
        release();
    }

    @Override
    public void onError(SSOException exception) {
        listener.onError(exception);
        release();
    }
}
