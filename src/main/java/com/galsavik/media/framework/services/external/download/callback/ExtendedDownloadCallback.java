/*
 * Adds a resume notification to the base download listener contract.
 */
package com.galsavik.media.framework.services.external.download.callback;

public interface ExtendedDownloadCallback extends DownloadCallback {
    void onResumed(String jioMediaID);
}
