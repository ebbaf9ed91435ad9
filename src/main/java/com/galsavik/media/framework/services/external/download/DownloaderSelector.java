/*
 * Keeps at most one DownloadManager2 per DownloadType. Each one is created on the first select for
 * its type and never replaced while its slot is non-null.
 */
package com.galsavik.media.framework.services.external.download;

import android.content.Context;

import com.galsavik.media.framework.services.external.download.DownloadStarter.DownloadType;

public class DownloaderSelector {
    private Downloader normalDownloader;
    private Downloader smartDownloader;

    DownloaderSelector() {

    }

    /**
     * A second select for the same type is ignored, so repeated service start commands do not
     * build parallel queues for one type.
     */
    void select(Context context, DownloadType type) {
        if (isSlotEmpty(type)) {
            switch (type) {
                case DOWNLOAD_TYPE_SMART:
                    smartDownloader = new DownloadManager2(context, type);
                    break;
                default:
                    normalDownloader = new DownloadManager2(context, type);
                    break;
            }
        }
    }

    /**
     * NORMAL, and any type other than SMART, uses the normal slot through the default branch.
     */
    private boolean isSlotEmpty(DownloadType type) {
        boolean result = false;
        switch (type) {
            case DOWNLOAD_TYPE_SMART:
                result = smartDownloader == null;
                break;
            default:
                result = normalDownloader == null;
                break;
        }
        return result;
    }
}
