/*
 * Holds one log value as a string, together with its output key, its column label and the data
 * type it should be sent as.
 */
package com.galsavik.media.analytics.logs;

import java.util.Date;

public class LogField {

	public enum DataType {
		DATATYPE_STRING, DATATYPE_INT, DATATYPE_DECIMAL
	}

	private String key;
	private String label;
	private String value;
	private DataType type;

	public LogField(String key, String label, DataType type) {
		this(key, label, type, null);
	}

	public LogField(String key, String label, DataType type, String value) {
		this.key = key;
		this.label = label;
		this.type = type;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		// A "0" under the key time_sent (any letter case) is replaced by the current time in epoch
		// milliseconds and stored, so later reads return that same stamp.
		if (null != key
				&& key.equalsIgnoreCase("time_sent")
				&& "0".equalsIgnoreCase(value)) {
			value = "" + new Date().getTime();
		}
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public DataType getType() {
		return type;
	}
}
