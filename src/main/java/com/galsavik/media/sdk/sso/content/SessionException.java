/*
 * Thrown when no logged-in session row is found in this app's provider.
 */
package com.galsavik.media.sdk.sso.content;

public class SessionException extends Exception {
}
