/*
 * A cache decider that also supplies its own cache key string.
 */
package com.galsavik.media.framework.services.external.webservice;

public interface CacheKeyProvider extends CacheDecider {
	String getCacheKey();
}
