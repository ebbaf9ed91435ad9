/*
 * Single-method check that accepts or rejects a given string.
 */
package com.galsavik.media.sdk.sso.network;

public interface StringValidator
{
    boolean validate(String arg);
}
