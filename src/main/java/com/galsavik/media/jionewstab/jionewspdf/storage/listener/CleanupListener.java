package com.galsavik.media.jionewstab.jionewspdf.storage.listener;

/**
 * Told when a storage clean-up has finished.
 */
public interface CleanupListener {
    void onFinished();
}
