/*
 * Exposes a token and an lbCookie value for one set of credentials.
 */
package com.galsavik.media.framework.services.account;

public interface Credentials {
    String getToken();

    String getLbCookie();
}
