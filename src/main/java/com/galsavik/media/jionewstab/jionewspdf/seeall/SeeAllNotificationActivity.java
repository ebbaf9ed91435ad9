/*
 * Opens a see-all list from a deep link. The toolbar is built in onCreate before the intent is
 * handled, and later intents reaching this running activity go through the same handleIntent from
 * DeepLinkActivity. onParamsParsed takes the parsed URL parameters, checks rowID, copies every
 * parameter into a SeeAllFragment's arguments with "more" set true, and replaces the container's
 * content. Back always starts JioNewsTabHomeActivity before closing, so leaving this screen lands
 * on home.
 */
package com.galsavik.media.jionewstab.jionewspdf.seeall;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;

import java.util.HashMap;
import java.util.Map;

public class SeeAllNotificationActivity extends DeepLinkActivity implements View.OnClickListener {

    private HelviticaTextView toolbarDate;
    /**
     * Created in initViews and read again in onParamsParsed, so initViews must run first.
     */
    AppPreferences dateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_all_activity);
        // initViews runs before handleIntent because onParamsParsed writes to toolbarDate and
        // reads dateHelper, both set in initViews.
        initViews();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a later link reaching this activity instance be handled the same way as the first
        // one.
        handleIntent(intent);
    }

    @Override
    protected void onParamsParsed(HashMap<String, String> urlParams) {
        // rowID must be a plain decimal integer; any other value sends the user home.
        try {
            // A missing rowID also goes home, since Integer.valueOf(null) throws
            // NumberFormatException. Example: "12" passes, while "12a" or "" goes home.
            Integer.valueOf(urlParams.get("rowID"));
        } catch (NumberFormatException e) {
            openHome();
            return;
        }
        SeeAllFragment fragment = new SeeAllFragment();
        Bundle args = new Bundle();
        // Every URL parameter, rowID included, is passed on as a string argument; the parsed
        // number is not kept.
        for (Map.Entry<String, String> item : urlParams.entrySet()) {
            args.putString(item.getKey(), item.getValue());
        }
        toolbarDate.setText(dateHelper.getUserSelectedDate());
        // Set after the copy, so a URL parameter named "more" is overwritten by this boolean.
        args.putBoolean("more", true);
        fragment.setArguments(args);
        // replace, so each new link swaps out the fragment shown for the previous one.
        getSupportFragmentManager().beginTransaction().replace(R.id.seeAllContainer, fragment).commit();
    }

    private void initViews() {
        Typeface type = Typeface.createFromAsset(getAssets(), "jio_news.ttf");
        TextView drawerIcon = findViewById(R.id.txtDrawerIcon);
        TextView searchIcon = findViewById(R.id.txtAppSearch);
        TextView calendarIcon = findViewById(R.id.txtDateCalender);
        HelviticaTextView titleView = findViewById(R.id.txtAppTitle);
        toolbarDate = findViewById(R.id.txtToolbarDate);

        drawerIcon.setTypeface(type);
        searchIcon.setTypeface(type);
        calendarIcon.setTypeface(type);

        titleView.setText("T");
        drawerIcon.setText("B");
        searchIcon.setText("!");
        searchIcon.setVisibility(View.INVISIBLE);
        calendarIcon.setText(">");
        calendarIcon.setVisibility(View.GONE);
        dateHelper = new AppPreferences(this);
        toolbarDate.setText(dateHelper.getUserSelectedDate());
        searchIcon.setOnClickListener(this);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Starts home first, then finishes, so leaving always goes to the home screen whatever
        // launched this activity.
        startActivity(new Intent(SeeAllNotificationActivity.this, JioNewsTabHomeActivity.class));
        finish();
        super.onBackPressed();
    }
}
