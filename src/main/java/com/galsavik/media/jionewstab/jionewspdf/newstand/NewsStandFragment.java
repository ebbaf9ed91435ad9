/*
 * Loads the newsstand sections for one date and shows them in a MultiRecycler, using toolbar views
 * that belong to the host activity. fetchNewspapers sends the request with the SectionLoader as
 * parser and this fragment as ResponseListener. onSuccess then does one of three things: it
 * reorders and shows the sections, shows a no-newspaper dialog, or, for status 300, puts in a
 * SeeAllEditFragment of issues. The date comes from the fragment arguments, the date picker or the
 * selected date stored in AppPreferences. reloadIfVisible fetches again when the application-wide
 * dataChanged or needsRefresh flag is set and the fragment is visible.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.SimpleNameValuePair;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.g.NewstandAdapter;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.fragments.DrawerFragment;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.newstand.loaders.IssueLoader;
import com.galsavik.media.jionewstab.jionewspdf.newstand.loaders.SectionLoader;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteChildVO;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteRow;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueCardVO;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.ListRow;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PublisherHeaderVO;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.jionewstab.jionewspdf.utilities.LogoutDialog;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.ItemSelectListener;
import com.galsavik.media.mobile.apps.multirecycler.MultiRecycler;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Home screen where all the latest issue comes under different sections
 */
public class NewsStandFragment extends Fragment implements View.OnClickListener, ResponseListener,
        DrawerFragment.SectionSelectListener, LogoutDialog.LogoutDialogListener, ItemSelectListener, ItemClickListener {

    /**
     * date is the API-format date from the arguments or today; displayDate is its display form;
     * pickedDate holds the last picker choice as yyyy-MM-dd and is the starting point of the next
     * picker.
     */
    public String date, displayDate, pickedDate;
    private TextView dateLabel, retryText, retryMessage;
    private HelviticaTextView titleView;
    private HelviticaTextView toolbarDate;
    /**
     * Picker working state: month is zero-based while the dialog is being prepared and one-based
     * after onDateSet.
     */
    private int year, day, month;
    private RelativeLayout noInternetLayout;
    private MultiRecycler recyclerView;
    /**
     * Parser handed to each request; onSuccess replaces it with the result object it receives.
     */
    private SectionLoader presenter;
    private AppPreferences prefs;
    private ObservableList<Section> items;
    private NewstandAdapter dataCache;
    private ImageView logoView;
    private ProgressBar progressBar;
    /**
     * Last value passed to setUserVisibleHint; header changes and reloads from onResume and
     * reloadIfVisible happen only while it is true.
     */
    private boolean userVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing bundle or a missing "date" key falls back to today's date below.
        Bundle b = getArguments();

        if(b!= null) {
            this.date = b.getString("date");
        }

        if(this.date == null) {
            this.date = AppUtils.getTodayDate();
        }

        this.displayDate = AppUtils.formatDisplayDate(this.date);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.home_screen_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        retryText = view.findViewById(R.id.retryText);
        retryMessage = view.findViewById(R.id.retrymsg);
        // These toolbar views belong to the host activity, not to this fragment's layout, so they
        // are looked up there and are shared with other screens.
        dateLabel = this.getActivity().findViewById(R.id.txtDateCalender);
        titleView = this.getActivity().findViewById(R.id.txtAppTitle);
        toolbarDate = this.getActivity().findViewById(R.id.txtToolbarDate);
        logoView = this.getActivity().findViewById(R.id.app_center_icon);
        progressBar = view.findViewById(R.id.newsStandProgressBar);
        noInternetLayout = view.findViewById(R.id.rlWithoutInternet);
        recyclerView = view.findViewById(R.id.newsStandRecyclerView);
        // A new adapter, loader and empty list are made each time the view is built; the loader
        // reports back to this fragment.
        dataCache = new NewstandAdapter();
        presenter = new SectionLoader(getContext(), dataCache, this);
        items = new ObservableList<>();
        titleView.setVisibility(View.VISIBLE);
        dateLabel.setOnClickListener(this);
        toolbarDate.setOnClickListener(this);
        titleView.setOnClickListener(this);
        retryText.setOnClickListener(this);
        recyclerView.addRows(items);
        toolbarDate.setText(displayDate);
        prefs = new AppPreferences(getContext());
        // The display date is written to preferences so that fetchNewspapers and reloadIfVisible
        // later read the same date.
        prefs.setUserSelectedDate(displayDate);

        if (NetworkUtils.isConnected(getContext())) {
            // When the shared dataChanged flag is set, loading goes through reloadIfVisible, which
            // fetches nothing until the fragment is marked visible; otherwise the argument date is
            // fetched directly.
            if(JioNewsTabApplication.getInstance().dataChanged) {
                reloadIfVisible();
            }
            else {
                fetchNewspapers(this.date);
            }
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // setUserVisibleHint can arrive before the fragment is attached, so the activity check
        // guards the header and the reload; the fragment also registers itself as DrawerFragment's
        // static dismissListener.
        if(isVisibleToUser && this.getActivity() != null) {
            showHeader();
            DrawerFragment.dismissListener = this;
            reloadIfVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(JioNewsTabApplication.getInstance().offlineMode) {
            // In offline mode the list redraws what it already holds on each resume.
            recyclerView.refresh();
        }
        if(this.userVisible) {
            showHeader();
            reloadIfVisible();
        }
    }

    private void showHeader() {
        // These views are null before onViewCreated and after onDestroy, so the visibility change
        // is skipped then.
        if(dateLabel != null && toolbarDate!= null && logoView!=null) {
            dateLabel.setVisibility(View.VISIBLE);
            toolbarDate.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.retryText:
                // Retry to fetch updated user's newspapers
                if (NetworkUtils.isConnected(this.getContext())) {
                    // Retry requests today's issues, not the date last picked.
                    fetchNewspapers(AppUtils.getTodayDate());
                    recyclerView.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                } else {
                    AppUtils.showToast(this.getContext(), this.getResources().getString(R.string.internet_error));
                    noInternetLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            // The title, the toolbar date and the calendar icon all open the picker, but only
            // while connected.
            case R.id.txtAppTitle:
            case R.id.txtToolbarDate:
            case R.id.txtDateCalender:
                // Show date picker dialog
                if (NetworkUtils.isConnected(this.getContext())) {
                    showDatePicker();
                }else {
                    AppUtils.showToast(this.getContext(), this.getResources().getString(R.string.internet_error));
                }
                break;
        }
    }

    // Method to show date picker dialog
    private void showDatePicker() {

        // Setting calendar date to current date
        final Calendar calendar = Calendar.getInstance();
        // Defaults to today; Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        year = calendar.get(Calendar.YEAR);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);

        // pickedDate has the form yyyy-MM-dd, so fixed substrings give year, month and day; a
        // stored month part of 03 becomes index 2 for the dialog.
        if (this.pickedDate != null) {
            year = Integer.valueOf(pickedDate.substring(0,4));
            month = Integer.valueOf(pickedDate.substring(5,7))-1;
            day = Integer.valueOf(pickedDate.substring(8,10));
        }

        // Date Select Listener.
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // Storing the selected date in the fields.
                NewsStandFragment.this.year = year;
                // The listener's month is zero-based; the field stores the one-based value used to
                // build the string.
                NewsStandFragment.this.month = month + 1;
                NewsStandFragment.this.day = day;

                StringBuilder builder = new StringBuilder();
                builder.append(year);
                builder.append("-");

                // Month and day are zero-padded to two digits, so month index 2 and day 5 make the
                // string end in -03-05.
                if (NewsStandFragment.this.month < 10)
                    builder.append("0" + NewsStandFragment.this.month);
                else
                    builder.append(NewsStandFragment.this.month);

                builder.append("-");

                if (day < 10)
                    builder.append("0" + day);
                else
                    builder.append(day);

                pickedDate = builder.toString();
                // The display form goes to preferences before fetching, because fetchNewspapers
                // sets the toolbar date from preferences rather than from its argument.
                prefs.setUserSelectedDate(AppUtils.formatDisplayDate(pickedDate));
                fetchNewspapers(pickedDate.toString());

            }
        };

        // Date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, year, month, day);

        // Setting maximum selectable date to today
        final Calendar c = Calendar.getInstance();
        // The maximum is 23:59:59 of the current day, so today can still be chosen and every later
        // day is blocked.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

        // Display date picker dialog
        datePickerDialog.show();
    }

    @Override
    public void onSuccess(ResultCallback result) {
        // onDestroy sets recyclerView to null, so a response that arrives after destruction or
        // detachment is dropped.
        if (recyclerView == null || getContext() == null)
            return;
        int statusCode = ((ApiResponse) result).getResponseCode();

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        // The result is the loader that parsed the response, and its sections become the new list.
        presenter = (SectionLoader) result;
        items = presenter.getSections();
        if (statusCode == 200) {

            boolean isComics = false;

            // Exactly two sections with row layout ids 1 and 4 are treated like a day without
            // newspapers.
            if(items.size() == 2 && items.get(0).getRowLayoutId() == 1 && items.get(1).getRowLayoutId() == 4) {
                isComics = true;
            }

            // A single section, or the two-section case above, shows the no-newspaper dialog and
            // empties the list.
            if(items.size() == 1 || isComics) {
                LogoutDialog alertDialog = new LogoutDialog();
                alertDialog.setListener(NewsStandFragment.this);
                alertDialog.setContent(NewsStandFragment.this.getContext().getResources()
                        .getString(R.string.no_newspaper_available), "OK", true);
                alertDialog.show(NewsStandFragment.this.getActivity().getSupportFragmentManager(), "");
                if(items != null) {
                    items.clear();
                    recyclerView.setRows(items);
                }
            }
            else {
                if (items.size() > 0) {
                    if(items != null) {
                        int s = items.size();

                        // Move the favourites row to the second position
                        if(s > 2 && presenter.getSections().get(items.size() - 1) instanceof FavouriteRow && ((FavouriteChildVO) presenter.getSections().get(items.size() - 1).getRows().get(0)).isFavourite()) {
                            // With more than two sections and a last FavouriteRow whose first
                            // child is a favourite, the two swaps put it at index 1 and the old
                            // index 1 at index 2; for example [A,B,C,D,F] becomes [A,F,C,D,B] and
                            // then [A,F,B,D,C], so the order after B changes.
                            Collections.swap(items, 1, s-1);
                            Collections.swap(items, 2, s-1);
                        }

                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                    // Rows are cleared before adding so that repeated successes do not stack
                    // sections; setup then binds the adapter and both click listeners to this
                    // fragment.
                    recyclerView.clearRows();
                    recyclerView.addRows(items);
                    recyclerView.setup(dataCache, this, this);
                } else {
                    // Zero sections reuse the offline layout, with the message hidden and the
                    // retry text replaced.
                    noInternetLayout.setVisibility(View.VISIBLE);
                    retryMessage.setVisibility(View.GONE);
                    retryText.setText("No Data Found");
                    recyclerView.setVisibility(View.GONE);
                }
            }
        } else if(statusCode == 300) {

            // Status 300 carries an issue list instead of sections; it is shown in a
            // SeeAllEditFragment that replaces the container and can be popped with back.
            ObservableList<Row> tempArray = ((IssueLoader)result).getIssues();
            SeeAllEditFragment nsBrowseFragment = new SeeAllEditFragment();
            nsBrowseFragment.setItems(tempArray, false, false);

            this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, nsBrowseFragment).addToBackStack(null).commit();

        }
    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        // Same guard as in onSuccess: onDestroy sets progressBar to null.
        if (progressBar == null || getContext() == null)
            return;
        progressBar.setVisibility(View.GONE);
        // 204 gets the no-content message, and any other code gets a generic one.
        if(errorCode == 204) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_content), Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, Row row) {

        if(NetworkUtils.isConnected(getContext())){

            Intent intent = new Intent(this.getActivity(), NewsStandItemClickActivity.class);
            // Publisher headers open the activity in publisher mode (isPublisher 0), keyed by
            // publisher id; issue cards use publication mode (isPublisher 1), keyed by publication
            // id.
            if(row instanceof PublisherHeaderVO) {

                PublisherHeaderVO temp = (PublisherHeaderVO) row;
                intent.putExtra("publisherID", temp.getId());
                intent.putExtra("isPublisher", 0);
                intent.putExtra("FromSource", "Publisher");
                intent.putExtra("title", temp.getTitle());
            }
            else if(row instanceof IssueCardVO) {
                IssueCardVO temp = (IssueCardVO) row;
                intent.putExtra("publicationID", temp.getPubId());
                intent.putExtra("isPublisher", 1);
                // The card id picks the source label: 1, 2 and 5 map to named sections, and any
                // other id leaves FromSource unset.
                if(temp.getId() == 1 ) {
                    intent.putExtra("FromSource","Top Newspapers");
                }
                else if(temp.getId() == 2 ) {
                    intent.putExtra("FromSource","Regional Picks");
                }
                else if(temp.getId() == 5){
                    intent.putExtra("FromSource","International Newspapers");
                }
                intent.putExtra("pubLang", temp.getLanguageName());
                intent.putExtra("title", temp.getPublicationName());

            }
            // Rows of any other type still start the activity, with only this flag set.
            intent.putExtra("ctSeeAll", false);
            startActivity(intent);
        }else {
            AppUtils.showToast(getContext(), getString(R.string.internet_error));
        }
    }

    @Override
    public void onItemSelected(Section section) {
        Intent i = new Intent(this.getActivity(), SeeAllActivity.class);

        // Only ListRow sections open the see-all screen, and the section object itself goes in as
        // an extra.
        if(section instanceof ListRow) {
            i.putExtra("title", section.getTitle());
            i.putExtra("rowVO", section);
            startActivity(i);
        }
    }

    private void fetchNewspapers(final String date) {

        // Returns early when detached, because preferences and the toast both need a context.
        if(this.getContext() == null) {
            return;
        }
        if (NetworkUtils.isConnected(this.getContext())) {

            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            // This local preferences object shadows the field; the toolbar shows the stored
            // selected date, which the callers update before fetching.
            AppPreferences prefs = new AppPreferences(this.getContext());
            toolbarDate.setText(AppUtils.formatToolbarDate(prefs.getUserSelectedDate()));
            // The post sends the date, the user's language preference and the current user's
            // jioID; presenter parses the reply and this fragment gets onSuccess or onError.
            ArrayList<SimpleNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new SimpleNameValuePair("date", date));
            nameValuePairs.add(new SimpleNameValuePair("language", prefs.getUserLanguages()));
            nameValuePairs.add(new SimpleNameValuePair("jioID", AppController.getInstance().getScheduler().getUser().getJioId()));

            AppController.getInstance().getNetworkManager().getLoader().postWithParamsAndHeaders(this, presenter, ApiUrls.newsstandUrl, nameValuePairs, AppUtils.getRequestKey());

        } else {
            AppUtils.showToast(this.getActivity(), this.getResources().getString(R.string.internet_error));
        }
    }

    private void reloadIfVisible() {
        // Runs only when a refresh flag is set and the fragment is visible; it clears dataChanged
        // but leaves needsRefresh as it is, so a set needsRefresh makes each later visible call
        // fetch again.
        if((JioNewsTabApplication.getInstance().dataChanged || JioNewsTabApplication.getInstance().needsRefresh) && this.userVisible) {

            JioNewsTabApplication.getInstance().dataChanged = false;
            // The stored date is in display form and is converted back to API form for the
            // request; an empty stored date shows the connection-error toast instead.
            if(!TextUtils.isEmpty(this.prefs.getUserSelectedDate())) {
                toolbarDate.setText(""+this.prefs.getUserSelectedDate());
                fetchNewspapers(AppUtils.formatApiDate(this.prefs.getUserSelectedDate()));
            } else {
                AppUtils.showToast(this.getContext(), this.getResources().getString(R.string.internet_error));
            }
        }
    }

    @Override
    public void onItemSelected(int index) {
        // A drawer section selection triggers the same conditional reload.
        reloadIfVisible();
    }

    /**
     * The dialog's positive choice does nothing, while the negative choice below goes through the
     * conditional reload.
     */
    @Override
    public void onPositiveClick() {

    }

    @Override
    public void onNegativeClick() {
        reloadIfVisible();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // References are dropped so that late network callbacks hit the null checks in onSuccess
        // and onError and return without touching views.
        super.onDestroy();
        items = null;
        dateLabel = null;
        retryText = null;
        retryMessage = null;
        titleView = null;
        toolbarDate = null;
        noInternetLayout = null;
        progressBar = null;
        recyclerView = null;
        prefs = null;
        presenter = null;
        dataCache = null;

    }

}
