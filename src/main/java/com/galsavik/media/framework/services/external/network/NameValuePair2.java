/*
 * Holds one name and value string, used both for HTTP headers and for the form parameters that
 * NetworkCheckTask encodes.
 */
package com.galsavik.media.framework.services.external.network;

class NameValuePair2 {
	private String name, value;

	NameValuePair2(String name, String value) {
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
