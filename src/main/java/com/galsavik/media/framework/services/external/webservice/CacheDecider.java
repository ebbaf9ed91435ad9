/*
 * Lets a result callback decide, from the raw response text, whether to cache it.
 */
package com.galsavik.media.framework.services.external.webservice;

public interface CacheDecider extends ResultCallback {

	boolean shouldCache(String response);
}
