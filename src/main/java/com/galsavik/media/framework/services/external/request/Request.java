/*
 * Base for one outgoing call: holds URL, method, headers and result callback, plus the done flag,
 * error details and tag that RequestTask fills in and RequestManager reads afterwards. Subclasses
 * supply only the body.
 */
package com.galsavik.media.framework.services.external.request;

import com.galsavik.media.framework.services.external.webservice.Http;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class Request {

	/**
	 * Weak, so a pending call does not keep its listener alive; get() returns null once the
	 * listener is collected, and the field itself is null after release.
	 */
	protected WeakReference<ResponseListener> owner;
	protected ResultCallback config;
	/**
	 * tag receives the raw response body when a CacheDecider accepts it.
	 */
	protected String url, tag;
	protected boolean done;
	protected String errorMessage;
	protected int errorCode;
	protected Http.Method method;
	protected List<NameValuePair2> headers;

	Request(ResponseListener owner, ResultCallback config, String url,
			Http.Method method,List<NameValuePair2> headers) {
		this.owner = new WeakReference<ResponseListener>(owner);
		this.config = config;
		this.url = url;
		this.method = method;
		this.done = false;
		this.errorMessage = null;
		this.errorCode = 0;
		this.headers = headers;
	}

	WeakReference<ResponseListener> getOwner() {
		return owner;
	}

	public String getUrl() {
		return url;
	}

	public ResultCallback getConfig() {
		return config;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean processed) {
		this.done = processed;
	}

	public void setErrorMessage(String error) {
		this.errorMessage = error;
	}

	public void setErrorCode(int code) {
		this.errorCode = code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public abstract String getBody();

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Http.Method getMethod() {
		return method;
	}

	public List<NameValuePair2> getHeaders() {
		return headers;
	}

	/**
	 * Call only after the listener has been notified, since getOwner and getConfig return null
	 * afterwards.
	 */
	public void release() {
		owner = null;
		config = null;
		headers = null;
		tag = null;
	}
}
