/*
 * Shows a grid of publications handed in through setItems, and turns a tap on one of them into a
 * request for that publication's issues on the user's selected date. The request goes through the
 * app's network loader with this fragment as listener. A success with response code 300 opens a
 * SeeAllEditFragment that gets this fragment's section and access details and the loaded issues.
 * The setters must run before the view is created, because onViewCreated builds the adapter from
 * items. The toolbar icons it styles belong to the host activity, not to this fragment's layout.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.newstand.adapters.TopNewspaperAdapter;
import com.galsavik.media.jionewstab.jionewspdf.newstand.loaders.IssueLoader;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PublicationVO;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

/**
 * Section and access fields are only carried through. onSuccess hands them on to the next
 * fragment.
 */
public class NewsStandSeeAllFragment extends Fragment implements View.OnClickListener, ResponseListener, ItemClickListener {

    private RecyclerView recyclerView;
    private TopNewspaperAdapter adapter;
    private TextView searchIcon;
    private TextView drawerIcon;

    private HelviticaTextView titleText;

    private TextView calendarIcon;
    private ObservableList<Row> items;
    private String sectionCode;
    private String sectionTitle;
    private boolean premium;
    private String source;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is not attached here (false); the fragment manager adds it to container itself.
        return inflater.inflate(R.layout.see_all_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The font is read from the assets on every view creation. The icon views are looked up in
        // the activity, so an attached activity whose layout has these ids is required.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "jio_news.ttf");
        drawerIcon = getActivity().findViewById(R.id.txtDrawerIcon);
        searchIcon = getActivity().findViewById(R.id.txtAppSearch);
        calendarIcon = getActivity().findViewById(R.id.txtDateCalender);

        drawerIcon.setTypeface(typeface);
        searchIcon.setTypeface(typeface);

        calendarIcon.setTypeface(typeface);

        drawerIcon.setText("B");

        searchIcon.setText("!");

        // Only the search icon gets this fragment as click listener, and onClick reacts only to
        // that id.
        searchIcon.setOnClickListener(this);

        calendarIcon.setText(">");

        titleText = getActivity().findViewById(R.id.txtAppTitle);
        recyclerView = view.findViewById(R.id.recyclerViewSeeAll);

        // The layout manager is set after recyclerView is found at the line above;
        // updateGridLayout would fail on a null view.
        updateGridLayout();
        setupAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(searchIcon.getVisibility() == View.INVISIBLE)
            searchIcon.setVisibility(View.INVISIBLE);
    }


    private void setupAdapter(){
        Log.i("NewsStandPublisher", "setSeeAllAdapter");
        // Takes items as set by setItems. The fragment is passed as ItemClickListener, so taps
        // come back to onItemClick.
        adapter = new TopNewspaperAdapter(this,items,null);
        recyclerView.setAdapter(adapter);

    }

    public void setItems(ObservableList<Row> items){
        this.items=items;
    }

    /**
     * Only code and title are stored; premium arrives through setAccessInfo instead.
     */
    public void setSectionInfo(String sectionCode , String sectionTitle , boolean premiumFlag)
    {
        this.sectionCode = sectionCode;
        this.sectionTitle = sectionTitle;
    }

    public void setAccessInfo(boolean premium , String source)
    {
        this.premium = premium;
        this.source = source;
    }


    @Override
    public void onItemClick(Row row, int position) {

        // The clicked row is looked up again by position in items and cast, so every row in the
        // list must be a PublicationVO.
        PublicationVO vo  = (PublicationVO) items.get(position);
       int publicationId = vo.getPublicationId();
        // When offline, no request is made and only the internet error text is shown.
        if(NetworkUtils.isNetworkAvailable(getContext()))
            downloadPaper(publicationId);
        else
            Toast.makeText(getContext(), getResources().getString(R.string.internet_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDownloadStateChanged(int position, DownloadCallback callback) {
    }

    private void downloadPaper(int publicationId)
    {
        AppPreferences prefs = new AppPreferences(getContext());
        // URL is the base, the formatted selected date, a slash and the id; for id 42 it ends in
        // "/42".
        String url = ApiUrls.publicationIdUrl + AppUtils.formatDate(prefs.getUserSelectedDate()) + "/" + publicationId;
        IssueLoader loader = new IssueLoader();
        // Passing this as listener routes the outcome to onSuccess or onError below.
        AppController.getInstance().getNetworkManager().getLoader().get(this, loader,url);
    }

    @Override
    public void onItemRemoved(int position) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.txtAppSearch:
                Toast.makeText(getContext(),"Coming Soon",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridLayout();
    }

    /**
     * Column count: portrait gives 3 on tablets and 2 on phones, landscape gives 4 and 3.
     */
    public void updateGridLayout() {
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

    @Override
    public void onSuccess(ResultCallback response) {

        ApiResponse resp = (ApiResponse) response;
        // The activity check covers a response that arrives after the fragment has been detached;
        // any other code is ignored.
        if(resp.getResponseCode()== 300 && getActivity() != null) {
            IssueLoader loader = (IssueLoader) response;
            SeeAllEditFragment seeAllFragment = new SeeAllEditFragment();
            seeAllFragment.setSectionInfo(sectionCode, sectionTitle, false);
            seeAllFragment.setAccessInfo(premium, source);
            // Both flags false make the next fragment use its favourites adapter without edit
            // controls.
            seeAllFragment.setItems(loader.getIssues(), false, false);
            // Added to the back stack so Back returns to this grid.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, seeAllFragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onError(String error, int code) {
        // With no context after detach, the error is dropped without a toast.
        if (getContext() == null)
            return;
        // 204 gets its own message; every other code shares the generic one.
        if(code == 204)
            Toast.makeText(getContext(),"No Content",Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
    }
}
