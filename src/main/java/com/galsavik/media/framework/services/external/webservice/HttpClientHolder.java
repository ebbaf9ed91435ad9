/*
 * Holds a static HTTP client slot; clear() empties it, as RequestTask does on service errors.
 */
package com.galsavik.media.framework.services.external.webservice;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHolder {

	private static DefaultHttpClient client;

	public static void clear(){
		client=null;
	}

}
