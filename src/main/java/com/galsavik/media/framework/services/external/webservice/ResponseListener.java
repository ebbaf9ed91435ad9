/*
 * Receives a request's outcome: its result callback on success, otherwise a message and error
 * code.
 */
package com.galsavik.media.framework.services.external.webservice;

public interface ResponseListener {

	public void onSuccess(ResultCallback result);

	public void onError(String message, int errorCode);

}
