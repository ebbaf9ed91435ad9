/*
 * A response listener with an extra callback that also reports whether the data came from cache.
 */
package com.galsavik.media.framework.services.external.webservice;

public interface CachingResponseListener extends ResponseListener {

	void onResponse(boolean cachedData, ResultCallback object);

}
