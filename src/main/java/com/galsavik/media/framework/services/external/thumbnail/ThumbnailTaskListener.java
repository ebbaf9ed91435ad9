/*
 * Completion hooks that ThumbnailCache receives for a file load, a single download, or a batch of
 * downloads.
 */
package com.galsavik.media.framework.services.external.thumbnail;

import java.util.List;

interface ThumbnailTaskListener {
    void onTaskFinished(ThumbnailDownloader.DownloadTask task);
    void onLoadFinished(ThumbnailFileLoader.LoadRequest request);
    void onTasksFinished(List<ThumbnailDownloader.DownloadTask> tasks);
}
