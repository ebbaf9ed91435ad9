/*
 * Extends the single-file download to a list of fragments fetched one after another on the worker
 * thread through the inherited fetch. Progress covers the whole item: doneBytes holds finished
 * fragments, fileBytes the current file and totalBytes the known sizes plus sizes learned from the
 * server, all fed by the onLength and onBytes overrides that fetch calls. Fragments already
 * completed are counted and skipped, so a rerun resumes at the first unfinished one.
 */
package com.galsavik.media.framework.services.external.download.service;

import android.content.Context;

import com.galsavik.media.framework.services.external.download.model.DownloadItem;
import com.galsavik.media.framework.services.external.download.model.FragmentedDownloadItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads every file of a FragmentedDownloadItem into its path under the asset location. A file
 * marked fragmented is fetched in the byte ranges RangeSplitter gives; a failing optional file is
 * skipped.
 */
class FragmentedDownloadWorkerTask extends SingleDownloadWorkerTask {

    private long doneBytes;
    private long totalBytes;
    private long fileBytes;
    private long fileSize;

    FragmentedDownloadWorkerTask(Context context, DownloadItem item, DownloadScheduler.DownloadEventListener listener) {
        super(context, item, listener);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ArrayList<FragmentedDownloadItem.Fragment2> fragments = ((FragmentedDownloadItem) item).getFragments();
        // Known sizes are summed up front; a fragment whose size is zero or negative is added
        // later, in onLength, once the server reports a length.
        for (FragmentedDownloadItem.Fragment2 fragment : fragments) {
            if (fragment.getSize() > 0) {
                totalBytes += fragment.getSize();
            }
        }
        RangeSplitter splitter = new RangeSplitter();
        for (FragmentedDownloadItem.Fragment2 fragment : fragments) {
            if (isCancelled()) {
                return false;
            }
            // A fragment finished in an earlier run counts toward progress at its declared size
            // and is not fetched again.
            if (fragment.isCompleted()) {
                doneBytes += fragment.getSize();
                continue;
            }
            File file = new File(fragment.getFilePath());
            fileSize = fragment.getSize();
            try {
                if (fragment.isFragmented()) {
                    // The bytes already on disk are recorded on the fragment before its ranges are
                    // split, and are 0 when the file is missing.
                    fragment.setDownloaded(file.exists() ? file.length() : 0);
                    for (RangeSplitter.ByteRange range : splitter.splitRanges(fragment)) {
                        fetch(fragment.getUrl(), file, range.start, range.end, true);
                    }
                } else {
                    fetch(fragment.getUrl(), file, 0, 0, true);
                }
                if (isCancelled()) {
                    return false;
                }
                fragment.setCompleted(true);
                // Counts the bytes actually on disk, which for a file of unknown size can differ
                // from fileSize.
                doneBytes += file.length();
            } catch (Exception e) {
                // An optional fragment that fails is left uncompleted, adds nothing to doneBytes,
                // and the loop moves on to the next one.
                if (!fragment.isOptional()) {
                    fail(e);
                    return false;
                }
            }
        }
        return !isCancelled();
    }

    @Override
    protected void onLength(long alreadyDownloaded, long length) {
        // Each fetch restarts the per-file count at the offset it continues from, so a range
        // answered from byte 500 starts at 500.
        fileBytes = alreadyDownloaded;
        // a file of unknown size counts with the length the server sends
        if (fileSize <= 0 && length > 0) {
            fileSize = alreadyDownloaded + length;
            totalBytes += fileSize;
        }
    }

    @Override
    protected void onBytes(int read) {
        fileBytes += read;
        publishProgress(doneBytes + fileBytes, totalBytes);
    }
}
