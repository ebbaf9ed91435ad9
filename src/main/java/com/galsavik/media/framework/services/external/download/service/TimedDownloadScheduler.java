package com.galsavik.media.framework.services.external.download.service;

import android.content.Context;

import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;

/**
 * The queue of the timed (automatic) downloads. It starts its waiting items on the same rule as
 * the queue of the downloads a user asks for.
 */
class TimedDownloadScheduler extends NormalDownloadScheduler {

    TimedDownloadScheduler(Context context, DownloadType downloadType, PreferenceEditor analytics) {
        super(context, downloadType, analytics);
    }
}
