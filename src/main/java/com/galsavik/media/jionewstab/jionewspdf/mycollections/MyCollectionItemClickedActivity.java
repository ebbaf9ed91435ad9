/*
 * Screen that shows the items of one edition group passed in its launch intent. onCreate sets up
 * the toolbar and reads the "ctSeeAll" flag and the serialized "vo" row. It titles the screen with
 * the group's publication name and hands the group's items to a SeeAllEditFragment placed in the
 * container. Tapping the drawer icon or pressing back finishes the activity.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.EditionGroup;
import com.galsavik.media.jionewstab.jionewspdf.newstand.SeeAllEditFragment;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.util.HashMap;

public class MyCollectionItemClickedActivity extends DeepLinkActivity implements View.OnClickListener {
    private TextView titleView;

    private TextView calendarDateView;

    private TextView drawerIconView;

    private TextView toolbarDateView;

    private TextView appSearchIcon;

    /**
     * Read from the intent's "ctSeeAll" extra before showCollectionFragment runs, so the fragment
     * receives it through setAccessInfo. It is false when the extra is absent.
     */
    private boolean seeAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsstand_item_click_layout);
        // The font is loaded from the app's assets and applied to both icon views, so the single
        // characters set on them render in that font.
        Typeface iconFont = Typeface.createFromAsset(getAssets(), "jio_news.ttf");
        titleView = findViewById(R.id.txtAppTitle);
        calendarDateView = findViewById(R.id.txtDateCalender);
        appSearchIcon = findViewById(R.id.txtAppSearch);
        appSearchIcon.setTypeface(iconFont);
        appSearchIcon.setText("e");
        toolbarDateView = findViewById(R.id.txtToolbarDate);
        // Both date views are hidden here, so only the title and the two icons stay visible in the
        // toolbar.
        toolbarDateView.setVisibility(View.GONE);
        drawerIconView = findViewById(R.id.txtDrawerIcon);
        drawerIconView.setText("B");
        drawerIconView.setTypeface(iconFont);
        drawerIconView.setOnClickListener(this);
        calendarDateView.setVisibility(View.GONE);
        Intent intent = getIntent();
        // Without an intent nothing beyond the toolbar is set up, and the container stays empty.
        if (intent != null) {
            seeAll = intent.getBooleanExtra("ctSeeAll", false);
            Row editionsRow = (Row) intent.getSerializableExtra("vo");
            // A missing row, or one that is not an EditionGroup, leaves the title unset.
            // showCollectionFragment then adds no fragment for it.
            if (editionsRow instanceof EditionGroup) {
                titleView.setText(((EditionGroup) editionsRow).getPublicationName());
            }
            showCollectionFragment(editionsRow);
        }
    }

    @Override
    protected void onParamsParsed(HashMap<String, String> params) {

    }

    /**
     * Only an EditionGroup is shown. Its item list goes to a new fragment that replaces whatever
     * the container holds, so calling this again swaps the content.
     */
    public void showCollectionFragment(Row r) {
        if (r instanceof EditionGroup) {

            ObservableList<Row> rows = ((EditionGroup) r).getItems();

            SeeAllEditFragment fragment = new SeeAllEditFragment();
            fragment.setAccessInfo(seeAll, "");
            fragment.setItems(rows, true, true);
            // Show the fragment in the container view
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The drawer icon acts as a back button here, routing through onBackPressed so both
            // paths close the screen the same way.
            case R.id.txtDrawerIcon: {
                onBackPressed();
                break;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Calls finish() and then the default back handling; the drawer icon click reaches this method
     * as well.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
