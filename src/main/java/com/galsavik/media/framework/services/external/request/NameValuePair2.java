/*
 * Holds one HTTP header as a name and a value, fixed at construction with no setters.
 */
package com.galsavik.media.framework.services.external.request;

public class NameValuePair2 {
	private String name;
	private String value;

	public NameValuePair2(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
