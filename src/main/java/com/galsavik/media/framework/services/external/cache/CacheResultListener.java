/*
 * Receives whether a cache read produced a hit, along with the request that was read.
 */
package com.galsavik.media.framework.services.external.cache;

import com.galsavik.media.framework.services.external.request.Request;

public interface CacheResultListener {
	void onResult(boolean result, Request request);
}
