/*
 * Shows the About list in a dialog. The rows come from AboutListAdapter, and tapping row 2 or row
 * 3 opens AboutActivity. Row 2 passes the privacy policy URL and row 3 the EULA URL, each with a
 * title from resources. Both first check connectivity and show an error message instead when
 * offline. The stored Context supplies assets, resources and startActivity.
 */
package com.galsavik.media.jionewstab.jionewspdf.aboutus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.aboutus.adapter.AboutListAdapter;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;

//=====================================================================
// This class handles the About us screen items and their corresponding actions
//====================================================================
public class AboutDialog extends Dialog implements
        AdapterView.OnItemClickListener {

    //Variable Declarations
    ListView listView;
    TextView titleView;
    /**
     * This is the context passed to the constructor. It is kept for loading fonts and strings and
     * for launching AboutActivity.
     */
    Context context;
    private Typeface typeface;

    public AboutDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before initViews looks up the list and title views.
        this.setContentView(R.layout.aboutus);
        initViews();
    }

    private void initViews() {
        listView = findViewById(R.id.lvoptions);
        titleView = findViewById(R.id.abtTitle);

        typeface = Typeface.createFromAsset(context.getAssets(), "hel_medium.ttf");

        titleView.setTypeface(typeface);
        // The case numbers in onItemClick follow the adapter's fixed row order: 0 Version, 1
        // Build, 2 Privacy Policy, 3 Terms & Conditions.
        AboutListAdapter adapter = new AboutListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    //Handling onclick listenrs for about us list items
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

        // Rows 0 and 1 only display version data, so they have no case and clicks on them are
        // ignored.
        switch (position) {

            // Both linked pages are loaded from the network, so connectivity is checked before
            // AboutActivity is started.
            case 2:
                //privacy policy screen
                if (!NetworkUtils.isConnected(context)) {

                    //show the internet error message when internet is not available

                    AppUtils.showMessage(context, context.getResources().getString(R.string.internet_error));

                } else {
                    Intent intent = new Intent(context, AboutActivity.class);
                    // AboutActivity reads the URL from "NAME" and the toolbar title from "TITLE";
                    // the keys must match on both sides.
                    intent.putExtra("NAME", ApiUrls.privacyPolicyUrl);
                    intent.putExtra("TITLE", context.getResources().getString(R.string.policy));
                    context.startActivity(intent);
                }
                break;

            // Terms & Conditions row, which follows the same offline check and launch pattern as
            // the privacy row.
            case 3:


                if (!NetworkUtils.isConnected(context)) {

                    //show the internet error message when internet is not available

                    AppUtils.showMessage(context, context.getResources().getString(R.string.internet_error));

                } else {


                    Intent intent = new Intent(context, AboutActivity.class);
                    // Same extras as the privacy row, but carrying the EULA URL and the terms
                    // title.
                    intent.putExtra("NAME", ApiUrls.eulaUrl);
                    intent.putExtra("TITLE", context.getResources().getString(R.string.terms));
                    context.startActivity(intent);
                }
                break;

        }

    }
}
