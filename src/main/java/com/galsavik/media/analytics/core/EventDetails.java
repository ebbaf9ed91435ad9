/*
 * Copies an AnalyticsEvent's base URL, query string and version at construction. Later addParam
 * calls on that event do not change this object.
 */
package com.galsavik.media.analytics.core;

public class EventDetails {
	private String query;
	private String baseUrl;
	private String version;

	public EventDetails() {
		this.query = "";
		this.baseUrl = "";
		this.version = "";
	}

	public EventDetails(AnalyticsEvent event) {
		this.baseUrl = event.getBaseUrl();
		// Null when the event had no params.
		this.query = event.toQueryString();
		this.version = event.getVersion();
	}

	public String getEventIdentifier() {
		return this.baseUrl;
	}

	public String getEventProperties() {
		return this.query;
	}
	
	public String getEventNumber() {
		return this.version;
	}
}
