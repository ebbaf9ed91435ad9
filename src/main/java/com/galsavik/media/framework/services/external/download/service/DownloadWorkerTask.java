/*
 * Base for the worker tasks a DownloadRunner delegates to, built on AsyncTask with no parameters,
 * Long progress values and a Boolean result.
 */
package com.galsavik.media.framework.services.external.download.service;

import android.os.AsyncTask;

import com.galsavik.media.framework.services.external.download.model.DownloadItem;

abstract class DownloadWorkerTask extends AsyncTask<Void, Long, Boolean> {

    abstract void prepare();

    abstract DownloadItem getItem();

    abstract void execute();

    abstract void pause();

    abstract void cancel();

}
