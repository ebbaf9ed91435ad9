/*
 * Hosts a see-all screen in seeAllContainer, choosing the fragment from the launching intent: a
 * FavouritesSeeAllFragment when the intent carries a "favoriteVO" list with its title, otherwise a
 * SeeAllFragment given the serialized Section under "rowVO". onCreate builds the fragment before
 * initViews, because initViews ends by committing it. initViews also sets up the toolbar with
 * icon-font text, a hidden search icon, a removed calendar icon and the user-selected date from
 * AppPreferences, and the drawer icon acts as back.
 */
package com.galsavik.media.jionewstab.jionewspdf.seeall;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.ListRow;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.mobile.apps.multirecycler.ItemSelectListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

import java.util.ArrayList;
import java.util.HashMap;

public class SeeAllActivity extends DeepLinkActivity implements View.OnClickListener , ItemSelectListener {

    private TextView drawerIcon, searchIcon, calendarIcon, toolbarDate;
    private com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView titleView;
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_all_activity);
        Intent intent = getIntent();
        // With a null intent neither the fragment nor the toolbar is set up, leaving only the bare
        // layout.
        if(intent!=null) {
            if(intent.hasExtra("favoriteVO")) {
                fragment = new FavouritesSeeAllFragment();
                // Raw list; its element type is whatever the sender serialized.
                ArrayList favoriteVO = (ArrayList) intent.getSerializableExtra("favoriteVO");
                String titleStr = intent.getStringExtra("title");
                ((FavouritesSeeAllFragment)fragment).setFavourites(favoriteVO,titleStr);
            } else {
                // If "rowVO" is absent this is null and SeeAllFragment receives a null source.
                Section rowVO = (Section) intent.getSerializableExtra("rowVO");
                fragment = new SeeAllFragment();
                ((SeeAllFragment)fragment).setSource(rowVO);
            }
            initViews();
        }
    }
    @Override
    protected void onParamsParsed(HashMap<String, String> params) {

    }
    private void initViews(){
        // Font asset applied to the drawer, search and calendar icons; the title view keeps its
        // own typeface.
        Typeface type = Typeface.createFromAsset(getAssets(),"jio_news.ttf");
        drawerIcon = findViewById(R.id.txtDrawerIcon);
        searchIcon = findViewById(R.id.txtAppSearch);
        calendarIcon = findViewById(R.id.txtDateCalender);
        titleView = findViewById(R.id.txtAppTitle);
        toolbarDate = findViewById(R.id.txtToolbarDate);

        drawerIcon.setTypeface(type);
        searchIcon.setTypeface(type);
        calendarIcon.setTypeface(type);

        titleView.setText("T");
        drawerIcon.setText("B");
        searchIcon.setText("!");
        // Search stays hidden but keeps its space in the toolbar (INVISIBLE), while the calendar
        // icon is removed from layout (GONE).
        searchIcon.setVisibility(View.INVISIBLE);
        calendarIcon.setText(">");
        calendarIcon.setVisibility(View.GONE);
        toolbarDate.setText(""+new AppPreferences(this).getUserSelectedDate());

        searchIcon.setOnClickListener(this);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if(fragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.seeAllContainer,fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the search icon uses this listener.
        Toast.makeText(this,"Coming Soon", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemSelected(Section row) {
        if(row instanceof ListRow) {

        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
