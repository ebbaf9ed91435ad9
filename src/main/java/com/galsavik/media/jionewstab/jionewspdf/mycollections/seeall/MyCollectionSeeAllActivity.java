/*
 * Hosts the collection see-all screen. onCreate reads the Section passed as the rowVO extra,
 * configures a MyCollectionSeeAllFragment with it, sets up the shared toolbar and then attaches
 * the fragment into seeAllContainer. The toolbar views found here are the same ones the fragment
 * later looks up by id. Once the fragment's view is created, its texts and click listeners replace
 * the ones set here.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.seeall;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

import java.util.HashMap;

public class MyCollectionSeeAllActivity extends DeepLinkActivity implements View.OnClickListener {
    private TextView drawerIcon;
    private TextView searchIcon;
    private TextView dateCalendar;
    private TextView deleteAllIcon;
    private TextView searchView;
    private HelviticaTextView appTitle;
    private HelviticaTextView toolbarDate;
    private MyCollectionSeeAllFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_all_activity);
        Intent data = getIntent();
        if (data != null) {
            Section rowVO = (Section) data.getSerializableExtra("rowVO");
            fragment =  new MyCollectionSeeAllFragment();
            // The Section's row layout id goes into configure's position argument and its
            // collapsible flag into selectable. The title decides which collection the fragment
            // loads.
            fragment.configure(rowVO.getRowLayoutId(), rowVO.isCollapsible(), rowVO.getTitle());
            setupViews();
        }
    }

    @Override
    protected void onParamsParsed(HashMap<String, String> configParams) {

    }

    private void setupViews() {
        Typeface font = Typeface.createFromAsset(getAssets(), "jio_news.ttf");
        drawerIcon = findViewById(R.id.txtDrawerIcon);
        searchIcon = findViewById(R.id.txtAppSearch);
        dateCalendar = findViewById(R.id.txtDateCalender);
        appTitle = findViewById(R.id.txtAppTitle);
        toolbarDate = findViewById(R.id.txtToolbarDate);
        // This uses the same id as searchIcon, so both fields refer to one view.
        searchView = findViewById(R.id.txtAppSearch);
        deleteAllIcon = findViewById(R.id.txtDeleteAll);

        toolbarDate.setVisibility(View.GONE);

        drawerIcon.setTypeface(font);
        searchIcon.setTypeface(font);
        dateCalendar.setTypeface(font);
        deleteAllIcon.setTypeface(font);
        searchView.setTypeface(font);

        deleteAllIcon.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);

        deleteAllIcon.setText("e");
        searchView.setText("d");
        appTitle.setText("T");
        drawerIcon.setText("B");
        dateCalendar.setText(">");
        dateCalendar.setVisibility(View.GONE);

        toolbarDate.setText("" + new AppPreferences(this).getUserSelectedDate());

        deleteAllIcon.setOnClickListener(this);
        searchView.setOnClickListener(this);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Attaching comes after the toolbar setup, so the views the fragment looks up already have
        // their typeface. commitNow runs the transaction at once instead of queuing it.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.seeAllContainer, fragment).commitNow();
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the delete-all and search views. It applies only until the fragment calls
        // setOnClickListener on those same views, which replaces this listener.
        Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // finish() is called before the default back handling, so the screen closes on either
        // path.
        finish();
        super.onBackPressed();
    }
}
