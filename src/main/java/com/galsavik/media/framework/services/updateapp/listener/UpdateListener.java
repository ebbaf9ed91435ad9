/*
 * Callbacks from UpdateManager: the user's install-or-skip choice, and the server response, or
 * null on error.
 */
package com.galsavik.media.framework.services.updateapp.listener;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;

public interface UpdateListener {
    void onUpdateResult(boolean updateAvailable);
    void onDataReceived(ResultCallback data);
}
