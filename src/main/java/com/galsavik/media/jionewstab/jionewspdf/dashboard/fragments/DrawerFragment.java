/*
 * Drives the navigation drawer. It loads label and icon arrays from resources, turns them into
 * DrawerItem rows for an AnimatedExpandableListView, and routes group clicks to actions such as
 * opening onboarding, opening storage or logging out. The host activity must call setupDrawer with
 * the DrawerLayout and Toolbar before isDrawerOpen, openDrawer or the close-on-click behaviour can
 * use the layout. Logout goes through a LogoutDialog: its positive button performs the logout, and
 * its dismissal notifies the static dismissListener with the application's current view mode. It
 * also reacts to update-check results by offering a skippable update.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.updateapp.listener.UpdateListener;
import com.galsavik.media.framework.services.updateapp.UpdateManager;
import com.galsavik.media.framework.services.updateapp.model.UpdateInfo;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.drawer.DrawerAdapter;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.DrawerItem;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.onboard.OnBoardingActivity;
import com.galsavik.media.jionewstab.jionewspdf.storage.MemoryStorageActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.jionewstab.jionewspdf.utilities.LogoutDialog;
import com.galsavik.media.jionewstab.jionewspdf.views.AnimatedExpandableListView;

import java.util.ArrayList;

public class DrawerFragment extends Fragment implements DialogInterface.OnDismissListener,ExpandableListView.OnGroupClickListener, UpdateListener, LogoutDialog.LogoutDialogListener {
    /**
     * Static, so it is shared by every instance and outlives any single fragment; onDismiss calls
     * it only when a listener has been assigned.
     */
    public static SectionSelectListener dismissListener;
    /**
     * Static arrays filled in onCreate and again in onCreateView; buildDrawerItems reads them, so
     * calling it before either has run fails on a null array.
     */
    private static String[] drawerLabels = null;
    private static String[] drawerIcons = null;
    AnimatedExpandableListView drawerList;
    DrawerAdapter drawerAdapter;
    public DrawerLayout drawerLayout;
    private DrawerCallback callback;
    private View drawerContainer;
    private ActionBarDrawerToggle drawerToggle;
    public DrawerStateListener stateListener;


    public interface DrawerStateListener {
    }

    public interface SectionSelectListener {
        public void onItemSelected(int section);
    }

    public interface DrawerCallback
    {
    }

    public void setCallback(DrawerCallback callback)
    {
        this.callback = callback;
    }

    public void setStateListener(DrawerStateListener listener)
    {
        this.stateListener = listener;
    }
    private UpdateManager updateManager;


    /**
     * Pairs labels and icons by index, with the loop following the label count, so the icon array
     * must be at least as long. For example, three labels and three icons give three items in
     * resource order.
     */
    public static ArrayList<DrawerItem> buildDrawerItems() {
        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();

        for (int i = 0; i < drawerLabels.length; i++) {
            DrawerItem item = new DrawerItem();
            item.setTitle(drawerLabels[i]);
            item.setIcon(drawerIcons[i]);
            items.add(item);
        }

        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerLabels = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        drawerIcons = getActivity().getResources().getStringArray(R.array.nav_drawer_icon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Set again from this activity's resources right before buildDrawerItems reads them below.
        drawerLabels = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        drawerIcons = getActivity().getResources().getStringArray(R.array.nav_drawer_icon);

        drawerList = (AnimatedExpandableListView) rootView
                .findViewById(R.id.expandable_drawer_list);
        drawerList.setOnGroupClickListener(this);

        drawerAdapter = new DrawerAdapter(getActivity(), buildDrawerItems());
        drawerList.setAdapter(drawerAdapter);

        return rootView;
    }

    /**
     * fragmentId is the id of the drawer's container view in the activity; isDrawerOpen later
     * checks that view, and the stored drawerLayout is used by the click handlers.
     */
    public void setupDrawer(final int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {

        drawerContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        // The toggle still receives open and close events to refresh the options menu, but its
        // indicator icon is hidden.
        drawerToggle.setDrawerIndicatorEnabled(false);
        this.drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so it runs after the layout pass, when the drawer's open state is
        // known.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }


    /**
     * Closes the drawer at once for groups 0, 3 and 4 and runs the matching action 250 ms later,
     * so the action starts after the close has begun. Returning false lets the list still apply
     * its default group handling. Any other group position matches no case in either switch, so
     * nothing else happens.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                final int groupPosition, long id) {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onSectionSelected(groupPosition);
            }

        }, 250L);
        switch(groupPosition){
            case 0:
            case 3:
            case 4:
                if(drawerLayout!=null)
                    drawerLayout.closeDrawers();
                break;
        }

        return false;

    }

    /**
     * Group 0 restarts onboarding and finishes this activity, but only when online. Group 3 opens
     * the storage screen and finishes this activity. Group 4 asks for logout confirmation, again
     * only when online. An offline tap on 0 or 4 shows the internet error message instead.
     */
    private void onSectionSelected(int section) {
        switch (section) {

            case 0://Home


                if (NetworkUtils.isNetworkAvailable(getActivity()) ) {

                      startActivity(new Intent(getContext(), OnBoardingActivity.class));
                    getActivity().finish();
                }else {

                    AppUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.internet_error));
                }
                break;


            case 3:
                startActivity(new Intent(getActivity(), MemoryStorageActivity.class));
                if (getActivity() != null)
                    getActivity().finish();
                break;

            case 4://Logout
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showLogoutDialog();
                } else {
                    AppUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.internet_error));
                }
                break;
        }
    }

    private void showLogoutDialog() {
        final LogoutDialog logoutDialog = new LogoutDialog();
        logoutDialog.setListener(this);
        logoutDialog.setContent(getResources().getString(R.string.logout_msg), getResources().getString(R.string.logout), false);
        logoutDialog.show(getActivity().getSupportFragmentManager(), "");
        // The dialog fragment keeps handling its own dismiss; this drawer's onDismiss runs after it.
        getActivity().getSupportFragmentManager().executePendingTransactions();
        logoutDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                logoutDialog.onDismiss(dialog);
                DrawerFragment.this.onDismiss(dialog);
            }
        });
    }


    /**
     * Clears the onboarding-complete flag first, then hands off to the application-level logout
     * with the context and true.
     */
    private void logout() {
        new AppPreferences(getContext()).setOnboardComplete(false);
        JioNewsTabApplication.getInstance().logout(getContext(),true);
    }

    /**
     * Reached when the logout dialog closes, through the forwarding listener set in
     * showLogoutDialog, and reports the application's viewMode as the selected section.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (DrawerFragment.dismissListener != null)
            DrawerFragment.dismissListener.onItemSelected(JioNewsTabApplication.getInstance().viewMode);
    }

    @Override
    public void onDataReceived(ResultCallback data) {
        // Offers the update only when the result is newer and shouldCheckUpdate, given 7L, also
        // allows it. Both calls cast data to UpdateInfo, so any other result type throws here.
        if ((null != updateManager) && (data != null)) {
            //check version

            boolean isNewerVersion=updateManager.checkVersion((UpdateInfo)data);
            boolean shouldShow=updateManager.shouldCheckUpdate((UpdateInfo)data,7L);
            if(isNewerVersion&&shouldShow) {
                updateManager.showSkippableUpdate((UpdateInfo) data, getActivity().getFragmentManager());
            }

        }
    }

    @Override
    public void onUpdateResult(boolean isForceUpdate) {
    }

    /**
     * Dialog Box Callback Listeners
     */
    @Override
    public void onPositiveClick() {
        // The network is checked again here because connectivity can change while the dialog is
        // open, even though showing the dialog already required a connection.
        if (NetworkUtils.isNetworkAvailable(getActivity()) )
        {
            logout();
        }else {
            AppUtils.showMessage(getActivity(), getResources().getString(R.string.internet_error));
        }
    }

    @Override
    public void onNegativeClick() {

    }

    /**
     * False until setupDrawer has stored a DrawerLayout; after that it reflects whether the
     * container view found by fragmentId is open.
     */
    public boolean isDrawerOpen() {
        if ((drawerLayout != null) && drawerLayout.isDrawerOpen(drawerContainer))
            return true;
        else
            return false;
    }

    public void openDrawer() {
        // Requires setupDrawer to have run, since drawerLayout is assigned only there.
        drawerLayout.openDrawer(3);//OPEN FROM THE LEFT
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
