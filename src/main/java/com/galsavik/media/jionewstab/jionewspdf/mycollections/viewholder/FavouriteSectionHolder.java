/*
 * Binds a favourites section and, for a FavouriteRow, starts a once-a-day chain that downloads the
 * favourite issues one after another. Binding stores the row, its item list, its adapter and one
 * favourite in fields that the later callbacks read, so bindSection must run before any callback.
 * Control goes from loadDataForToday to fetchFavourites, the network check, onNetworkResult,
 * PdfOpener.autoDownloadPaper and onSuccess. onSuccess queues the download, saves a database
 * record and asks PdfOpener for the next index with this holder as the callback again. A
 * PlaceholderRow gets a plain horizontal list instead.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.download2.DownloadRequest;
import com.galsavik.media.framework.services.external.download.model.DownloadExistsException;
import com.galsavik.media.framework.services.external.download.model.DownloadInProgressException;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingPaper;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteChildVO;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteRow;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PlaceholderRow;
import com.galsavik.media.jionewstab.jionewspdf.response.FavouriteResponse;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNetworkChecker;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.PdfOpener;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.mobile.apps.multirecycler.ItemSelectListener;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.adapter.RowAdapter;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;
import com.galsavik.media.mobile.apps.multirecycler.holder.SectionViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FavouriteSectionHolder extends SectionViewHolder implements ApiCallback, JioNetworkChecker.NetworkCheckListener,
        ItemClickListener {

    private RecyclerView recyclerView;
    private ObservableList<Row> items;
    private RowAdapter adapter;
    private boolean firstLoad = true;
    /**
     * The favourite being handled. It is set at bind from getRows(), replaced in onSuccess from
     * getItems() at the callback's index, and read by onNetworkResult to start the chain.
     */
    private FavouriteChildVO favourite;
    private FavouriteRow section;
    /**
     * Index used at bind and for the first download. Nothing in this class assigns it, so it keeps
     * its default of 0 and the chain begins at the first favourite.
     */
    private int position;
    private FavouriteResponse dataResponse;

    public FavouriteSectionHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.publisherRecyclerView);
        dataResponse = new FavouriteResponse();
    }

    @Override
    public void bindSection(final Section sectionInfo, ViewFactory itemFactory, ItemClickListener itemClickListener, final ItemSelectListener itemSelectListener,
                            boolean enableMore, int maxItems) {
        TextView txtNewStandHead = itemView.findViewById(R.id.txtNewstandHeader);
        TextView txtMost = itemView.findViewById(R.id.txtMoreButton);
        final RelativeLayout relativeLayout = itemView.findViewById(R.id.rlHeader);
        // This is found under the same id as txtMost, so both names refer to one view. Hiding it
        // here also hides the button that gets the see-all click listener below.
        HelviticaTextView helviticaTextView = itemView.findViewById(R.id.txtMoreButton);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (sectionInfo instanceof FavouriteRow) {
            section = (FavouriteRow) sectionInfo;
            items = section.getItems();
            // The adapter comes from the section and is given the caller's ItemClickListener, not
            // this holder.
            adapter = section.createAdapter(itemFactory, itemClickListener);
            // Taken from getRows(), while the download chain in onSuccess reads
            // getItems(). Only this row's paid flag decides whether the "more" button shows.
            // Header and list are visible either way.
            favourite = (FavouriteChildVO) section.getRows().get(position);
            if (favourite.isPaid()) {
                recyclerView.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
                helviticaTextView.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                helviticaTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);

            txtNewStandHead.setText(section.getTitle());
            txtMost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens SeeAllActivity with the section title under "title" and the full row
                    // list under "favoriteVO".
                    Intent intent = new Intent(itemView.getContext(), SeeAllActivity.class);
                    intent.putExtra("title", sectionInfo.getTitle());
                    intent.putExtra("favoriteVO", sectionInfo.getRows());
                    itemView.getContext().startActivity(intent);
                }
            });
            // This runs on every bind of a FavouriteRow. The date check inside stops repeated
            // binds from restarting the download chain more than once a day.
            loadDataForToday();
        } else if (sectionInfo instanceof PlaceholderRow) {
            PlaceholderRow placeholderRow = (PlaceholderRow) sectionInfo;
            if (placeholderRow.getRows().size() > 0) {
                RowAdapter rowAdapter = new RowAdapter(placeholderRow.getRows(), itemFactory, 4, itemClickListener);
                txtNewStandHead.setText(itemView.getResources().getString(R.string.my_favourite));
                relativeLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(rowAdapter);
            } else {
                relativeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            txtMost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemSelectListener.onItemSelected(sectionInfo);
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, Row row) {

    }


    private void loadDataForToday() {
        // When offline, no date is stored and only the internet error message shows, so the next
        // bind that has a network tries again.
        if (NetworkUtils.isNetworkAvailable(itemView.getContext())) {
            String today = todayDateString();
            // Fetch at most once a day unless a refresh was requested
            if (!(JioNewsTabApplication.store.getStoredValue(today).equals(today)) || JioNewsTabApplication.getInstance().needsRefresh) {
                JioNewsTabApplication.getInstance().needsRefresh = false;
                JioNewsTabApplication.store.saveValue(today);
                fetchFavourites();
            }
        } else {
            AppUtils.showMessage(itemView.getContext(), itemView.getContext().getResources().getString(R.string.internet_error));
        }
    }

    private String todayDateString() {
        // The pattern has day, month and year but no time, so every call within one calendar day
        // gives the same key.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        return formatter.format(date);
    }

    private void fetchFavourites() {
        JioNetworkChecker checker = new JioNetworkChecker(this);
        checker.checkJioNetwork();
    }

    @Override
    public void onSuccess(final ResultCallback resultCallback, int position) {
        final DatabaseHelper db = new DatabaseHelper();

        // The result must be a FavouriteResponse that also implements ApiResponse; the casts throw
        // otherwise.
        FavouriteResponse response = (FavouriteResponse) resultCallback;

        // Any response code other than 200 ends the chain silently.
        if (((ApiResponse) resultCallback).getResponseCode() == 200) {

            if (response.getData().isSuccess()) {
                favourite = (FavouriteChildVO) section.getItems().get(position);
                // The PendingPaper describes this issue with the fixed label "My Favourites" and
                // is cached under the favourite id before the download is queued.
                PendingPaper issue = new PendingPaper(Integer.valueOf(favourite.getId()),
                        favourite.getPublicationName(),
                        favourite.getEdition(),
                        favourite.getFilePath(),
                        favourite.getIssueDate(),
                        favourite.getEditionId(),
                        "My Favourites", false);

                DownloadStateCache.getInstance().cacheIssue(favourite.getId(), issue);

                String userId = AppController.getInstance().getScheduler().getUserInfo().getUserId();

                // The request names the signed-in user and the favourite id. It gets two files,
                // the issue file and the preview image, which differ only in the boolean passed to
                // addFile.
                DownloadRequest request = new DownloadRequest(userId,
                        String.valueOf(favourite.getId()),
                        DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);

                request.addFile(favourite.getFileUrl(), -1l, false);
                request.addFile(favourite.getPreviewImageUrl(), -1l, true);

                // If the download is already in progress or already exists, only a stack trace is
                // printed; the adapter update, database insert and next step still run.
                try {
                    AppController.getInstance().getDownloader().enqueue(request);
                } catch (DownloadInProgressException e) {
                    e.printStackTrace();
                } catch (DownloadExistsException e) {
                    e.printStackTrace();
                }

                adapter.notifyItemChanged(position);
                // A preview URL that is the literal text "null", in any letter case, is stored as
                // an empty string instead.
                if (favourite.getPreviewImageUrl().equalsIgnoreCase("null")) {
                    favourite.setPreviewImageUrl("");
                }
                AppPreferences preferences = new AppPreferences(itemView.getContext());
                db.insertFavouriteRecord(itemView.getContext(), favourite, response.getData().getPrivateKey(),
                        response.getData().getContentKey(), 1, 1, preferences.getStoragePath(),
                        preferences.isExternalStorage());

                // Continue with the next favourite in the list
                if (position < (items.size() - 1)) {
                    // Example with three items: the callback for index 0 requests index 1, and
                    // index 1 requests index 2. At index 2 the test 2 < 2 fails and the chain
                    // stops.
                    int newPosition = position + 1;
                    PdfOpener.getInstance().autoDownloadPaper(itemView.getContext(),
                            Integer.valueOf(((FavouriteChildVO) section.getItems().get(newPosition)).getId()),
                            this,
                            newPosition);
                }


            } else {
                // A response that is not marked successful shows the subscription error and stops
                // the chain at this index.
                AppUtils.showMessage(itemView.getContext(), itemView.getContext().getResources().getString(R.string.subscription_error));

            }
        }
    }

    @Override
    public void onError(String message, int position) {
        // Errors only show a short toast and the chain does not resume, so the remaining
        // favourites wait for the next allowed fetch.
        Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkResult(boolean isJioNetwork) {

        if (isJioNetwork) {
            // Uses the favourite stored at bind time, with the position field as the first index;
            // onSuccess then walks forward from there.
            PdfOpener.getInstance().autoDownloadPaper(itemView.getContext(),
                    Integer.valueOf(favourite.getId()), this, position);


        } else {
            // Off that network nothing is downloaded. Today's date was already saved, though, so
            // the fetch is not retried until the date changes or needsRefresh is set.
            AppUtils.showMessage(itemView.getContext(), itemView.getContext().getResources().getString(R.string.is_Jio_network_error));
        }
    }
}
