/*
 * Collects query parameters for one analytics request against a base URL and turns them into a
 * key=value query string. EventDetails reads the URL, query and version through the
 * package-private getters.
 */
package com.galsavik.media.analytics.core;

import java.util.HashMap;

public class AnalyticsEvent {
	private String baseUrl;
	private HashMap<String, String> params;
	private String version = "1";

	public AnalyticsEvent(String baseUrl) {
		this.baseUrl = baseUrl;
		this.params = new HashMap<String, String>();
	}

	public AnalyticsEvent addParam(String key, String value) {
		// A null value is dropped, so its key is left out of the query. A repeated key replaces
		// the earlier value.
		if(value!=null)
		this.params.put(key, value);

		return this;
	}
	
	public AnalyticsEvent addParam(String key, int value) {
		// Numbers are stored in their Java string form, so 2.5f is stored as "2.5".
		this.addParam(key, ""+value);
		return this;
	}
	
	public AnalyticsEvent addParam(String key, long value) {
		this.addParam(key, ""+value);
		return this;
	}

	public AnalyticsEvent addParam(String key, float value) {
		this.addParam(key, ""+value);
		return this;
	}
	
	String getVersion(){
		return this.version;
	}
	
	String getBaseUrl(){
		return this.baseUrl;
	}
	
	String toQueryString() {
		// Starts as null, so an event with no params yields null rather than "". HashMap iteration
		// has no fixed order, so {a=1, b=x} may give "a=1&b=x" or "b=x&a=1".
		String query = null;
		for (String key : this.params.keySet()) {

			String value = this.params.get(key);
			try {
				if (query == null) {
					query = "";
					query = query.concat(key);
					query = query.concat("=");
					query = query.concat(value);
				} else {
					query = query.concat("&");
					query = query.concat(key);
					query = query.concat("=");
					query = query.concat(value);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		
		return query;
		
	}
}
