/*
 * Receives row clicks with their position, download state changes and item removals, each keyed by
 * an int.
 */
package com.galsavik.media.jionewstab.jionewspdf.listeners;

import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public interface ItemClickListener {
    void onItemClick(Row row, int position);
    void onDownloadStateChanged(int i, DownloadCallback downloadCallback);
    void onItemRemoved(int i);
}
