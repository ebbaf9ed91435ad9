/*
 * A NullPointerException subtype that carries only a detail message.
 */
package com.galsavik.media.framework.services.storage;

public class NullArgumentException extends NullPointerException
{
	public NullArgumentException(String detailMessage)
	{
		super(detailMessage);
	}
}
