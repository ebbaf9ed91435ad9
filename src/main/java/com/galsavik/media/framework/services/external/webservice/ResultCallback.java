/*
 * Receives the value parsed from a response body.
 */
package com.galsavik.media.framework.services.external.webservice;

public interface ResultCallback {

	void onResult(Object object);
}
