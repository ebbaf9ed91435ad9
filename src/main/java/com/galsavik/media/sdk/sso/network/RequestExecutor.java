/*
 * Runs ServiceRequests through HttpPostTask in one of two ways. Async calls run in parallel on the
 * AsyncTask thread pool and deliver results to a ResultCallback. Sync calls run on the caller's
 * thread and return the ResponseProcessor for inspection. pendingTasks holds each async task until
 * it completes.
 */
package com.galsavik.media.sdk.sso.network;

import android.os.AsyncTask;

import com.galsavik.media.sdk.sso.network.request.ResponseProcessor;
import com.galsavik.media.sdk.sso.network.request.ServiceRequest;

import java.util.ArrayList;

public class RequestExecutor implements HttpPostTask.TaskCallback {

    private ArrayList<HttpPostTask> pendingTasks = new ArrayList<>();

    public interface ResultCallback{
        void onSuccess(StringValidator handler);

        void onError(StringValidator handler, SSOException exc);
    }

    public void execute(ServiceRequest listener, StringValidator webResp, ResultCallback callback){
         ResponseProcessor request = new ResponseProcessor(callback,webResp);
         HttpPostTask task = new HttpPostTask(listener,request,this);
         pendingTasks.add(task);
         startTask(task);
    }

    /**
     * No callback is attached and onTaskComplete is never reached; the caller reads success or
     * error from the returned processor.
     */
    public ResponseProcessor executeSync(ServiceRequest serReq, StringValidator webResp) {
        ResponseProcessor request = new ResponseProcessor(null,webResp);
        HttpPostTask task = new HttpPostTask(serReq,request,this);
        task.run();
        return task.getRequest();
    }

    private void startTask(HttpPostTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR ,new Void[0]);
    }

    @Override
    public void onTaskComplete(HttpPostTask task) {
        ResponseProcessor request = task.getRequest();
        // If get() returns null here, delivery is simply skipped.
        ResultCallback listener = request.getListener().get();
        // An incomplete request is also reported as an error, with whatever response the processor
        // holds.
        if(request.isCompleted()){
            if(request.isSucceeded()) {
                if(listener != null) listener.onSuccess(request.getHandler());
            }else{
                if(listener != null) listener.onError(request.getHandler(), request.getResponse());
            }
        }
        else {
            if(listener != null) listener.onError(request.getHandler(), request.getResponse());
        }
        // Removing the task last drops the executor's reference once delivery is done.
        pendingTasks.remove(task);
    }
}
