/*
 * Creates and holds one SessionData and one UserSession for each holder.
 */
package com.galsavik.media.framework.services.session;

public class SessionHolder {
    private SessionData sessionData = new SessionData();
    private UserSession userSession = new UserSession();
}
