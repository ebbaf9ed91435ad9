package com.galsavik.media.jionewstab.jionewspdf.listeners;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;

/**
 * PdfOpener's answer to a screen that is itself a ResponseListener (whose onError(String, int)
 * serves its own requests): the subscription/key response for the item at a position, or the
 * request's error.
 */
public interface ItemListener {
    void onItemDownload(ResultCallback result, int position);
    void onRequestError(String message, int statusCode);
}
