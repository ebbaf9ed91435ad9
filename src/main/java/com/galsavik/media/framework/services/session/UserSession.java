/*
 * A SessionData subclass that only classes in this package can construct.
 */
package com.galsavik.media.framework.services.session;

public class UserSession extends SessionData {

    UserSession() {
    }
}
