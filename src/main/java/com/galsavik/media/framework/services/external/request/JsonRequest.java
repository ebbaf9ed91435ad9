/*
 * Carries a JSONObject and sends its serialized text as the body; RequestManager only builds one
 * for a non-null object, since getBody reads it unchecked.
 */
package com.galsavik.media.framework.services.external.request;

import com.galsavik.media.framework.services.external.webservice.Http;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;

import java.util.List;

import org.json.JSONObject;

final class JsonRequest extends Request {

	private JSONObject json;

	JsonRequest(ResponseListener owner, ResultCallback config, String url,
			Http.Method method, JSONObject json,List<NameValuePair2> headers) {
		super(owner, config, url, method,headers);
		this.json = json;
	}

	@Override
	public String getBody() {
		return json.toString();
	}

	@Override
	public void release() {
		super.release();
		// After this, getBody would throw, so release must come after the task has sent the
		// request.
		this.json = null;
	}
}
