/*
 * Hashes text with SHA-1 over its UTF-8 bytes into 40 lowercase hex digits, or returns null when
 * any exception is raised.
 */
package com.galsavik.media.framework.services.storage;

import java.security.MessageDigest;

public class Sha1Hasher
{
	public String sha1(String text)
	{
		String hexStr = null;
		try
		{
			MessageDigest crypt = MessageDigest.getInstance("SHA1");
			crypt.reset();
			crypt.update(text.getBytes("UTF-8"));
			byte[] dataBytes = crypt.digest();
			hexStr = "";
			// Adding 0x100 forces three hex digits, and dropping the first keeps a leading zero:
			// byte 0x0a gives 266, "10a", then "0a".
			for (int i = 0; i < dataBytes.length; i++)
				hexStr += Integer.toString((dataBytes[i] & 0xff) + 0x100, 16).substring(1);
		}
		catch (Exception e)
		{

		}
		return hexStr;
	}
}
