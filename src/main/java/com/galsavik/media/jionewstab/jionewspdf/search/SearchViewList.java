/*
 * Runs a search screen for newspaper editions. Typed text is sent to a suggestion loader, and the
 * suggestions appear in a list. Picking a suggestion, or opening a deep link with keyword and
 * editionID, requests that edition's issues through a result loader, and the issues fill a grid.
 * Both loaders report back through onSuccess and onError, which tell the two kinds of answer apart
 * by response code. The fields hasResults, resultCount, resultsShown and currentKeyword are shared
 * across these steps and feed the search event pushed on back, on the keyboard action and on item
 * selection. Taps on issue rows come back through onItemDownload and onDownloadStateChanged to
 * queue or open the PDF.
 */
package com.galsavik.media.jionewstab.jionewspdf.search;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.analytics.Analytics;
import com.galsavik.media.analytics.core.AnalyticsEvent;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download2.DownloadRequest;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.framework.services.external.download.model.DownloadExistsException;
import com.galsavik.media.framework.services.external.download.model.DownloadInProgressException;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.Issue;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingPaper;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemListener;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.search.data.EditionSuggestionLoader;
import com.galsavik.media.jionewstab.jionewspdf.search.data.SearchResultLoader;
import com.galsavik.media.jionewstab.jionewspdf.search.data.SearchSuggestion;
import com.galsavik.media.jionewstab.jionewspdf.search.results.SearchHintAdapter;
import com.galsavik.media.jionewstab.jionewspdf.search.results.SearchResultAdapter;
import com.galsavik.media.jionewstab.jionewspdf.search.views.WrapContentLinearLayoutManager;
import com.galsavik.media.jionewstab.jionewspdf.response.ApiResult;
import com.galsavik.media.jionewstab.jionewspdf.response.ResultHandler;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CleverTapHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.jionewstab.jionewspdf.utilities.PdfOpener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchViewList extends DeepLinkActivity
        implements View.OnClickListener, ResponseListener, ItemListener, ItemClickListener {

    /**
     * Log tag used by onConfigurationChanged.
     */
    private static String TAG = "SearchView";

    /*Views*/
    private TextView headerText;
    private TextView cancelText;
    private TextView backText;
    private ListView searchListView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SearchResultAdapter resultAdapter;
    private InputMethodManager inputMethodManager;
    private EditText searchEditText;
    private ProgressDialog progressDialog;
    private Toast toast;
    private DatabaseHelper dbHelper;

    /*Layouts*/
    private LinearLayout searchHintLayout;
    private RelativeLayout listViewLayout;
    private RelativeLayout noDataLayout;
    private LinearLayout mainLayout;

    /*Custom Variables*/
    private Typeface typeface;
    /**
     * Holds the current suggestion list. It is replaced by the suggestion loader's list on every
     * suggestion answer, and openSuggestion indexes into it by list position.
     */
    private ArrayList<SearchSuggestion> suggestions;
    private SearchHintAdapter hintAdapter;
    private SearchResultLoader resultsLoader;
    /**
     * Rows shown in the result grid, taken from the result loader. onItemDownload and
     * onDownloadStateChanged cast the row at a position to Issue, so every row here must be an
     * Issue.
     */
    private ObservableList<Row> resultItems;
    private EditionSuggestionLoader suggestionLoader;
    /**
     * Set only while onSuccess writes the chosen keyword back into the search box, so the watcher
     * does not treat that write as typing and fetch suggestions again.
     */
    private boolean ignoreTextChange;
    // Paper details registered as pending while its download is requested
    private PendingPaper pendingArticleParams;
    /**
     * The search tracking fields below are reported in each search event. onError and an empty
     * suggestion answer reset them to "", false, false and 0.
     */
    private String currentKeyword = "";
    private boolean hasResults = false;
    private boolean resultsShown = false;
    private int resultCount = 0;
    /**
     * Passed to PdfOpener and stored in each PendingPaper.
     */
    private String searchHintText = "Search";

    /**
     * Every edit of the search box, including the ones made in code with setText, ends up in
     * onQueryChanged with the trimmed text.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String searchText = searchEditText.getText().toString().trim();
            onQueryChanged(searchText);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before handleLaunchIntent, because a deep link search uses the views
        // and resultsLoader that initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchview_list);

        initViews();

        handleLaunchIntent(getIntent());


        // Picks the grid width. Portrait on a screen narrower than 600dp gets 2 columns, and wider
        // portrait screens use the application's configured count. Landscape gets 4 columns on a
        // tablet and 3 otherwise. onConfigurationChanged repeats the same choice.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            if (AppUtils.getScreenWidthDp(this) < 600)
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            else
                recyclerView.setLayoutManager(new GridLayoutManager(this, JioNewsTabApplication.getInstance().getGridColumnCount()));
        } else {

            if (AppUtils.isTablet(this)) {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to an already running instance is handled the same way as the launching
        // one.
        handleLaunchIntent(intent);
    }

    @Override
    protected void onParamsParsed(HashMap<String, String> params) {

    }

    /**
     * Parses the query part of a deep link by hand. For example, "?keyword=times&editionID=12"
     * yields {keyword=times, editionID=12}. A pair that does not split into exactly two parts
     * sends the user home, as with "a=b=c" or "keyword=" (Java's split drops the trailing empty
     * part). A link without "?" is ignored.
     */
    private void handleLaunchIntent(Intent i) {
        Uri deepLink = i.getData();
        if (deepLink != null) {
            String link = deepLink.toString();
            HashMap<String, String> params = new HashMap<>();
            if (link.contains("?")) {
                String query = link.substring(link.indexOf("?") + 1, link.length());
                String rawParams[] = query.split("&");

                for (int counter = 0; counter < rawParams.length; counter++) {
                    String s = rawParams[counter];
                    String likeParam[] = s.split("=");
                    if (likeParam.length != 2) {
                        openHome();
                        return;
                    }
                    params.put(likeParam[0], likeParam[1]);
                }

                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }

                // Both keys are required. Any extra keys are parsed but never used.
                if (!params.containsKey("keyword") || !params.containsKey("editionID")) {
                    openHome();
                    return;
                }
                searchFromLink(params);
            }
        }
    }

    /**
     * Starts the same edition results request as openSuggestion, but takes the keyword and edition
     * from the link. The answer arrives in onSuccess through resultsLoader, which shows the grid
     * and writes currentKeyword back into the search box.
     */
    private void searchFromLink(HashMap<String, String> params) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            currentKeyword = params.get("keyword");
            // editionID must be a plain decimal integer; any other value sends the user home.
            int editionID;
            try {
                editionID = Integer.valueOf(params.get("editionID"));
            } catch (NumberFormatException e) {
                openHome();
                return;
            }
            // The list is hidden and the text cleared before the request. Clearing the text makes
            // the watcher see an empty query, which detaches the suggestion adapter.
            searchListView.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.GONE);
            searchEditText.setSelection(searchEditText.getText().length());

            headerText.setText("");
            searchEditText.setText("");
            searchEditText.clearFocus();

            /*Fetching search result*/

            AppController.getInstance().getNetworkManager().getLoader()
                    .get(SearchViewList.this, resultsLoader, ApiUrls.editionShowUrl + editionID);
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        } else {
            AppUtils.showMessage(this, getResources().getString(R.string.internet_error));
        }

    }

    @SuppressLint("InflateParams")
    private void initViews() {


        suggestions = new ArrayList<>();
        dbHelper = new DatabaseHelper();
        suggestionLoader = new EditionSuggestionLoader();
        resultsLoader = new SearchResultLoader();
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        Toolbar toolbar = findViewById(R.id.dialog_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type at once into the focused search box.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        typeface = Typeface.createFromAsset(getAssets(), "jio_news.ttf");

        recyclerView = findViewById(R.id.search_recyclerview);
        layoutManager = new WrapContentLinearLayoutManager(SearchViewList.this, 3);
        headerText = findViewById(R.id.txtHeader);
        cancelText = findViewById(R.id.txtCancel);
        cancelText.setTypeface(typeface);

        backText = findViewById(R.id.txtBack);
        backText.setTypeface(typeface);

        searchListView = findViewById(R.id.search_list_view);
        searchHintLayout = findViewById(R.id.llSearchHintMessage);
        searchHintLayout.setVisibility(View.VISIBLE);
        listViewLayout = findViewById(R.id.rlListView);
        noDataLayout = findViewById(R.id.rlNoData);
        mainLayout = findViewById(R.id.llmain);
        noDataLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);


        searchEditText = findViewById(R.id.edSearch);
        searchEditText.requestFocus();
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's done, next or search action, or a physical Enter key, records a
                // search event with the current tracking fields and the raw box text, then hides
                // the keyboard. Returning false still lets the widget's default action handling
                // run.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    CleverTapHelper.getInstance(getApplicationContext()).
                            pushSearchEvent("Search", hasResults, resultCount,
                                    resultsShown, currentKeyword, "",
                                    "", searchEditText.getText().toString());
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                }
                return false;
            }
        });

        cancelText.setOnClickListener(this);
        backText.setOnClickListener(this);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSuggestion(position);
            }
        });

    }

    /**
     * Handles a tap on suggestion i. It records the keyword, reports a search event with the
     * suggestion count as the result count, clears and hides the list, and requests that
     * suggestion's edition. A progress dialog that cannot be cancelled blocks the screen until
     * onSuccess or onError dismisses it.
     */
    private void openSuggestion(final int i) {
        if (NetworkUtils.isNetworkAvailable(SearchViewList.this)) {
            currentKeyword = suggestions.get(i).getText();
            SearchSuggestion searchSuggestion = suggestions.get(i);
            // resultCount here counts the suggestions, not the issues that the request will
            // return.
            resultCount = suggestions.size();

            CleverTapHelper.getInstance(this).pushSearchEvent("Search", true, suggestions.size(),
                    true, currentKeyword, currentKeyword + "",
                    "", searchEditText.getText().toString());
            searchListView.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.GONE);
            searchEditText.setSelection(searchEditText.getText().length());

            headerText.setText("");
            searchEditText.setText("");
            searchEditText.clearFocus();

            /*Fetching search result*/

            AppController.getInstance().getNetworkManager().getLoader()
                    .get(SearchViewList.this, resultsLoader, ApiUrls.editionShowUrl + suggestions.get(i).getEditionId());
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        } else {
            AppUtils.showMessage(SearchViewList.this, getResources().getString(R.string.internet_error));
        }


    }

    /**
     * Decides whether the typed text triggers a suggestion fetch. Text of three or more characters
     * with no digits fetches, so "abc" fetches. Text containing any digit only shows a toast, so
     * "ab1" shows a toast. Text of two characters or fewer, such as "ab", removes the adapter and
     * hides the list.
     */
    private void onQueryChanged(String query) {
        if (query.length() > 5) {
            query = query.substring(0, 4);
        }
        Log.v("EDITSEARCH", query + " " + query.length());
        if (query.length() > 2) {
            // Skips fetching while onSuccess is writing the chosen keyword back into the box.
            if (ignoreTextChange == false) {
                if (!query.matches(".*\\d+.*")) {
                    listViewLayout.setVisibility(View.GONE);
                    searchListView.setVisibility(View.GONE);
                    fetchSuggestions(query);
                } else {
                    listViewLayout.setVisibility(View.GONE);
                    searchListView.setVisibility(View.GONE);
                    // The previous toast is cancelled first so fast typing does not stack up
                    // several toasts.
                    if (null != toast) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(this, getResources().getString(R.string.noserachword), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        } else {
            searchListView.setAdapter(null);
            listViewLayout.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests predictive suggestions for the query. The answer comes back to onSuccess through
     * suggestionLoader. Without a network, only a message is shown.
     */
    public void fetchSuggestions(String query) {
        try {
            if (NetworkUtils.isNetworkAvailable(SearchViewList.this)) {

                // URLEncoder uses form encoding, which turns a space into "+". Replacing that with
                // "%20" gives path style encoding, so "new de" is sent as "new%20de".
                String encodedQuery = URLEncoder.encode(query, "utf-8").replace("+", "%20");

                AppController.getInstance()
                        .getNetworkManager()
                        .getLoader()
                        .get(this, suggestionLoader, ApiUrls.predictiveSearchUrl + encodedQuery);


            } else {
                AppUtils.showMessage(SearchViewList.this, getResources().getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "111" + searchEditText.getWidth());

        final View view = findViewById(R.id.edSearch);
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the new width is
                        // logged once, after the first layout that follows the change.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this); // Just remove the listener
                        Log.v(TAG, String.format("new width=%d; new getMinimumWidth=%d",
                                view.getMeasuredWidth(),
                                view.getMinimumWidth()));
                    }
                });

        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            if (AppUtils.getScreenWidthDp(this) < 600)
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            else
                recyclerView.setLayoutManager(new GridLayoutManager(this, JioNewsTabApplication.getInstance().getGridColumnCount()));
        } else {

            if (AppUtils.isTablet(this)) {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            }
        }
    }


    @Override
    public void onSuccess(ResultCallback result) {


        searchHintLayout.setVisibility(View.GONE);

        ApiResponse apiResponse = (ApiResponse) result;
        int requestCode = apiResponse.getResponseCode();
        if (requestCode == 400) {
            suggestions = suggestionLoader.getSuggestions();
            try {
                // An empty or missing suggestion list resets every tracking field and shows the
                // "no search word" toast instead of the list.
                if (suggestions == null || suggestions.isEmpty()) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    hasResults = false;
                    resultsShown = false;
                    currentKeyword = "";
                    resultCount = 0;
                    toast = Toast.makeText(this, getResources().getString(R.string.noserachword), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    hasResults = true;
                    listViewLayout.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.VISIBLE);


                    // When a result grid already exists, its rows and header are cleared so
                    // suggestions and old results are not shown together.
                    if (resultAdapter != null) {
                        headerText.setVisibility(View.GONE);
                        resultItems.clear();
                        resultAdapter.notifyDataSetChanged();
                    }

                    hintAdapter = new SearchHintAdapter(this,
                            R.layout.search_hint_row_item, suggestions);
                    searchListView.setAdapter(hintAdapter);
                }
            } catch (Exception error) {
                Log.v("onWebService", "Exception found >>" + error.toString());
            }

        } else if (requestCode == 600) {

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            try {

                // The results branch dismisses the progress dialog started by openSuggestion,
                // swaps any no-data view back to the main layout, and builds a new adapter over
                // the loader's rows.
                resultsShown = true;

                noDataLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);

                resultItems = resultsLoader.getResults();
                resultAdapter = new SearchResultAdapter(
                        resultItems,
                        this, null);

                recyclerView.setAdapter(resultAdapter);


                headerText.setVisibility(View.VISIBLE);
                // For example, 7 rows for keyword "Times" gives "7 Search Result(s) for Times".
                headerText.setText(resultItems.size() + " Search Result(s) for " + currentKeyword);
                // The keyword is written back inside the ignoreTextChange window so that this
                // setText does not start a new suggestion fetch.
                ignoreTextChange = true;
                searchEditText.setText(currentKeyword + "");
                ignoreTextChange = false;

                // Records an analytics event with the box text and the number of rows found.
                AnalyticsEvent event1 = new AnalyticsEvent("search");
                event1.addParam("stext", searchEditText.getText().toString());
                event1.addParam("sres", resultItems.size());
                Analytics.getInstance().recordEvent(event1);
            } catch (Exception error) {
                Log.v("onWebService", "Exception found 22>>" + error.toString());
            }
        }

    }

    @Override
    public void onError(String errorMessage, int statusCode) {

        searchHintLayout.setVisibility(View.GONE);

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // HTTP 204, no content, is treated as an empty result and swaps in the no-data layout.
        // Every other status shows a generic failure message.
        if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
            noDataLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        } else {
            AppUtils.showMessage(SearchViewList.this, ""
                    + getResources().getString(R.string.webservice_failed_msg));
        }

        hasResults = false;
        resultsShown = false;
        currentKeyword = "";
        resultCount = 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow closes the screen.
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard if it is taking input. getCurrentFocus supplies the window token
        // here.
        if ((inputMethodManager).isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every result row when the screen comes back to the foreground.
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text also reaches onQueryChanged through the watcher with an empty
            // query, which detaches the suggestion adapter.
            case R.id.txtCancel:
                searchEditText.setText("");
                listViewLayout.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                break;
            case R.id.txtBack:
                // Back reports the same search event as the hardware back key before closing.
                CleverTapHelper.getInstance(getApplicationContext()).
                        pushSearchEvent("Search", hasResults, resultCount, resultsShown,
                                currentKeyword, "", "", searchEditText.getText().toString());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(Row item, int position) {

    }

    @Override
    public void onItemRemoved(int position) {

    }

    @Override
    public void onItemDownload(ResultCallback result, int pos) {


        int resultCode = ((ApiResponse) result).getResponseCode();
        ResultHandler handler = (ResultHandler) result;
        ApiResult subResult = handler.getResult();
        Issue item = (Issue) resultItems.get(pos);

        if (resultCode == 200) {
            if (handler.getResult().isSuccess()) {

                String userId = AppController.getInstance().getScheduler().getSession().getUserId();

                // The download is keyed by the user's id and the issue id. It carries the PDF and
                // the thumbnail, the last flag being true only for the thumbnail.
                DownloadRequest request = new DownloadRequest(userId,
                        String.valueOf(item.getIssueId()),
                        DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);

                request.addFile(item.getPdfUrl(), -1L, false);
                request.addFile(item.getThumbnail(), -1L, true);

                try {
                    AppController.getInstance()
                            .getDownloader().enqueue(request);
                } catch (DownloadInProgressException e) {
                    e.printStackTrace();
                } catch (DownloadExistsException e) {
                    e.printStackTrace();
                }

                resultAdapter.notifyItemChanged(pos);
                AppPreferences appPreferences = new AppPreferences(this);
                // Stores the issue with the private and content keys from the same result, plus
                // the storage path and external flag from the preferences.
                dbHelper.insertIssueRecord(this, item,
                        subResult.getPrivateKey(), subResult.getContentKey(),
                        appPreferences.getStoragePath(),
                        appPreferences.isExternalStorage());

            } else {
                AppUtils.showMessage(this, getResources().getString(R.string.subscription_error));
            }
        }
    }


    @Override
    public void onRequestError(String message, int statusCode) {
        // HTTP 404 from a row request passes silently. Every other status shows the generic
        // failure message.
        if (statusCode != HttpURLConnection.HTTP_NOT_FOUND) {
            AppUtils.showMessage(this, "" + getResources().getString(R.string.webservice_failed_msg));
        }
    }


    @Override
    public void onDownloadStateChanged(int pos, DownloadCallback callback) {

        Issue item = (Issue) resultItems.get(pos);
        Integer id = item.getIssueId();
        PdfOpener.getInstance().openOrDownloadPdf(this, SearchViewList.this,
                id.intValue(), "" + item.getDate(),
                (item.getPublicationName()),
                SearchViewList.this,
                pos,
                item, searchHintText, false,
                item.getPublisherName(),
                item.getLanguage(),
                callback);
        pendingArticleParams = new PendingPaper(id,
                item.getPublisherName(),
                item.getPublicationName(),
                item.getCity(),
                item.getDate(),
                item.getLanguage(),
                searchHintText,
                false);

        DownloadStateCache.getInstance().addPendingPaper(String.valueOf(item.getIssueId()), pendingArticleParams);

    }

    @Override
    public void onBackPressed() {
        // Reports the search event and closes the screen directly instead of calling the
        // superclass.
        CleverTapHelper.getInstance(getApplicationContext()).
                pushSearchEvent("Search", hasResults, resultCount, resultsShown,
                        currentKeyword, "", "", searchEditText.getText().toString());
        finish();
    }

}
