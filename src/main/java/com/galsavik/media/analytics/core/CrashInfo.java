/*
 * Captures a throwable's full printed stack trace and its class name as strings. The no-argument
 * constructor leaves both strings empty.
 */
package com.galsavik.media.analytics.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashInfo {
	private String stackTrace;
	private String exceptionClass;

	public CrashInfo() {
		this.stackTrace = "";
		this.exceptionClass = "";
	}

	public CrashInfo(Thread thread, Throwable throwable) {
		this.stackTrace = formatStackTrace(throwable);
		this.exceptionClass = throwable.getClass().getName();
	}

	private String formatStackTrace(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Printing into a StringWriter captures the whole trace text, including any "Caused by"
		// sections.
		throwable.printStackTrace(pw);
		return sw.toString();
	}

	public String getStackTrace() {
		return stackTrace;
	}

	/**
	 * Returns the fully qualified exception class name, not its message, for example
	 * "java.lang.IllegalStateException".
	 */
	public String getStackMessage() {
		return exceptionClass;
	}
}
