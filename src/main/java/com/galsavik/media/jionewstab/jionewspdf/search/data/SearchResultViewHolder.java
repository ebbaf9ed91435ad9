/*
 * Shows one search-result issue (title, formatted date, thumbnail) in a list row and keeps its
 * round download indicator in step with the shared downloader. bind casts the Row to Issue, asks
 * the base class for reading progress, then moves this holder's download listener from the
 * previously bound issue id to the new one, because recycled holders are rebound to other issues.
 * The DownloadCallback methods act only when the reported id equals the bound downloadId, and they
 * update progressLayout; setProgress instead drives the separate progressBar that reading progress
 * feeds. A completed download also takes the pending-paper record out of DownloadStateCache and
 * pushes a success event.
 */
package com.galsavik.media.jionewstab.jionewspdf.search.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download2.DownloadManager2;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadErrorCode;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.Issue;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingPaper;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CleverTapHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ImageHolder;
import com.galsavik.media.jionewstab.jionewspdf.views.RoundProgressLayout;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class SearchResultViewHolder extends SeeAllViewHolder implements DownloadCallback {

    private Context context;
    private RoundProgressLayout progressLayout;
    private ProgressBar progressBar;
    private DownloadManager2 downloadManager;
    /**
     * Starts empty, so the first bind passes an empty id to removeListener before any real id is
     * set.
     */
    private String downloadId = "";
    /**
     * Pending-paper record taken out of DownloadStateCache when this holder sees its download
     * complete; its fields fill the analytics event.
     */
    private PendingPaper downloadRecord;
    private Issue item;
    public SearchResultViewHolder(View view) {
        super(view);
        context = view.getContext();
        // The downloader is captured once here; bind below asks AppController for the downloader
        // again instead of using this field.
        downloadManager = AppController.getInstance().getDownloader();
        // Bar for reading progress, separate from the download indicator looked up in bind.
        progressBar = view.findViewById(R.id.progressbar);

    }

    @Override
    public void bind(Row row, final int position, final ItemClickListener listener, com.galsavik.media.mobile.apps.multirecycler.ItemClickListener bindParams) {

        // The adapter must supply Issue rows; any other Row type throws ClassCastException here.
        item = (Issue) row;
        HelviticaTextView nameView = itemView.findViewById(R.id.txtSearchTitle);
        HelviticaTextView dateView = itemView.findViewById(R.id.txtSearchDate);
        ImageHolder imgView = itemView.findViewById(R.id.imgSearch);
        progressLayout = itemView.findViewById(R.id.downloadProgress);
        nameView.setText(item.getPublicationName());
        dateView.setText(AppUtils.formatDate(item.getDate()));
        imgView.loadImage(item.getThumbnail(), R.drawable.placeholder);
        // Looks up the stored reading progress for this issue; any result arrives through
        // setProgress.
        loadReadProgress(item.getIssueId());
        // The order unregister, set id, register matters: unregistering first still uses the old
        // downloadId, so a recycled holder stops receiving events for the issue it showed before.
        unregisterDownloadListener();
        setDownloadId(String.valueOf(item.getIssueId()));
        registerDownloadListener();
        // The initial state is chosen in order: downloading if the downloader's stopAsset call for
        // this issue id returns true, otherwise downloaded if the issue file exists internally,
        // otherwise none.
        if (AppController.getInstance().getDownloader().stopAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, String.valueOf(item.getIssueId()))) {
            Log.i("FavoriteHolder", "check true" + position);
            progressLayout.setViewState(RoundProgressLayout.STATE_DOWNLOADING);
        } else if (DatabaseHelper.issueFileExistsInternal(context, item.getIssueId())) {
            progressLayout.setViewState(RoundProgressLayout.STATE_DOWNLOADED);
        }
        else {
            progressLayout.setViewState(RoundProgressLayout.STATE_NONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are passed to the listener together with the bound position and this
                // holder.
                listener.onDownloadStateChanged(position, SearchResultViewHolder.this);
            }
        });

    }

    @Override
    public void setProgress(int progress) {
        // Reading progress in percent, supplied by SeeAllViewHolder's cursor callback.
        progressBar.setProgress(progress);
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    private void unregisterDownloadListener() {
        if (downloadId != null) {
            downloadManager.removeListener(downloadId, this, DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
        }
    }
    private void registerDownloadListener() {
        downloadManager.addListener(downloadId, this, DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
    }

    @Override
    public void onStarted(String s) {
        Log.v("Dash", "onDownloadStart");
        // Ignores events for issues this holder no longer shows, and events arriving before any
        // bind while progressLayout is still null.
        if (progressLayout != null && s.equals(downloadId)) {
            progressLayout.setProgress(0);
        }
    }

    @Override
    public void onPaused(String s) {
        Log.v("Dash", "onDownloadRemoved");
        if (progressLayout != null && s.equals(downloadId)) {
            // A pause resets the indicator to the none state, the same as a failure.
            progressLayout.setViewState(RoundProgressLayout.STATE_NONE);
        }
    }

    @Override
    public void onProgress(String s, long downloadedSize, long totalSize) {
        if (progressLayout != null && s.equals(downloadId)) {
            // The state is set on every progress event, so a row bound mid-download switches to
            // downloading on its first update.
            progressLayout.setViewState(RoundProgressLayout.STATE_DOWNLOADING);
            // Skipped when the total size is zero or unknown, which avoids dividing by zero.
            // Example: 3,000,000 of 12,000,000 bytes gives 0.25 * 100 = 25 percent; the float cast
            // keeps the fraction from truncating to 0 before the multiply.
            if (totalSize > 0) {
                int newPercent = (int) (((float) downloadedSize / totalSize) * 100);
                Log.v("Dash", "newPercent" + newPercent);
                progressLayout.setProgress(newPercent);
            }
        }
    }

    @Override
    public void onCompleted(String s, String s1, String s2) {
        if (progressLayout != null && s.equals(downloadId)) {
            progressLayout.setProgress(100);
            progressLayout.setViewState(RoundProgressLayout.STATE_DOWNLOADED);
            // removePendingPaper hands back the cached record for this id, and the event below
            // reads its fields.
            downloadRecord = DownloadStateCache.getInstance().removePendingPaper(s);
            if (!TextUtils.isEmpty(String.valueOf(downloadRecord.getIssueId()))) {
                // Whether this issue was downloaded automatically is sent as part of the event.
                boolean autoDownload = DownloadStateCache.getInstance().loadAutoDownload(itemView.getContext(), downloadRecord.getIssueId());
                CleverTapHelper.getInstance(itemView.getContext()).pushDownloadEvent("Download", downloadRecord.getPublicationName(), downloadRecord.getEditionName(), downloadRecord.getLanguage(), downloadRecord.getIssueDate(), downloadRecord.getCategory(), "Success", downloadRecord.getSource(), autoDownload, downloadRecord.isFavourite());
            }
        }
    }

    @Override
    public void onFailed(String s, String s1, DownloadErrorCode downloadErrorCode) {
        Log.v("Dash", "onDownloadFailed");
        if (progressLayout != null && s.equals(downloadId)) {
            // On failure no partial progress stays shown; the indicator goes back to none.
            progressLayout.setViewState(RoundProgressLayout.STATE_NONE);
        }
    }
}
