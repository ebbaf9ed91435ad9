/*
 * A checked exception with an int code and a message; getMessage and getLocalizedMessage both
 * return the stored message field.
 */
package com.galsavik.media.framework.services.external.webservice;

public class ServiceException extends Exception {

	private int code;
	private String message;

	/**
	 * The code-only form uses a fixed connection-error message; the String-only form leaves the
	 * code at 0.
	 */
	public ServiceException(int code) {
		this.code = code;
		this.message = "Connection error. Unable to connect to web service";
	}

	public ServiceException(String message) {
		super(message);
		this.message = message;
	}

	public ServiceException(int code, String message) {
		super(message);
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getLocalizedMessage() {
		return message;
	}

	@Override
	public String getMessage() {
		return getLocalizedMessage();
	}
}
