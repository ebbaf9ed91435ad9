package com.galsavik.media.framework.services.external.download.service;

import android.content.Context;

import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;

/**
 * The queue of the downloads a user asks for. A finished network check that allows
 * downloading starts the waiting items.
 */
class NormalDownloadScheduler extends DownloadScheduler {

    NormalDownloadScheduler(Context context, DownloadType downloadType, PreferenceEditor analytics) {
        super(context, downloadType, analytics);
    }

    @Override
    protected void onNetworkChanged(boolean isNetworkAvailable) {
        if (isNetworkAvailable) {
            processQueue();
        }
    }
}
