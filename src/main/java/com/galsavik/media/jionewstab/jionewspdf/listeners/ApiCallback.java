/*
 * Reports an API result or error, each tagged with the caller's request code.
 */
package com.galsavik.media.jionewstab.jionewspdf.listeners;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;

public interface ApiCallback {
    void onSuccess(ResultCallback resultCallback, int requestCode);
    void onError(String errorMsg, int requestCode);
}
