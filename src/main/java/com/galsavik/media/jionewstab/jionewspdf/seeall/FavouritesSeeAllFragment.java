/*
 * Shows a caller-supplied list of favourite issues in a grid and, when a card reports a
 * download-state change, hands that issue to PdfOpener and records it as a pending paper in
 * DownloadStateCache. setFavourites must run before the view is created, because onViewCreated
 * copies its list into the adapter data and reads its title. When PdfOpener answers with a
 * successful subscription, onSuccess queues the thumbnail and PDF downloads for the last selected
 * item, refreshes that card and stores the item with its keys through DatabaseHelper. onStop asks
 * PdfOpener to clear its callback.
 */
package com.galsavik.media.jionewstab.jionewspdf.seeall;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download2.DownloadRequest;
import com.galsavik.media.framework.services.external.download.model.DownloadExistsException;
import com.galsavik.media.framework.services.external.download.model.DownloadInProgressException;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.jionewstab.jionewspdf.subscription.SubscriptionResponse;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiCallback;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingPaper;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteChildVO;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.jionewstab.jionewspdf.utilities.PdfOpener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.util.ArrayList;

/**
 * Grid of favourite issues. openPdf gets this fragment as its listener, so onSuccess
 * and onError are driven by PdfOpener.
 */
public class FavouritesSeeAllFragment extends Fragment implements ApiCallback, com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener {

    /**
     * Pending-paper record for the last selected issue, handed to DownloadStateCache under the
     * issue id string.
     */
    PendingPaper issueDetail;
    private RecyclerView recyclerView;
    /**
     * Data behind the adapter; positions reported by the adapter index into this list.
     */
    private ArrayList<FavouriteChildVO> favourites;
    private FavouriteChildAdapter adapter;
    private String title;
    private HelviticaTextView titleView;
    /**
     * Holds the list from setFavourites until onViewCreated, because the RecyclerView does not
     * exist before then.
     */
    private ArrayList<FavouriteChildVO> pendingFavourites;
    private int selectedId;
    private FavouriteChildVO selectedItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.see_all_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = view.findViewById(R.id.recyclerViewSeeAll);
        // The column count is chosen from the current orientation before the adapter is attached.
        updateLayoutManager();
        // If setFavourites was never called, favourites stays null here.
        this.favourites = pendingFavourites;
        // The title view belongs to the host activity's layout, not this fragment's, so the
        // activity must contain txtAppTitle or setText throws a NullPointerException.
        this.titleView = getActivity().findViewById(R.id.txtAppTitle);
        // Concatenating with "" makes a null title show as the text "null".
        titleView.setText("" + title);
        setupAdapter();
    }


    /**
     * Passes this fragment as the item listener, so card events come back to
     * onDownloadStateChanged and onItemClick; no second listener is given.
     */
    private void setupAdapter() {
        adapter = new FavouriteChildAdapter(favourites, this, null);
        adapter = new FavouriteChildAdapter(favourites, this, null);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Only stores the data; calling it after the view exists does not change the grid, since the
     * adapter is built once in onViewCreated.
     */
    public void setFavourites(ArrayList<FavouriteChildVO> data, String displayTitle) {
        this.title = displayTitle;
        pendingFavourites = data;
    }

    /**
     * Removal events from cards are ignored.
     */
    @Override
    public void onItemRemoved(int position) {

    }

    /**
     * The callback argument is not used; position must be a valid index into favourites.
     */
    @Override
    public void onDownloadStateChanged(int position, DownloadCallback callback) {
        Row row = favourites.get(position);
        // Rows of any other type are ignored.
        if (row instanceof FavouriteChildVO) {
            selectedItem = (FavouriteChildVO) row;
            // selectedItem and selectedId are kept because onSuccess builds the
            // download from them. A second request before the response arrives changes what gets
            // downloaded. Integer.valueOf throws if the issue id is not numeric.
            selectedId = Integer.valueOf(selectedItem.getIssueId());

            // The card position is passed along so that onSuccess can refresh the same card later.
            PdfOpener.getInstance().openPdf(getActivity(), getContext(), selectedId, "" + selectedItem.getTitle(), selectedItem.getPubId(), this, position, selectedItem,
                    "My Favourites \u2013 Newsstand", true, selectedItem.getIssueDate(), selectedItem.getLanguageName());

            // Recorded after openPdf is called; the cache key is the issue id string, while
            // selectedId holds its numeric form.
            issueDetail = new PendingPaper(selectedId, selectedItem.getPublisherName(), selectedItem.getPublicationName(), selectedItem.getCity(), selectedItem.getIssueDate(), selectedItem.getLanguageCode(), "My Favourites", true);
            DownloadStateCache.getInstance().addPendingPaper(selectedItem.getIssueId(),issueDetail);
        }
    }

    /**
     * Plain clicks do nothing here; only download-state events start work.
     */
    @Override
    public void onItemClick(Row row, int position) {
    }

    /**
     * Android calls this only when the activity handles configuration changes itself; otherwise
     * the fragment is recreated and onViewCreated sets the grid.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutManager();
    }

    // Tablets show one more column than phones in each orientation
    public void updateLayoutManager() {
        // Phones get 2 columns in portrait and 3 in landscape; tablets get 3 and 4.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (AppUtils.isTablet(getContext())) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            }

        } else {
            if (AppUtils.isTablet(getContext())) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            }
        }
    }

    /**
     * The response must be both an ApiResponse and a SubscriptionResponse or the casts throw
     * ClassCastException; codes other than 200 are dropped without a message.
     */
    @Override
    public void onSuccess(ResultCallback response, final int position) {
        DatabaseHelper helper = new DatabaseHelper();
        int requestCode = ((ApiResponse) response).getResponseCode();
        SubscriptionResponse subsResponse = (SubscriptionResponse) response;
        if (requestCode == 200) {
            if (subsResponse.getSubscription().isSuccess()) {
                // Sets the application-wide offlineMode flag before the download is queued.
                JioNewsTabApplication.getInstance().offlineMode = true;

                //Scheduling a download
                String storagePath = AppController.getInstance().getScheduler().getSettings().getDownloadPath();
                // The request is named by the issue id held in selectedId, not by the item's
                // publication id.
                String pubId = String.valueOf(selectedId);
                DownloadRequest dlRequest = new DownloadRequest(storagePath, pubId, DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
                dlRequest.addFile(selectedItem.getThumbnailUrl(), -1L, true);
                // Both the thumbnail and the PDF go into the downloader's path; only the thumbnail
                // is optional.
                dlRequest.addFile(selectedItem.getPdfUrl(), -1L, false);
                // Duplicate or running downloads are only printed; the card refresh and database
                // insert below still happen either way.
                try {
                    AppController.getInstance().getDownloader().enqueue(dlRequest);
                } catch (DownloadInProgressException dipe) {
                    dipe.printStackTrace();
                } catch (DownloadExistsException dee) {
                    dee.printStackTrace();
                }

                // Position comes back from the openPdf round trip, so it names the card that
                // started the request.
                adapter.notifyItemChanged(position);

                AppPreferences prefs = new AppPreferences(getContext());
                // Saves the selected item with the subscription's private and content keys, plus
                // the storage path and external-storage flag from preferences.
                helper.insertFavouriteRecord(getContext(), selectedItem, subsResponse.getSubscription().getPrivateKey(), subsResponse.getSubscription().getContentKey(), 1, 0, prefs.getStoragePath(), prefs.isExternalStorage());
            } else {
                // A 200 response whose subscription did not succeed shows the subscription error
                // instead of downloading.
                AppUtils.showMessage(getActivity(), getResources().getString(R.string.subscription_error));
            }
        }
    }

    /**
     * Shows the message as a short toast; errorCode is ignored.
     */
    @Override
    public void onError(String errmsg, int errorCode) {
        Toast.makeText(getContext(), errmsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the listener registration that openPdf made in onDownloadStateChanged.
        PdfOpener.getInstance().clearCallback();
    }
}
