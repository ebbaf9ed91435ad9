/*
 * Drives one cell of the my-collections see-all grid: it shows an issue's name, date and cover,
 * and either toggles a selection mark or hands itself to the click listener through
 * onDownloadStateChanged. Each bind moves the holder's download-callback registration to the bound
 * issue id, and the callback methods then update the round progress ring only for that id. A
 * separate linear bar shows reading progress through setProgress. Selection state lives on the
 * CollectionIssue2 row itself, so it survives recycling.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.components.JioImageHolder;
import com.galsavik.media.framework.services.external.download2.DownloadManager2;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadErrorCode;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingPaper;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.CollectionIssue2;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CleverTapHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.views.RoundProgressLayout;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class DownloadableCollectionViewHolder extends SeeAllViewHolder implements DownloadCallback {

    /**
     * Fixed at construction from the adapter; chooses between mark toggling and download-state
     * taps for every bind.
     */
    private boolean selectMode;
    private CollectionIssue2 item;
    private DownloadManager2 downloader;

    /**
     * Id whose listener is currently registered; null until the first CollectionIssue2 bind, which
     * is why unregister checks it.
     */
    private String downloadId;
    private PendingPaper downloadInfo;

    private ProgressBar progressBar;
    /**
     * Looked up in bind rather than the constructor, so it is null before the first bind; every
     * callback checks for that.
     */
    private RoundProgressLayout progressLayout;

    public DownloadableCollectionViewHolder(View itemView, boolean canSelect) {
        super(itemView);
        this.selectMode = canSelect;
        downloader = AppController.getInstance().getDownloader();
        progressBar = itemView.findViewById(R.id.progressbar);
    }

    @Override
    public void bind(final Row row, final int position, final ItemClickListener itemClickListener, final com.galsavik.media.mobile.apps.multirecycler.ItemClickListener clickableListener) {
        final RelativeLayout rl_delete = itemView.findViewById(R.id.reldelete);
        final ImageView imgDelete = itemView.findViewById(R.id.imgdeleteStatus);
        ImageView imgStack = itemView.findViewById(R.id.imgStack);
        JioImageHolder imgPublisherTopNwsPaper = itemView.findViewById(R.id.imgPublisherTopNwsPaper);

        HelviticaTextView txtPublisherTitle = itemView.findViewById(R.id.txtPublisherTitle);
        HelviticaTextView txtPublisherLanguage = itemView.findViewById(R.id.txtPublisherLanguage);
        progressLayout = itemView.findViewById(R.id.downloadProgress);

        if (row instanceof CollectionIssue2) {
            item = (CollectionIssue2) row;
            String id = String.valueOf(item.getIssueId());
            // Starts the read-progress lookup for this issue; that bar is driven separately from
            // the download ring.
            loadReadProgress(Integer.valueOf(id));
            // move the download listener from the previously bound id to this item's id
            unregisterDownloadListener();
            setDownloadId(id);
            registerDownloadListener();
            imgStack.setVisibility(View.GONE);
            // Stack icon and download ring are hidden for every collection issue, whatever the
            // previously bound row left.
            progressLayout.setVisibility(View.GONE);
            txtPublisherTitle.setText(item.getPublicationName());
            txtPublisherLanguage.setText(AppUtils.formatDate(item.getIssueDate()));
            imgPublisherTopNwsPaper.setImage(item.getFilePath(), R.drawable.placeholder);

            // In select mode the delete overlay is shown with the icon matching the row's stored
            // mark; outside it the mark is cleared, so leaving select mode drops earlier choices.
            if (selectMode) {
                rl_delete.setVisibility(View.VISIBLE);

                if ((item).isSelected()) {
                    imgDelete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_selected));
                    item.setSelected(true);
                } else {
                    imgDelete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_cancel));
                    item.setSelected(false);
                }
            } else {
                item.setSelected(false);
            }
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    // Both branches flip the mark, swap the icon and report the position through
                    // onItemRemoved, so the listener hears every toggle, marking and unmarking
                    // alike.
                    if (!item.isSelected()) {
                        imgDelete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_selected));
                        item.setSelected(true);
                        itemClickListener.onItemRemoved(position);
                    } else {
                        imgDelete.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_cancel));
                        item.setSelected(false);
                        itemClickListener.onItemRemoved(position);
                    }

                } else {
                    // Outside select mode the holder passes itself along with the position.
                    itemClickListener.onDownloadStateChanged(position, DownloadableCollectionViewHolder.this);
                }
            }
        });

    }

    @Override
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    private void unregisterDownloadListener() {
        if (downloadId != null) {
            // Listeners are keyed by id and download type; removing the old one stops a recycled
            // holder from receiving another issue's events.
            downloader.removeListener(downloadId, DownloadableCollectionViewHolder.this, DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
        }
    }

    private void registerDownloadListener() {
        downloader.addListener(downloadId, DownloadableCollectionViewHolder.this, DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
    }

    @Override
    public void onStarted(String downloadId) {
        Log.v("Dash", "onDownloadStart");
        // Ignores callbacks for other ids and those arriving before bind has found the ring.
        if (progressLayout != null && downloadId.equals(this.downloadId)) {
            progressLayout.setProgress(0);
        }
    }

    @Override
    public void onPaused(String downloadId) {
        Log.v("Dash", "onDownloadRemoved");
        if (progressLayout != null && downloadId.equals(this.downloadId)) {
            // A pause resets the ring to its idle state, the same state a failure uses.
            progressLayout.setViewState(RoundProgressLayout.STATE_NONE);
        }
    }

    @Override
    public void onProgress(String downloadId, long downloaded, long total) {
        if (progressLayout != null && downloadId.equals(this.downloadId)) {
            progressLayout.setViewState(RoundProgressLayout.STATE_DOWNLOADING);
            // A total of zero or less skips the percentage update; otherwise e.g. 3,500,000 of
            // 10,000,000 bytes gives 35.0, truncated to 35.
            if (total > 0) {
                float percent = ((float) downloaded / total) * 100;
                int newPercent = (int) percent;
                Log.v("Dash", "newPercent" + newPercent);
                progressLayout.setProgress(newPercent);
            }
        }
    }

    @Override
    public void onCompleted(String downloadId, String downloadDir, String title) {
        Log.v("Dash", "onDownloadSuccess BaseClickedViewHolder");
        if (progressLayout != null && downloadId.equals(this.downloadId)) {
            progressLayout.setProgress(100);
            progressLayout.setViewState(RoundProgressLayout.STATE_DOWNLOADED);
            // Takes the paper's pending entry out of the shared cache, then reports a successful
            // download event with its details and the auto-download flag loaded for that paper id.
            downloadInfo = DownloadStateCache.getInstance().removePendingPaper(downloadId);
            if (!TextUtils.isEmpty(String.valueOf(downloadInfo.getPaperId()))) {
                boolean aBoolean = DownloadStateCache.getInstance().loadAutoDownload(itemView.getContext(), downloadInfo.getPaperId());
                CleverTapHelper.getInstance(itemView.getContext()).pushDownloadEvent("Download", downloadInfo.getPublicationName(), downloadInfo.getEditionName(),
                        downloadInfo.getIssueDate(), downloadInfo.getEdition(), downloadInfo.getFilePath(), "Success", downloadInfo.getSource(), aBoolean, downloadInfo.isFavourite());
            }
        }
    }

    @Override
    public void onFailed(String downloadId, String downloadDir, DownloadErrorCode errorCode) {
        Log.v("Dash", "onDownloadFailed");
        if (progressLayout != null && downloadId.equals(this.downloadId)) {
            progressLayout.setViewState(RoundProgressLayout.STATE_NONE);
        }
    }

}
