/*
 * Notified on the main thread once a RequestTask's background work has finished.
 */
package com.galsavik.media.framework.services.external.request;

public interface RequestCallback {
	void onTaskFinished(RequestTask task, Request request);
}
