/*
 * Lets callers obtain the current Credentials without knowing where they come from.
 */
package com.galsavik.media.framework.services.account;

public interface CredentialsProvider {
    Credentials getCredentials();
}
