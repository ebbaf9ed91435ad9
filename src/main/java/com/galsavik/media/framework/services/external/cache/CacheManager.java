/*
 * Tracks asynchronous cache reads and writes for requests and reports read outcomes to one result
 * listener. write and read each create a CacheWriter or CacheReader, keep it in the task list
 * until its callback fires, then drop it. Only reads forward a hit or a miss to the
 * CacheResultListener; write completions just remove the writer from the list.
 */
package com.galsavik.media.framework.services.external.cache;

import com.galsavik.media.framework.services.external.request.Request;
import com.galsavik.media.framework.services.external.webservice.CacheDecider;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;

import java.util.ArrayList;

public final class CacheManager implements CacheOperation.Listener, CacheOperation.Callback {

	private CacheResultListener listener;
	/**
	 * Holds running operations so they stay referenced until their completion callback removes
	 * them.
	 */
	private ArrayList<CacheOperation> tasks;

	public CacheManager(CacheResultListener listener) {
		tasks = new ArrayList<CacheOperation>();
		this.listener = listener;
	}

	public void write(Request request) {
		CacheWriter writer = new CacheWriter(this);

		tasks.add(writer);
		writer.execute(request);
	}

	/**
	 * Returns true when a read was started, which happens only when the request's config is a
	 * CacheDecider. The hit or miss arrives later through onResult, so false means no result
	 * callback will come for this request.
	 */
	public boolean read(Request request) {
		ResultCallback listener = request.getConfig();

		boolean found = false;

		if (listener instanceof CacheDecider) {
			CacheReader reader = new CacheReader(this);
			tasks.add(reader);
			reader.execute(request);
			found = true;
		}

		return found;
	}

	/*
	 * Implements CacheOperation.Listener methods
	 */
	@Override
	public void onSuccess(CacheOperation task, Request request) {
		tasks.remove(task);
		listener.onResult(true, request);
	}

	@Override
	public void onFailure(CacheOperation task, Request request) {
		tasks.remove(task);
		listener.onResult(false, request);
	}

	/*
	 * Implements CacheOperation.Callback methods
	 */
	@Override
	public void onSuccess(CacheOperation task) {
		// Write completions only drop the writer; nothing reaches the CacheResultListener.
		tasks.remove(task);
	}

	@Override
	public void onFailure(CacheOperation task) {
		tasks.remove(task);
	}
}
