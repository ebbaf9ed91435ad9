package com.galsavik.media.framework.services.external.webservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import com.galsavik.media.framework.services.account.CredentialsProvider;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;

/**
 * Holds running tasks in activeTasks until they finish. activeTasks is not synchronized, and
 * onTaskFinished changes it on the UI thread, so requests should be started there too.
 */
public class RequestManager implements TaskListener {
    private PreferenceEditor options;
    private ArrayList<RequestTask> activeTasks;
    private Context context;
    private CredentialsProvider sessionManager;


    /**
     * Intializes the {@link RequestManager}
     *
     * @param context the context
     */
    public RequestManager(Context context) {
        this.context = context;
        activeTasks = new ArrayList<RequestTask>();
    }

    /**
     * Intializes the {@link RequestManager}
     *
     * @param context the context
     */
    public RequestManager(Context context, CredentialsProvider sessionManager) {
        this(context);
        this.sessionManager = sessionManager;
    }

    /**
     * Intializes the {@link RequestManager}
     *
     * @param context the context
     */
    public RequestManager(Context context, CredentialsProvider sessionManager, PreferenceEditor options) {
        this(context, sessionManager);
        this.options = options;
    }

    /**
     * Performs a GET request without parameters
     *
     * @param responseListener the reference of listener. To be notified after request completion
     * @param callback         the callback
     * @param url              the url to target
     */
    public void get (ResponseListener responseListener, ResultCallback callback, String url) {
        getWithParams(responseListener, callback, url, null);
    }

    /**
     * Only GET requests start here. options is null unless the three-argument constructor was
     * used.
     */
    public void getWithParams(ResponseListener responseListener, ResultCallback callback, String url, List<NameValuePair> params) {
        RequestTask task = new RequestTask(this, context, sessionManager);
        activeTasks.add(task);
        task.execute(task.new RequestInfo(responseListener, callback, url, params, HttpMethod.GET, options));
    }

    @Override
    public void onTaskFinished(RequestTask task, RequestTask.RequestInfo info) {
        // The logger is flushed and detached before listeners run.
        info.getDataHelper().flush();
        info.getDataHelper().detach();
        ResponseListener listener = info.getCallbackRef().get();

        // A collected listener means the result is dropped without notice.
        if (listener != null) {
            if (info.isSuccess()) {
                listener.onSuccess(info.getCallback());
            } else {
                listener.onError(info.getErrorMessage(), info.getErrorCode());
            }
        }

        // The task is removed and cancelled whether the request succeeded or not.
        activeTasks.remove(task);
        task.cancel();
    }

    public enum HttpMethod {
        GET(1),
        Post(2);

        private int code;

        HttpMethod(int code) {
            this.code = code;
        }
    }

}
