/*
 * Shows one section of publications as a grid and opens NewsStandItemClickActivity for a tapped
 * card. Its settings come from setSource, from fragment arguments, or from both. When showMore is
 * set it requests the list from the see-all URL built from the user's selected date, languages and
 * row id; the loader fills a SeeAllResponse, and onSuccess turns its items into a
 * TopNewspaperAdapter. Otherwise it shows the items already held in the given ListRow.
 * onDestroyView drops view and data references, and onSuccess returns early once the view is gone.
 */
package com.galsavik.media.jionewstab.jionewspdf.seeall;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.newstand.NewsStandItemClickActivity;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueCardVO;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.ListRow;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

public class SeeAllFragment extends Fragment implements ResponseListener, com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener {

    private RecyclerView recyclerView;
    private SeeAllAdapter adapter;
    private HelviticaTextView titleView;
    /**
     * Result object given to the loader; the loader fills it and returns it to onSuccess.
     */
    private SeeAllResponse responseData;
    private ObservableList<Row> items, loadedItems;
    private String keyword;
    private int rowId;
    /**
     * Section from setSource; onViewCreated casts it to ListRow, so it must be one.
     */
    private Section seeAllData;
    /**
     * setSource always sets this to true, so the local-items branch in onViewCreated needs a
     * "more" argument of false.
     */
    private boolean showMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values read here replace any rowId, showMore and keyword set earlier by setSource.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // A missing or non-numeric "rowID" makes Integer.valueOf throw NumberFormatException.
            rowId = Integer.valueOf(bundle.getString("rowID"));
            // getBoolean returns false when "more" is absent.
            showMore = bundle.getBoolean("more");
            keyword = bundle.getString("keyword");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.see_all_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = getActivity().findViewById(R.id.txtAppTitle);
        // A null keyword shows as the text "null".
        titleView.setText("" + keyword);
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        recyclerView = view.findViewById(R.id.recyclerViewSeeAll);

        // For layout type 4 nothing is loaded and no adapter or layout manager is set, so the grid
        // stays empty.
        if (rowId != 4) {

            if (showMore) {
                // Loads from the network; the data handed over in seeAllData is not used on this
                // path.
                loadData();
            } else if (seeAllData != null) {
                responseData = new SeeAllResponse(rowId);
                items = ((ListRow) seeAllData).getItems();
                adapter = new TopNewspaperAdapter(items, this, null);
                setupAdapter();
            }
        }

    }


    public void setSource(Section source) {
        rowId = source.getLayoutType();
        showMore = true;
        keyword = source.getTitle();
        seeAllData = source;
    }

    /**
     * Does nothing when detached; with no network it only shows the internet error message.
     */
    private void loadData() {
        if (getActivity() != null) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                AppPreferences prefs = new AppPreferences(getContext());
                responseData = new SeeAllResponse(rowId);
                // Path is seeAllUrl, then the formatted selected date, "/", the user's languages,
                // "/" and rowId; for rowId 3 it ends in "/3".
                String path = ApiUrls.seeAllUrl + AppUtils.formatDate(prefs.getUserSelectedDate()) + "/" + prefs.getUserLanguages() + "/" + rowId;
                // This fragment is the listener and responseData the result, so the loader fills
                // responseData and then calls onSuccess or onError.
                AppController.getInstance().getNetworkManager().getLoader().get(this, responseData, path);
            } else {
                AppUtils.showMessage(getContext(), getResources().getString(R.string.internet_error));
            }
        }
    }

    @Override
    public void onSuccess(ResultCallback resultCallback) {
        // The view can be destroyed before the response arrives; onDestroyView sets recyclerView
        // to null.
        if (recyclerView == null) {
            return;
        }
        // SeeAllResponse always reports 600, so any SeeAllResponse passes this check; a result
        // that is not an ApiResponse makes the cast throw.
        if (((ApiResponse) resultCallback).getResponseCode() == 600) {
            responseData = (SeeAllResponse) resultCallback;

            if (null != responseData) {
                // An empty list keeps whatever grid is already shown and shows no message.
                if (responseData.getItems().size() > 0) {
                    loadedItems = new ObservableList<>();
                    loadedItems = responseData.getItems();
                    adapter = new TopNewspaperAdapter(loadedItems, this, null);
                    setupAdapter();
                }
            } else {
                AppUtils.showMessage(getContext(), getResources().getString(R.string.webservice_failed_msg));
            }
        }
    }


    @Override
    public void onError(String msg, int errorCode) {
        // The context is null once the fragment is detached, so late errors are dropped.
        if (getContext() == null) {
            return;
        }
        // 204 is the HTTP No Content status.
        if (errorCode == 204) {
            Toast.makeText(getContext(), "No Content", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after adapter has been assigned; the layout manager is set before the adapter is
     * attached.
     */
    private void setupAdapter() {
        items = new ObservableList<>();
        updateLayoutManager();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Removal and download-state events are ignored in this grid.
     */
    @Override
    public void onItemRemoved(int position) {

    }

    @Override
    public void onDownloadStateChanged(int position, DownloadCallback callback) {

    }

    /**
     * Rows that are not IssueCardVO still start the activity, with only the ctSeeAll extra.
     */
    @Override
    public void onItemClick(Row row, int position) {
        Intent intent = new Intent(getActivity(), NewsStandItemClickActivity.class);
        if (row instanceof IssueCardVO) {
            intent.putExtra("publicationID", ((IssueCardVO) row).getPubId());
            intent.putExtra("pubLang", ((IssueCardVO) row).getLanguageName());
            intent.putExtra("isPublisher", 1);
            // Id 1 maps to the top newspaper label and id 2 to regional picks; other ids get a
            // FromSource only when keyword matches the international label ignoring case, and
            // keyword must then be non-null.
            if (((IssueCardVO) row).getId() == 1) {
                intent.putExtra("FromSource", getResources().getString(R.string.top_newspaper));
            } else if (((IssueCardVO) row).getId() == 2) {
                intent.putExtra("FromSource", getResources().getString(R.string.regional_picks));
            } else if (keyword.equalsIgnoreCase(getResources().getString(R.string.international_newspaper))) {
                intent.putExtra("FromSource", getResources().getString(R.string.international_newspaper));
            }
            intent.putExtra("title", ((IssueCardVO) row).getPublicationName());
        }

        intent.putExtra("ctSeeAll", true);
        startActivity(intent);
    }


    /**
     * Android calls this only when the activity handles configuration changes itself.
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
     * Clearing recyclerView lets a late onSuccess see the destroyed view and return without
     * touching it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        items = null;
        loadedItems = null;
        recyclerView = null;
        adapter = null;
        responseData = null;
    }

}
