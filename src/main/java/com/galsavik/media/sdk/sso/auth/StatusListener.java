package com.galsavik.media.sdk.sso.auth;

/**
 * Listens to changes in zla status
 */
public interface StatusListener {
    /**
     * Callback of zla state from the LoginManager.
     *
     * @param connected Is the device network connected to a jio network.
     */
    void onStatus(boolean connected);
}
