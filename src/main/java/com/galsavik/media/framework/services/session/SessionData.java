package com.galsavik.media.framework.services.session;

/**
 * Base of the session objects SessionHolder keeps.
 */
public class SessionData {
}
