/*
 * Binds one favourites cell, which holds a favourite issue, an empty slot, or a stacked edition
 * group. For a favourite it shows title, language and cover, moves its download-callback
 * registration to the issue id, and sets the round ring to downloading, downloaded or idle. A tap
 * on a favourite records a pending paper in DownloadStateCache and asks PdfOpener to open or fetch
 * the PDF, passing this holder; onSuccess then enqueues the download and stores the favourite
 * record, and onCompleted later takes the pending paper back out to report the event. Read
 * progress comes from a database query handled by ReadProgressCallback.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.components.JioImageHolder;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.external.download2.DownloadManager2;
import com.galsavik.media.framework.services.external.download2.DownloadRequest;
import com.galsavik.media.framework.services.external.download.model.DownloadExistsException;
import com.galsavik.media.framework.services.external.download.model.DownloadInProgressException;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadErrorCode;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingPaper;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.EditionGroup;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteChildVO;
import com.galsavik.media.jionewstab.jionewspdf.subscription.SubscriptionResponse;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CleverTapHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.PdfOpener;
import com.galsavik.media.jionewstab.jionewspdf.views.RoundProgressLayout;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.holder.RowViewHolder;

import java.io.File;

public class FavouriteViewHolder extends RowViewHolder implements DownloadCallback, ApiCallback {

    /**
     * Starts as an empty string rather than null, so the first bind's unregister call runs with
     * that empty id.
     */
    String downloadId = "";
    private EditionGroup stackItem;
    private FavouriteChildVO favourite;
    private RoundProgressLayout progressLayout;
    private PendingPaper downloadInfo;
    /**
     * Set by the last tap on a favourite and read later by onSuccess to build the download
     * request, so a response is tied to the most recent tap.
     */
    private int issueId;
    private ProgressBar progressBar;


    /**
     * Fetched once when the holder is created and used for every listener add and remove.
     */
    private DownloadManager2 downloader = AppController.getInstance().getDownloader();

    public FavouriteViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressbar);

    }
    private void loadReadProgress(int issueId) {
        // Results arrive through ReadProgressCallback, which fills progressBar from the row's page
        // counts.
        new DatabaseHelper().queryIssueById(itemView.getContext(), issueId, new FavouriteViewHolder.ReadProgressCallback());
    }


    @Override
    public void bindItem(final Row row, final int viewPosition, final ItemClickListener clickable, final int viewType) {

        progressLayout = itemView.findViewById(R.id.downloadProgress);
        JioImageHolder imgFavourite = itemView.findViewById(R.id.imgFavorite);
        HelviticaTextView txtFavoriteTitle = itemView.findViewById(R.id.txtFavoriteTitle);
        HelviticaTextView txtFavoriteLanguage = itemView.findViewById(R.id.txtFavoriteLanguage);

        if (row instanceof FavouriteChildVO) {

            RelativeLayout rlNoFavorite = itemView.findViewById(R.id.rlNoFavorite);
            RelativeLayout rlWithFavorite = itemView.findViewById(R.id.rlWithFavorite);
            favourite = (FavouriteChildVO) row;
            // A non-favourite child shows the empty-slot layout and skips the ring and listener
            // setup, so a recycled holder keeps its previous registration.
            if (favourite.isFavourite()) {

                txtFavoriteLanguage.setText(favourite.getLanguage());
                txtFavoriteTitle.setText(favourite.getTitle());
                progressLayout.setVisibility(View.VISIBLE);
                rlNoFavorite.setVisibility(View.GONE);
                rlWithFavorite.setVisibility(View.VISIBLE);
                // The image URL is compared with the literal text null, ignoring case, and that
                // value gets the placeholder drawable instead of a load.
                if(favourite.getImageUrl().equalsIgnoreCase("null")){
                    imgFavourite.setImageDrawable(itemView.getResources().getDrawable(R.drawable.placeholder));
                }else {
                    imgFavourite.loadImage(favourite.getImageUrl(), R.drawable.placeholder);
                }
                // Issue ids are strings here and are parsed to int; a non-numeric id throws
                // NumberFormatException.
                loadReadProgress(Integer.valueOf(favourite.getIssueId()));

                // move the download listener from the previously bound id to this item's id
                unregisterDownloadListener();
                setDownloadId(favourite.getIssueId());
                registerDownloadListener();

                //Check if download is running
                boolean downloading = AppController.getInstance().getDownloader().stopAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, favourite.getIssueId());
                if (downloading) {

                    Log.i("FavoriteHolder", "check true" + viewPosition);
                    progressLayout.setViewState(RoundProgressLayout.STATE_DOWNLOADING);
                } else {
                    //Check if download is already downloaded
                    boolean downloaded = DatabaseHelper.issueFileExistsInternal(itemView.getContext(), Integer.valueOf(favourite.getIssueId()));
                    if (downloaded) {
                        progressLayout.setViewState(RoundProgressLayout.STATE_DOWNLOADED);
                    } else {
                        progressLayout.setViewState(RoundProgressLayout.STATE_NONE);
                    }
                }



            } else {
                rlNoFavorite.setVisibility(View.VISIBLE);
                rlWithFavorite.setVisibility(View.GONE);

            }
        } else if (row instanceof EditionGroup) {
            // Edition groups show the stack badge and hide the ring; their listener registration
            // is left untouched.
            stackItem = (EditionGroup) row;
            ImageView img_stack = itemView.findViewById(R.id.imgStack);
            img_stack.setVisibility(View.VISIBLE);
            imgFavourite.setImage(stackItem.getFilePath(), R.drawable.placeholder);
            txtFavoriteLanguage.setText(stackItem.getEdition());
            txtFavoriteTitle.setText(stackItem.getPublicationName());
            progressLayout.setVisibility(View.GONE);

        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Group taps go straight to the multirecycler click listener; favourite taps are
                // handled here, and empty slots do nothing.
                if (row instanceof EditionGroup) {
                    clickable.onItemClick(itemView, row);
                } else if (row instanceof FavouriteChildVO) {

                    if (favourite.isFavourite()) {
                        Log.i("FavoriteCellViewHolder", "favorite");
                        issueId = Integer.valueOf(favourite.getIssueId());
                        // Builds the pending paper tagged with source My Favourites and the
                        // favourite flag false, and caches it under the issue id so onCompleted
                        // can report it.
                        downloadInfo = new PendingPaper(issueId, favourite.getFilePath(), favourite.getTitle(), favourite.getLanguage(), favourite.getEditionName(), favourite.getPublisherName(), "My Favourites", false);

                        DownloadStateCache.getInstance().addPendingPaper(favourite.getIssueId(), downloadInfo);
                        // The holder is passed twice, once in each callback position; the label
                        // passed here, My Favourites – Newsstand, differs from the source stored
                        // in the pending paper.
                        PdfOpener.getInstance().openOrDownloadPdf((Activity) itemView.getContext(),itemView.getContext(), issueId, favourite.getEdition() + "", favourite.getTitle(), FavouriteViewHolder.this, viewPosition, row
                                , "My Favourites \u2013 Newsstand", false, favourite.getFilePath(),favourite.getNumOfPages(),FavouriteViewHolder.this);

                    }
                }
            }
        });

    }

    @Override
    public void onSuccess(ResultCallback result, int viewPosition) {


        // The result is cast both to SubscriptionResponse and to ApiResponse, so it must be both;
        // only a 200 code whose data reports success goes on to the download.
        SubscriptionResponse subscriptionResponse = (SubscriptionResponse) result;
        DatabaseHelper databaseHelper = new DatabaseHelper();

        if (((ApiResponse)result).getResponseCode() == 200) {

            if (subscriptionResponse.getData().isSuccess()) {

                String userId = AppController.getInstance().getScheduler().getUser().getUserId();
                DownloadRequest request = new DownloadRequest(userId, String.valueOf(issueId),DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
                // Two files go into one request under the issue id: the file URL with flag false
                // and the image URL with flag true.
                request.addFile(favourite.getFileUrl(), -1, false);
                request.addFile(favourite.getImageUrl(), -1, true);
                // In-progress and already-exists exceptions are only printed, and the favourite
                // record below is written either way.
                try {
                    AppController.getInstance().getDownloader().enqueue(request);
                } catch (DownloadInProgressException e) {
                    e.printStackTrace();
                } catch (DownloadExistsException e) {
                    e.printStackTrace();
                }

                // Stores the adapter position on the paper, then inserts the favourite with the
                // response's two keys, the values 1 and 0, and the storage path and
                // external-storage flag from preferences.
                favourite.getPaper().setPosition(viewPosition);
                AppPreferences appPreferences = new AppPreferences(itemView.getContext());
                databaseHelper.insertFavouriteRecord(itemView.getContext(), favourite, subscriptionResponse.getData().getPrivateKey(), subscriptionResponse.getData().getContentKey(), 1, 0, appPreferences.getStoragePath(), appPreferences.isExternalStorage());

            } else {
                // A 200 response without success shows the subscription error; non-200 responses
                // show nothing here.
                AppUtils.showToast(itemView.getContext(), itemView.getContext().getResources().getString(R.string.subscription_error));
            }
        }

    }

    @Override
    public void onError(String errorCode, int viewPosition) {
        // The error code string itself is shown as the toast text.
        Toast.makeText(itemView.getContext(), errorCode, Toast.LENGTH_SHORT).show();
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    private void unregisterDownloadListener() {
        if (downloadId != null) {
            // Removal is keyed by id and type, so events for the previous issue stop reaching this
            // recycled holder.
            downloader.removeListener(downloadId, FavouriteViewHolder.this, DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
        }
    }

    private void registerDownloadListener() {
        downloader.addListener(downloadId, FavouriteViewHolder.this, DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
    }

    @Override
    public void onStarted(String downloadId) {
        Log.v("Dash", "onDownloadStart");
        if (progressLayout != null && downloadId.equals(this.downloadId)) {
            progressLayout.setProgress(0);
        }
    }

    @Override
    public void onPaused(String downloadId) {
        if (progressLayout != null && downloadId.equals(this.downloadId)) {
            progressLayout.setViewState(RoundProgressLayout.STATE_NONE);
        }
    }

    @Override
    public void onProgress(String downloadId, long downloaded, long total) {
        // Only the bound id is handled, and only after bind has found the ring; a total of zero or
        // less leaves the percentage unchanged while the state still switches to downloading.
        if (progressLayout != null && downloadId.equals(this.downloadId)) {
            progressLayout.setViewState(RoundProgressLayout.STATE_DOWNLOADING);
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
        if (progressLayout != null && downloadId.equals(this.downloadId)) {
            progressLayout.setProgress(100);
            progressLayout.setViewState(RoundProgressLayout.STATE_DOWNLOADED);
            downloadInfo = DownloadStateCache.getInstance().removePendingPaper(downloadId);
            // If no pending entry is cached for this id, no event is pushed.
            if (downloadInfo != null) {
                if (!TextUtils.isEmpty(String.valueOf(downloadInfo.getPaperId()))) {
                    boolean aBoolean = DownloadStateCache.getInstance().loadAutoDownload(itemView.getContext(), downloadInfo.getPaperId());
                    CleverTapHelper.getInstance(itemView.getContext()).pushDownloadEvent("Download", downloadInfo.getPublicationName(), downloadInfo.getEditionName(),
                            downloadInfo.getIssueDate(), downloadInfo.getEdition(), downloadInfo.getFilePath(), "Success", downloadInfo.getSource(), aBoolean, downloadInfo.isFavourite());

                }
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

    /**
     * Reads each returned row; for every issue whose .png exists at the download path, or whose
     * file exists internally, the bar is set, so with several rows the last qualifying one wins.
     */
    private class ReadProgressCallback implements CursorCallback {
        @Override
        public void onCursor(Cursor cursor) {
            if (cursor.moveToFirst()) {
                do {
                    int issueId = cursor.getInt(cursor.getColumnIndex("issueId"));
                    // Path is download directory / user id / issue id / issue id.png, e.g. issue
                    // 42 gives the directory, then the user id, then 42/42.png.
                    String filePath = DownloadStateCache.getInstance().loadDownloadPath(itemView.getContext(), issueId) + "/" + AppController.getInstance().getScheduler().getUser().getUserId() + "/" + issueId + "/" + issueId + ".png";
                    File pdfPath = new File(filePath);
                    if (pdfPath.exists() || DatabaseHelper.issueFileExistsInternal(itemView.getContext(), issueId)) {
                        int pagesRead = cursor.getInt(cursor.getColumnIndex("lastReadPage"));
                        int pageCount = cursor.getInt(cursor.getColumnIndex("numOfPages"));
                        // Percentage of pages read, truncated: 12 of 48 gives 25.0, shown as 25; a
                        // page count of 0 with 0 read gives NaN, which the int cast turns into 0.
                        double progress = ((double) pagesRead / pageCount) * 100;
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress((int) progress);
                        Log.i("BaseSeeAllViewHolder", issueId + " pagesRead " + pagesRead + " progress " + progress + " total pages " + pageCount);
                    }


                } while (cursor.moveToNext());

                cursor.close();
            }
        }
    }
}
