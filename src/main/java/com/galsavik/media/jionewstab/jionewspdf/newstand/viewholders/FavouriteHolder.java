/*
 * Shows one issue cell with a cover, a title, a date or language line, a read-progress bar and a
 * round download indicator, and keeps that indicator in step with the shared download manager.
 * bind reads the issue id from whichever of three row types it gets. It then moves this holder's
 * download listener from the previously bound id to the new one, so callbacks follow the cell as
 * the recycler reuses it. Each DownloadCallback method acts only when its id equals the stored
 * downloadId, so events for an issue the cell no longer shows are dropped. A tap hands the
 * position and the holder itself to the click listener.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download2.DownloadManager2;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadErrorCode;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingPaper;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.CollectionIssue2;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteChildVO;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueVO;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CleverTapHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ImageHolder;
import com.galsavik.media.jionewstab.jionewspdf.views.RoundProgressLayout;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

/**
 * This viewholder is used to load image, download option and issue abouts
 */
public class FavouriteHolder extends SeeAllViewHolder implements DownloadCallback {

    private HelviticaTextView titleView;
    private HelviticaTextView languageView;
    private ImageHolder publisherImage;
    private ImageView stackImage;
    private ProgressBar progressBar;
    /**
     * Shared downloader taken from AppController; every holder registers on it under the id of the
     * issue it shows.
     */
    private DownloadManager2 downloadManager;
    /**
     * Id of the issue this holder currently listens for. bind replaces it, and every download
     * callback compares its own id against it.
     */
    private String downloadId = "";
    /**
     * Round download indicator. bind chooses its first state, and the download callbacks move it
     * from then on.
     */
    private RoundProgressLayout downloadProgress;

    /**
     * Views and the download manager are looked up once per holder. bind only refills them, so
     * anything a bind changes has to be set again on every bind.
     */
    public FavouriteHolder(View itemView) {
        super(itemView);
        stackImage = itemView.findViewById(R.id.imgStack);
        publisherImage = itemView.findViewById(R.id.imgPublisherTopNwsPaper);
        titleView = itemView.findViewById(R.id.txtPublisherTitle);
        languageView = itemView.findViewById(R.id.txtPublisherLanguage);
        downloadManager = AppController.getInstance().getDownloader();
        progressBar = itemView.findViewById(R.id.progressbar);
        downloadProgress = itemView.findViewById(R.id.downloadProgress);
    }

    /**
     * this method is use to load image, title and subtitle
     * row: value of data object
     * position: position of item
     * itemClickListener: we can handle click of view by listener
     * childClickListener: we can handle click of child view by listener
     */
    @Override
    public void bind(final Row row, final int position, final com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener itemClickListener, ItemClickListener childClickListener) {
        String issueImg = "";
        String issueId = "";
        String pubName = "";
        // bind expects one of these three row types. The id it yields must parse as an integer
        // for loadReadProgress and the file lookup below.
        if (row instanceof IssueVO) {
            IssueVO issue = (IssueVO) row;
            issueImg = issue.getThumbnail();
            issueId = "" + issue.getIssueId();
            pubName = issue.getPublicationName();
            languageView.setText(issue.getLanguage());

        } else if (row instanceof CollectionIssue2) {
            CollectionIssue2 collectionIssue2 = (CollectionIssue2) row;
            // ProgressLayout here
            downloadProgress.setVisibility(View.GONE);
            issueImg = collectionIssue2.getFilePath();
            issueId = "" + collectionIssue2.getIssueId();
            pubName = collectionIssue2.getPublicationName();
            languageView.setText(AppUtils.formatDate(collectionIssue2.getIssueDate()));
        } else if (row instanceof FavouriteChildVO) {
            FavouriteChildVO favourtieChildVO = (FavouriteChildVO) row;
            issueImg = favourtieChildVO.getThumbnail();
            issueId = favourtieChildVO.getIssueId();
            pubName = favourtieChildVO.getPublicationName();
            // Favourite rows show the ring again, because a recycled holder may have hidden it
            // while bound to a collection row.
            downloadProgress.setVisibility(View.VISIBLE);
            languageView.setText(AppUtils.formatDate(favourtieChildVO.getIssueDate()));
        }

        stackImage.setVisibility(View.GONE);
        titleView.setText(pubName);
        publisherImage.loadImage(issueImg, R.drawable.placeholder);
        loadReadProgress(Integer.valueOf(issueId));
        // Move the download listener from the previously bound issue to this one
        unregisterDownloadListener();
        // The id must be stored before registering, since registerDownloadListener and every
        // callback read this field.
        setDownloadId(issueId);
        registerDownloadListener();
        // The first ring state is chosen in order. If stopAsset returns true for this id, the ring
        // shows downloading. Otherwise an issue file already stored internally shows downloaded,
        // and anything else shows none. Later callbacks override this choice.
        if (downloadManager.stopAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, String.valueOf(issueId))) {
            Log.i("FavoriteHolder", "check true" + position);
            downloadProgress.setViewState(RoundProgressLayout.STATE_DOWNLOADING);
        } else {
            if (DatabaseHelper.issueFileExistsInternal(itemView.getContext(), Integer.valueOf(issueId))) {
                downloadProgress.setViewState(RoundProgressLayout.STATE_DOWNLOADED);
            } else {
                downloadProgress.setViewState(RoundProgressLayout.STATE_NONE);
            }
        }
        // A new listener is set on each bind, so the captured position and listener always match
        // the row now shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder itself is passed along so the listener can act on this row, for
                // example through setProgress.
                itemClickListener.onDownloadStateChanged(position, FavouriteHolder.this);
            }
        });
    }

    @Override
    public void setProgress(int readIssuePer) {
        // Makes the read bar visible, then sets its value; readIssuePer is passed to the bar
        // unchanged.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(readIssuePer);
    }

    private void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    private void unregisterDownloadListener() {
        // Removal uses the same download type as registration, so it detaches exactly the listener
        // added for the previous id.
        if (downloadId != null) {
            downloadManager.removeListener(downloadId, this, DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
        }
    }

    private void registerDownloadListener() {
        downloadManager.addListener(downloadId, this, DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
    }

    @Override
    public void onStarted(String downloadId) {
        Log.v("Dash", "onDownloadStart");
        // Resets the ring to zero only for this issue; a holder recycled to another issue ignores
        // the event.
        if (downloadProgress != null && downloadId.equals(this.downloadId)) {
            downloadProgress.setProgress(0);
        }
    }

    @Override
    public void onPaused(String downloadId) {
        Log.v("Dash", "onDownloadRemoved" + downloadId);
        if (downloadProgress != null && downloadId.equals(this.downloadId)) {
            // A paused download puts the ring back in the none state, the same state as an issue
            // never downloaded.
            downloadProgress.setViewState(RoundProgressLayout.STATE_NONE);
        }
    }

    @Override
    public void onProgress(String downloadId, long downloadedBytes, long totalBytes) {
        if (downloadProgress != null && downloadId.equals(this.downloadId)) {
            // Every progress event forces the downloading state, which also moves a cell out of
            // the none state bind may have chosen.
            downloadProgress.setViewState(RoundProgressLayout.STATE_DOWNLOADING);
            // The percent is downloaded over total, times 100, cut to an int: 512 of 2048 bytes
            // gives 0.25 × 100 = 25. A zero total skips the update and leaves the last percent
            // shown.
            if (totalBytes > 0) {
                int newPercent = (int) (((float) downloadedBytes / (float) totalBytes) * 100);
                Log.v("Dash", "newPercent" + newPercent);
                downloadProgress.setProgress(newPercent);
            }
        }
    }

    @Override
    public void onCompleted(String downloadId, String s1, String s2) {
        if (downloadProgress != null && downloadId.equals(this.downloadId)) {
            // Completion pins the ring at 100 and switches it to downloaded before the event is
            // reported.
            downloadProgress.setProgress(100);
            downloadProgress.setViewState(RoundProgressLayout.STATE_DOWNLOADED);

            // The pending record for this id is taken out of the cache. Its fields, together with
            // the issue's auto-download flag, are pushed through CleverTapHelper as a successful
            // download event.
            PendingPaper paperDownloadVO = DownloadStateCache.getInstance().removePendingPaper(downloadId);
            if (!TextUtils.isEmpty(String.valueOf(paperDownloadVO.getIssueId()))) {
                boolean isAutoDownload = DownloadStateCache.getInstance().loadAutoDownload(itemView.getContext(),
                        paperDownloadVO.getIssueId());
                CleverTapHelper.getInstance(itemView.getContext()).pushDownloadEvent("Download",
                        paperDownloadVO.getPublicationName(), paperDownloadVO.getIssueDate(),
                        paperDownloadVO.getLanguage(), paperDownloadVO.getCategory(), paperDownloadVO.getEdition(),
                        "Success", paperDownloadVO.getDownloadSource(), isAutoDownload, paperDownloadVO.isFavourite());
            }
        }
    }

    @Override
    public void onFailed(final String downloadId, String message, DownloadErrorCode errorCode) {
        Log.v("Dash", "onDownloadFailed " + message);
        // A failure returns the ring to the none state, just as a pause does.
        if (downloadProgress != null && downloadId.equals(this.downloadId)) {
            downloadProgress.setViewState(RoundProgressLayout.STATE_NONE);
        }
    }
}
