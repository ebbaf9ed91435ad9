package com.galsavik.media.framework.services.external.webservice;

/**
 * HTTP methods of a request.
 */
public final class Http {

    public enum Method {
        GET, Post
    }
}
