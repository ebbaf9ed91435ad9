/*
 * Wraps one download item in a worker task and forwards prepare, execute, pause and cancel to it.
 * The task kind is chosen once at construction: fragmented items get the fragmented worker and all
 * others get the single-file worker. Both kinds report back through the scheduler's event
 * listener.
 */
package com.galsavik.media.framework.services.external.download.service;

import android.content.Context;

import com.galsavik.media.framework.services.external.download.model.DownloadItem;
import com.galsavik.media.framework.services.external.download.model.FragmentedDownloadItem;

class DownloadRunner {

    private DownloadWorkerTask delegate;

    DownloadRunner(Context context, DownloadItem item, DownloadScheduler.DownloadEventListener listener) {
        if(item instanceof FragmentedDownloadItem) {
            delegate = new FragmentedDownloadWorkerTask(context, item, listener);
        } else {
            delegate = new SingleDownloadWorkerTask(context, item, listener);
        }
    }

    void prepare() {
        delegate.prepare();
    }

    DownloadItem getItem() {
        return delegate.getItem();
    }

    void execute() {
        delegate.execute();
    }

    void pause() {
        delegate.pause();
    }

    void cancel() {
        delegate.cancel();
    }

}
