/*
 * Extends ZlaResult with the two login types a user can report.
 */
package com.galsavik.media.sdk.sso.user;

public interface UserDetails extends ZlaResult {

    enum LoginType {
        USER_LOGIN_BY_USERNAME_PASSWORD, USER_LOGIN_BY_ZLA
    }

}
