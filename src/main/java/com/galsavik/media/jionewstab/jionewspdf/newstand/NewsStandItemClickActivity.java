/*
 * Shows either the publications of one publisher or the issues of one publication for the user's
 * selected date, in a fragment placed in the container. A normal launch reads the extras written
 * by NewsStandFragment.onItemClick and calls loadContent. An intent that carries data and an
 * action goes to the inherited handleIntent, and onParamsParsed takes a parameter map and loads a
 * publication by pubID. Replies reach onSuccess: status 100 adds a NewsStandSeeAllFragment built
 * from the PublicationLoader output, and status 300 puts in a SeeAllEditFragment of issues.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.newstand.loaders.IssueLoader;
import com.galsavik.media.jionewstab.jionewspdf.newstand.loaders.PublicationLoader;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.util.HashMap;

public class NewsStandItemClickActivity extends DeepLinkActivity implements ResponseListener{

    private HelviticaTextView titleView;
    private ProgressDialog progressDialog;
    /**
     * Passed on to the shown fragment together with sourceLabel; both come from extras.
     */
    private boolean seeAll;
    private String fromSource;
    private String sourceLabel;
    /**
     * 0 selects publisher mode and any other value selects publication mode; onParamsParsed sets
     * it to 1.
     */
    protected int isPublisher ;
    protected String publicationId;
    protected String title;
    protected String publisherId;
    protected String pubLang;
    private RelativeLayout toolbarTitleLayout;
    private TextView drawerIcon, searchIcon, calendarIcon,toolbarDate;
    private boolean loading = false;
    private ObservableList<Row> items;
    private PublicationLoader presenter;
    private AppPreferences prefs;
    /**
     * Section heading given to the fragment: the title in publisher mode, empty in publication
     * mode.
     */
    private String sectionTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsstand_item_click_layout);
        prefs = new AppPreferences(this);
        initViews();
        Intent intent = getIntent();
        // The dialog is created before either launch path so that loadPublisher and both callbacks
        // can use it.
        progressDialog = new ProgressDialog(this,R.style.MyTheme);
        if(intent.getData()!=null && intent.getAction()!=null) {
            handleIntent(intent);
        }
        else {
            pubLang = intent.getStringExtra("pubLang");
            publisherId = intent.getStringExtra("publisherID");
            isPublisher = intent.getIntExtra("isPublisher", 0);
            publicationId = intent.getStringExtra("publicationID");
            fromSource = intent.getStringExtra("FromSource");
            title = intent.getStringExtra("title");
            seeAll = intent.getBooleanExtra("ctSeeAll", false);
            // fromSource and sourceLabel are read from the same FromSource extra.
            sourceLabel = intent.getStringExtra("FromSource");
            titleView.setText(""+title);
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
            loadContent();
        }

    }

    private void initViews(){
        AppPreferences appPreferences = new AppPreferences(this);
        // The icon views are drawn in a font from the assets, so single characters are set as
        // their text; the drawer icon acts as a back button.
        Typeface font = Typeface.createFromAsset(getAssets(), "jio_news.ttf");
        toolbarTitleLayout = findViewById(R.id.rlToolbarTilte);
        drawerIcon = findViewById(R.id.txtDrawerIcon);
        searchIcon = findViewById(R.id.txtAppSearch);
        calendarIcon = findViewById(R.id.txtDateCalender);
        toolbarDate = findViewById(R.id.txtToolbarDate);
        calendarIcon.setTypeface(font);
        drawerIcon.setTypeface(font);
        searchIcon.setTypeface(font);
        drawerIcon.setText("B");
        searchIcon.setText("!");
        calendarIcon.setText(">");
        toolbarDate.setText(AppUtils.formatToolbarDate(appPreferences.getUserSelectedDate()));
        toolbarTitleLayout.setClickable(false);
        calendarIcon.setVisibility(View.GONE);
        searchIcon.setVisibility(View.INVISIBLE);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = findViewById(R.id.txtAppTitle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onParamsParsed(HashMap<String, String> initParams) {
        // This method sets publication mode; it needs both pubID and keyword, and if either is
        // missing it calls openHome and loads nothing.
        isPublisher = 1;
        if(initParams.containsKey("pubID")) {
            publicationId = initParams.get("pubID");
            if (initParams.containsKey("keyword")) {
                title = initParams.get("keyword");
                titleView.setText("" + title);
                toolbarDate.setText(AppUtils.formatToolbarDate(prefs.getUserSelectedDate()));
                // This path does not go through loadContent, so presenter and items stay unset and
                // no progress dialog is shown.
                loadPublication();
            } else {
                openHome();
            }
        } else {
            openHome();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void loadContent() {

        titleView.setText(""+ title);
        items = new ObservableList<>();
        // A new PublicationLoader is made for each load; loadPublisher hands it to the request and
        // onSuccess reads the publications back from it.
        presenter = new PublicationLoader(this);
        if(isPublisher == 0) {
            sectionTitle = title;
            loadPublisher(prefs.getUserLanguages());
        }
        else {
            sectionTitle = "";
            loadPublication();
        }
    }

    protected void loadPublication() {


        // The URL is the publication base, then the selected date in API form, a slash and the
        // publication id; a fresh IssueLoader parses it, and the 300 branch of onSuccess casts the
        // result back to that type.
        String apiUrl = ApiUrls.publicationIdUrl+AppUtils.formatApiDate(
                prefs.getUserSelectedDate())+"/"+ publicationId;
        AppController.getInstance().getNetworkManager().getLoader().get(NewsStandItemClickActivity.this,
                new IssueLoader(), apiUrl);

    }

    private void loadPublisher(String pubIds) {

        if(NetworkUtils.isConnected(this)) {
            AppPreferences pref = new AppPreferences(this);
            progressDialog.show();

            // The URL is the latest-publication base, the API-format date, the languages and the
            // publisher id, joined by slashes; the progress dialog is shown only here and is
            // dismissed in either callback.
            String url = ApiUrls.latestPublicationUrl + AppUtils.formatApiDate(pref.getUserSelectedDate()) + "/" + pubIds +"/"+ publisherId;
            AppController.getInstance().getNetworkManager().getLoader()
                    .get(this, presenter, url);
        }else {
            Toast.makeText(this,getResources().getString(R.string.internet_error),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(ResultCallback result) {
        int statusCode = ((ApiResponse)result).getResponseCode();
        progressDialog.dismiss();
        // Status 100 means the publications were parsed into presenter; an empty list only shows a
        // toast.
        if(statusCode == 100) {
            this.items = presenter.getPublications();
            if(items.size() > 0) {
                NewsStandSeeAllFragment bSFragment = new NewsStandSeeAllFragment();
                bSFragment.setSectionInfo(this.sectionTitle, fromSource, false);
                bSFragment.setAccessInfo(this.seeAll, this.sourceLabel);
                bSFragment.setItems(this.items);

                // commitAllowingStateLoss lets the transaction go through even after the activity
                // state has been saved, though it can then be lost on restore.
                this.getSupportFragmentManager().beginTransaction().add(R.id.container, bSFragment).commitAllowingStateLoss();
            }
            else {
                Toast.makeText(NewsStandItemClickActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();

            }
        }
        else if(statusCode == 300) {

            // Status 300 carries issues; this fragment replaces the container without a back-stack
            // entry, so back leaves the activity.
            IssueLoader fragment = (IssueLoader)result;

            SeeAllEditFragment nsBrowseFragment = new SeeAllEditFragment();
            nsBrowseFragment.setAccessInfo(seeAll, sourceLabel);
            nsBrowseFragment.setSectionInfo(this.sectionTitle, fromSource, false);
            nsBrowseFragment.setItems(fragment.getIssues(), false, false);

            this.getSupportFragmentManager().beginTransaction().replace(R.id.container, nsBrowseFragment).commitAllowingStateLoss();

        }
    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        // The dialog is dismissed on both outcomes, and 204 gets its own message.
        progressDialog.dismiss();
        if(errorCode == 204) {
            Toast.makeText(NewsStandItemClickActivity.this, "No Content", Toast.LENGTH_SHORT).show();

        }else {
            Toast.makeText(NewsStandItemClickActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // finish ends the activity directly, and the super call then runs the default back
        // handling.
        finish();
        super.onBackPressed();
    }
}
