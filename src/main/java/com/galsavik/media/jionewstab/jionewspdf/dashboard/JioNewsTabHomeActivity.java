/*
 * The home screen, which builds a toolbar with single-character labels in asset typefaces, wires
 * up the navigation drawer fragment, and hosts DashboardPagerFragment in the container. On a fresh
 * launch the fragment is added directly, unless the launch intent carries both data and action, in
 * which case openDeepLink adds it. Deep-link parameters arrive in onParamsParsed, where
 * fromNewIntent selects the first-launch path or the path that only updates preferences and the
 * drawer. Each onResume may request AppUpdateInfo, and onSuccess shows an update dialog and stores
 * the check time and interval.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.SimpleNameValuePair;
import com.galsavik.media.framework.services.store.InstallerChecker;
import com.galsavik.media.framework.services.updateapp.UpdateManager;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.fragments.DashboardPagerFragment;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.fragments.DrawerFragment;
import com.galsavik.media.jionewstab.jionewspdf.f.AppUpdateInfo;
import com.galsavik.media.jionewstab.jionewspdf.search.SearchViewList;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.market.InstallerDialogs;

import java.util.ArrayList;
import java.util.HashMap;

public class JioNewsTabHomeActivity extends DeepLinkActivity implements View.OnClickListener, ResponseListener,
        DrawerFragment.DrawerCallback, DrawerFragment.DrawerStateListener {

    private DrawerLayout drawerLayout;
    private TextView dateCalendarText, titleText, searchText, drawerIconText;
    private Toolbar toolbar;
    private ImageView app_center_icon;
    private Typeface jioNewsTypeface, mediumTypeface, helveticaNeueTypeface;
    private DashboardPagerFragment dashboardFragment;
    private DrawerFragment navigationDrawer;
    private AppPreferences appPreferences;
    /**
     * The flag is false for the intent handled in onCreate and becomes true once onNewIntent runs,
     * which is what onParamsParsed branches on.
     */
    private boolean fromNewIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appPreferences = new AppPreferences(this);
        setupViews();
        // After recreation the fragment manager restores the container fragment, so nothing is
        // added again here.
        if (savedInstanceState == null) {
            fromNewIntent = false;
            dashboardFragment = new DashboardPagerFragment();
            // Only when both data and action are present is the launch treated as a deep link; in
            // that case the fragment is added by openDeepLink instead of the else branch.
            if (getIntent().getData() != null && getIntent().getAction() != null) {
                handleNewIntent(getIntent());

            } else
                getSupportFragmentManager().beginTransaction().add(R.id.container, dashboardFragment).commit();

        }
        initHomeScreen();
    }

    private void initHomeScreen() {

    }

    private void onHomeClosed() {

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Two flags on the application instance are raised before the new intent is parsed.
        JioNewsTabApplication.getInstance().dataChanged =true;
        JioNewsTabApplication.getInstance().needsRefresh=true;
        fromNewIntent =true;
        handleNewIntent(intent);
    }


    @Override
    protected void onParamsParsed(HashMap<String, String> params) {
            if(!fromNewIntent)
            openDeepLink(params);
              else
            openDeepLinkFromNewIntent(params);
    }



    /**
     * The keys are tested in the order pageNo, drawer, date, and only the first one present takes
     * effect, so a link with both pageNo and date ignores the date. The fragment is added on every
     * path, with arguments only in the date branch. The raw date string is passed through
     * unchanged.
     */
    private void openDeepLink(HashMap<String, String> params) {
        Bundle bundle = new Bundle();

        if (params.containsKey("pageNo")) {
            appPreferences.setPageNoEnabled(true);

        } else if (params.containsKey("drawer")) {
            drawerLayout.openDrawer(8388611);

        } 

        
        else if (params.containsKey("date")) {
            bundle.putString("date", params.get("date"));
            Log.d("deeplink", " date  " + params.get("date"));
            dashboardFragment.setArguments(bundle);
           
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, dashboardFragment).commit();

    }


    /**
     * The precedence is the same as in openDeepLink, but no fragment is added because it already
     * exists. The date is formatted and stored as the user's selected date instead of being passed
     * as a fragment argument.
     */
    private void openDeepLinkFromNewIntent(HashMap<String, String> params) {
            if (params.containsKey("pageNo")) {
            appPreferences.setPageNoEnabled(true);
        }


        else if (params.containsKey("drawer")) {
            drawerLayout.openDrawer(8388611);

        } 

        
        else if (params.containsKey("date")) {

            String formateddate=AppUtils.formatDate(params.get("date"));
            Log.d("deeplink1", " date  " + params.get("date"));

            appPreferences.setUserSelectedDate(formateddate);

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * The stored frequency is in days and is converted to milliseconds; for example, 3 days gives
     * 259,200,000 ms. A request is sent once the last check time plus that interval is earlier
     * than now, so a frequency of 0 checks on every resume.
     */
    private void checkForUpdate() {

        AppPreferences appPreferences = new AppPreferences(this);
        long lastAutoCheckFrequency = appPreferences.getLastUpdateCheckFrequency() * 24 * 3600 * 1000;
        if (appPreferences.getLastUpdateCheckDate() + lastAutoCheckFrequency < System.currentTimeMillis()) {
            InstallerChecker checker = new InstallerChecker();
            ArrayList<SimpleNameValuePair> parameters = new ArrayList<>();
            parameters.add(new SimpleNameValuePair("userid", AppController.getInstance().getScheduler().getSession().getUserId()));
            // This version number must match the 29 that onSuccess compares against.
            parameters.add(new SimpleNameValuePair("version", String.valueOf(29)));
            parameters.add(new SimpleNameValuePair("storetype", "" + checker.getInstallerType(this)));
            // This activity is passed as the listener, so the reply comes back to onSuccess or
            // onError.
            AppController.getInstance().getNetworkManager().getLoader().getWithParamsAndHeaders(this, new AppUpdateInfo(), ApiUrls.APP_UPDATE_URL, parameters, AppUtils.getRequestHeaders());
        }
    }


    private void setupViews() {
        jioNewsTypeface = Typeface.createFromAsset(getAssets(), "jio_news.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "hel_medium.ttf");
        helveticaNeueTypeface = Typeface.createFromAsset(getAssets(), "helveticaneue.ttf");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.toolbar_new_layout, null), new android.support.v7.app.ActionBar.LayoutParams(-1, -1, 17));

        drawerIconText = findViewById(R.id.txtDrawerIcon);
        drawerIconText.setText("=");


        drawerIconText.setTypeface(jioNewsTypeface);
        drawerIconText.setOnClickListener(this);

        app_center_icon = findViewById(R.id.app_center_icon);
        app_center_icon.setVisibility(View.VISIBLE);
        app_center_icon.setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);


        searchText = findViewById(R.id.txtAppSearch);
        titleText = findViewById(R.id.txtAppTitle);
        dateCalendarText = findViewById(R.id.txtDateCalender);


        searchText.setTypeface(jioNewsTypeface);
        dateCalendarText.setTypeface(jioNewsTypeface);

        titleText.setTypeface(mediumTypeface);
        searchText.setText("@");
        dateCalendarText.setText(">");

        searchText.setOnClickListener(this);




        // The drawer fragment has to exist in activity_main under navigation_drawer, otherwise
        // setupDrawer is called on null.
        navigationDrawer = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawer.setupDrawer(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout),
                toolbar);

        navigationDrawer.setCallback(this);
        navigationDrawer.setStateListener(this);
    }

    /**
     * The settings item is consumed without doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.txtDrawerIcon:

                // A click only opens the drawer when it is closed; a click while it is open just
                // logs.
                if (!navigationDrawer.isDrawerOpen()) {
                    navigationDrawer.openDrawer();
                    if(!new AppPreferences(this).isHamburgerOverlay()){
                    }
                }
                Log.i("HomeScreen", "clicked");
                break;
            case R.id.txtAppSearch:

                Intent searchIntent = new Intent(JioNewsTabHomeActivity.this, SearchViewList.class);

                startActivity(searchIntent);
                break;
            case R.id.app_center_icon:
                String string = getPackageName();
                InstallerDialogs.show(this, getSupportFragmentManager(), R.style.AppTheme, string);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back closes an open drawer; only a Back with the drawer closed runs the
        // default handling, then finish and onHomeClosed.
        if (navigationDrawer.isDrawerOpen()) {
            navigationDrawer.drawerLayout.closeDrawer(8388611);
        } else {
            super.onBackPressed();
            finish();
            onHomeClosed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //call updation check at intervals
        checkForUpdate();
        // A new session start time is recorded only when the previous session was marked ended,
        // and the mark is cleared so later resumes keep the same start.
        AppPreferences appPreferences = new AppPreferences(this);
        if (appPreferences.isSessionEnd()) {
            appPreferences.setSessionStartTime(System.currentTimeMillis());
            appPreferences.setSessionEnd(false);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
    }



    @Override
    public void onSuccess(ResultCallback resultCallback) {
        // Only AppUpdateInfo results are handled; any other result type is ignored.
        if (resultCallback instanceof AppUpdateInfo) {
            UpdateManager updateManager = new UpdateManager(this, null);
            AppUpdateInfo appUpdateInfo = (AppUpdateInfo) resultCallback;
            // A version that fails to parse stays 0, which is never above 29, so no dialog is
            // shown but the check time is still saved.
            int version = 0;
            try {
                version = Integer.parseInt(appUpdateInfo.getVersion());
            } catch (Exception e) {
                //ignore;
            }
            boolean mandatory = appUpdateInfo.isMandatory();
            if (version > 29) {
                if (mandatory) {
                    //update now
                    updateManager.showMandatoryUpdate(appUpdateInfo, getFragmentManager());
                } else {
                    //update dialog
                    updateManager.showSkippableUpdate(appUpdateInfo, getFragmentManager());
                }
            }
            //save the timestamp and the frequency
            AppPreferences appPreferences = new AppPreferences(this);
            appPreferences.setLastUpdateCheckDate(System.currentTimeMillis());
            // The interval is stored capped at 10 days whether or not a dialog was shown.
            appPreferences.setLastUpdateCheckFrequency(Math.min(10, appUpdateInfo.getFrequency()));
        }
    }

    /**
     * Only a log entry is written; the check time is not saved, so the next onResume retries.
     */
    @Override
    public void onError(String errorMesg, int errorCode) {
        Log.i("NewsHomeActivity", "errorCode " + errorCode + " " + errorMesg + " errorMesg");
    }

    private void handleNewIntent(Intent intent) {
        parseDeepLink(intent);
    }

}
