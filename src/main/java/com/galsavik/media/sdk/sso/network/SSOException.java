/*
 * Checked error for SDK network calls, carrying an ErrorCode, an optional details text and an HTTP
 * status.
 */
package com.galsavik.media.sdk.sso.network;

public class SSOException extends Exception  {

	public enum ErrorCode {
		UnexpectedException		(90000),
		ResponseUnsuccessful 	(90001),
		ConnectionException 	(90002),
		UnableToConnectToService(90003),
		DataParsingException	(90005);


		private int code;
		ErrorCode(int _code){
			this.code = _code;
		}
	}

	private String details;
	private ErrorCode errorCode;
	private int httpStatus;

	// Constructor that accepts a message
	public SSOException(String message, ErrorCode errorCode)
	{
		super(message);
		this.errorCode = errorCode;
        // Defaults are empty details and status -1, meaning no HTTP status; the longer
        // constructors chain here and then overwrite them.
        this.details = "";
        this.httpStatus = -1;
	}
	
	public SSOException(String message,ErrorCode errorCode, String details)
	{
		this(message, errorCode);
		this.details = details;
	}
	
	public SSOException(String message,ErrorCode errorCode, String details, int httpStatus)
	{
		this(message, errorCode, details);
		this.httpStatus = httpStatus;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
	
	public String getDetails() {
		return details;
	}
}
