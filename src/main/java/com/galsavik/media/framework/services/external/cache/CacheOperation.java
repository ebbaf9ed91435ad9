/*
 * Base for cache reads and writes. Subclasses run execute on a request and report through
 * Listener, which passes the request, or Callback, which does not. Both share buildKey, which
 * turns a request into a hashed file key.
 */
package com.galsavik.media.framework.services.external.cache;

import com.galsavik.media.framework.services.external.request.Request;
import com.galsavik.media.framework.services.external.webservice.CacheDecider;
import com.galsavik.media.framework.services.external.webservice.CacheKeyProvider;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.storage.Sha1Hasher;

abstract class CacheOperation {

	interface Listener {
		void onSuccess(CacheOperation task, Request request);
		void onFailure(CacheOperation task, Request request);
	}

	interface Callback {
		void onSuccess(CacheOperation task);
		void onFailure(CacheOperation task);
	}

	abstract void execute(Request request);
	void reset() {
	}

	/**
	 * A CacheKeyProvider config supplies its own key, which is hashed unless it is null, and it
	 * wins if the config is also a CacheDecider. Otherwise a CacheDecider config hashes url?body,
	 * so two requests with the same URL and body share one key. Any other config, or a null
	 * provided key, yields null, which callers treat as nothing to read or write.
	 */
	protected final String buildKey(Request request) {
		Sha1Hasher hasher = new Sha1Hasher();
		ResultCallback callback = request.getConfig();

		String key = null;

		if (callback instanceof CacheKeyProvider) {
			key = ((CacheKeyProvider) callback).getCacheKey();
			if (key != null)
				key = hasher.sha1(key);
		} else if (callback instanceof CacheDecider) {
			String b = request.getUrl() + "?" + request.getBody();
			key = hasher.sha1(b);
		}

		return key;
	}
}
