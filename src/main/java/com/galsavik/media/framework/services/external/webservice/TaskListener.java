package com.galsavik.media.framework.services.external.webservice;

/**
 * Called on the UI thread from onPostExecute, for success and failure alike.
 */
public interface TaskListener{

	/**
	 * Called when the task completes
	 */
	void onTaskFinished(RequestTask task, RequestTask.RequestInfo info);
	
}
