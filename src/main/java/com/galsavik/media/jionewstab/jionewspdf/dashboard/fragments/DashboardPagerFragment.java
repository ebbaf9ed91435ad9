/*
 * Hosts the dashboard's tabbed pager. It reads an optional "date" argument in onCreate, builds a
 * DashboardPagerAdapter from the strip titles and that date when the view is created, and binds
 * the TabLayout to the pager. The starting page is 1 when the device is offline and otherwise the
 * default 0, and onResume jumps to page 1 once when a stored preference flag is set. onViewCreated
 * sets one-time newsstand flags in preferences when the first visible page is a NewsStandFragment.
 * The pager and adapter are assigned only in onCreateView, so onViewCreated and onResume depend on
 * it having run first.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.drawer.DashboardPagerAdapter;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.MyCollectionFragment;
import com.galsavik.media.jionewstab.jionewspdf.newstand.NewsStandFragment;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CustomViewPager;

public class DashboardPagerFragment extends Fragment{
    private View rootView;
    private DashboardPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Optional date from the fragment arguments, passed unchanged to the adapter; it stays null
     * when the argument is absent.
     */
    private String date;
    public CustomViewPager viewPager;
    /**
     * Page shown on start when the network is available; when offline, page 1 is used instead.
     */
    private int defaultPage =  0;

    private AppPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(getContext());

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("date")) {
                date = bundle.getString("date");
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // One-shot request: the flag is cleared right after switching to page 1, so later resumes
        // keep the user's current page until something sets the flag again.
        if(prefs.isPageNoEnabled()){
            viewPager.setCurrentItem(1);
            prefs.setPageNoEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        setupViewPager();
        return rootView;

    }

    private void setupViewPager()
    {
        viewPager = rootView.findViewById(R.id._viewPagerPublicationDetail);
        pagerAdapter = new DashboardPagerAdapter(getActivity().getSupportFragmentManager(), getResources()
                .getStringArray(R.array.stripTitles), date);


        tabLayout = rootView.findViewById(R.id.tabHomeScreen);
        viewPager.setOnTouchListener(null);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Keeps two pages on each side of the current one alive, so switching among neighbouring
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            viewPager.setCurrentItem(1);
        }else{
            viewPager.setCurrentItem(defaultPage);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only counts when the newsstand is the starting page: once isNewstandShown is true, the
        // overlay flag is not set again here.
        Fragment fragment=pagerAdapter.getItem(viewPager.getCurrentItem());
        final AppPreferences appPrefs=new AppPreferences(getContext());
        if(fragment instanceof NewsStandFragment) {
            if (!appPrefs.isNewstandShown()) {
                appPrefs.setNewstandShown(true);
                appPrefs.setNewstandOverlay(true);
            }
        }


        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {

                Fragment fragment=pagerAdapter.getItem(viewPager.getCurrentItem());

                if(fragment instanceof MyCollectionFragment){
                    if(!appPrefs.isMyCollectionOverlay()){
                    }
                }
            }

        });

    }
}
