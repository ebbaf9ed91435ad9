/*
 * Turns a list of name-value pairs into a URL-encoded query string that serves as the request
 * body, and drops the list on release.
 */
package com.galsavik.media.framework.services.external.request;

import android.net.Uri;

import com.galsavik.media.framework.services.external.webservice.Http;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.SimpleNameValuePair;

import java.util.List;

final class FormRequest extends Request {

	/**
	 * Pairs stay in caller order and duplicates are kept; null means the request has no body.
	 */
	private List<SimpleNameValuePair> params;

	FormRequest(ResponseListener owner, ResultCallback config, String url,
			Http.Method method, List<SimpleNameValuePair> params,List<NameValuePair2> headers) {
		super(owner, config, url, method,headers);
		this.params = params;
	}

	@Override
	public String getBody() {

		String proposedUrl = null;

		if (params == null) {
			proposedUrl = null;
		} else {
			final Uri.Builder uriBuilder = new Uri.Builder();

			// do not do sorting
			for (SimpleNameValuePair pair : params) {
				uriBuilder.appendQueryParameter(pair.getName(), pair.getValue());

			}
			// Pairs are appended in list order, so [a=1, b=x y] yields "a=1&b=x%20y"; a null
			// params list returns null instead.
			proposedUrl = uriBuilder.build().getEncodedQuery();
		}
		return proposedUrl;
	}

	@Override
	public void release() {
		super.release();
		this.params = null;
	}

}
