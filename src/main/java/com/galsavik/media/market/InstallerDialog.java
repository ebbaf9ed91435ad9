/*
 * Base dialog fragment for the installer grid: it picks full-screen or sized presentation from the
 * screen size class, builds the app list and AppGridAdapter in onCreate, and sizes its window in
 * onStart and on configuration changes. An install click collects the packages still missing and
 * hands them to AppInstallerService before dismissing. onResume refreshes both the button state
 * and the grid so tiles reflect installs done while the user was away. Subclasses supply the view
 * or dialog and reuse adapter, fullScreen, getApps and the telephony checks.
 */
package com.galsavik.media.market;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.galsavik.media.market.callback.Callback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstallerDialog  extends DialogFragment implements View.OnClickListener, Callback, AppItem.Listener{

    /**
     * Set in onCreate on small screens; subclasses read it to choose between the back arrow and
     * the cross.
     */
    public   boolean fullScreen = false;
    protected AppGridAdapter adapter;
    private Map<String, AppItem> apps;
    /**
     * InstallerDialogs sets it before show, which is before onCreate builds the list from it.
     */
    private String excludedPackage;
    /**
     * Starts false; while false, every branch below is chosen by the screen size class alone.
     */
    private boolean forceFullScreen = false;
    private Button installButton;


    /**
     * Used by the style calls in onStart; setTheme replaces it and getTheme reports it to
     * DialogFragment.
     */
    int theme = android.R.style.Theme_Holo_Light;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Small and normal size classes get the full-screen style, large and xlarge keep the
        // default; setStyle takes effect only before the dialog is created, so it belongs in
        // onCreate.
        if((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) <
                Configuration.SCREENLAYOUT_SIZE_LARGE || forceFullScreen) {

            // 2: no frame
            setStyle(2, ResourceIds.Style.FullScreenAppTheme);

            fullScreen = true;
        }


        // Built before any view exists, so the subclasses' view code finds it ready; getApps needs
        // getActivity and getContext, which are attached by this point.
        adapter = new AppGridAdapter(getApps(), getContext(), this);

    }

    @Override
    public void onStart()
    {
        super.onStart();


        // Same size test as onCreate, applied here because the dialog window exists only once the
        // dialog is created: small screens stretch it to the whole screen, larger ones get a fixed
        // size from dimension resources on a transparent background.
        if((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) <
                Configuration.SCREENLAYOUT_SIZE_LARGE
                ||  forceFullScreen) {



            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 1: no title
            this.setStyle(1,theme);
        }else {
            this.setStyle(1, theme);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            int dialogHeight = getResources().getDimensionPixelSize(ResourceIds.Dimen.custom_installer_dialog_height);
            int dialogWidth = getResources().getDimensionPixelSize(ResourceIds.Dimen.custom_installer_dialog_width);
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        }
    }




    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);


        // Only reapplies the fixed large-screen size; a change into a smaller size class leaves
        // the window as it was.
        if((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE && !forceFullScreen) {
            int dialogHeight = getResources().getDimensionPixelSize(ResourceIds.Dimen.custom_installer_dialog_height);
            int dialogWidth = getResources().getDimensionPixelSize(ResourceIds.Dimen.custom_installer_dialog_width);
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

            this.setStyle(1, android.R.style.Theme_Holo_Light);

            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
         // Kept for onResume; stays null if the view has no child with this id.
         installButton = view.findViewById(ResourceIds.Id.btn_install);

    }

    public void setTheme(int themeId) {
        theme = themeId;
    }

    @Override
    public int getTheme() {
        return theme;
    }


    /**
     * Builds the same twelve entries as AppCatalog, with the host activity as each item's context,
     * so it must run while the fragment is attached.
     */
    public ArrayList<AppItem> getApps() {
        apps = new LinkedHashMap<String, AppItem>();

        apps.put("com.galsavik.jioplay.tv",
                new AppItem(this.getActivity(),"JioTV", "com.galsavik.jioplay.tv", ResourceIds.Drawable2.jiotv_tile, false, this));

        apps.put("com.galsavik.media.ondemand",
                new AppItem(this.getActivity(), "JioCinema", "com.galsavik.media.ondemand", ResourceIds.Drawable2.jiocinema_tile, false, this));

        apps.put("com.galsavik.media.jiobeats",
                new AppItem(this.getActivity(), "JioMusic", "com.galsavik.media.jiobeats", ResourceIds.Drawable2.jiomusic_tile, false, this));

        apps.put("com.galsavik.media.jiomags",
                new AppItem(this.getActivity(), "JioMags", "com.galsavik.media.jiomags", ResourceIds.Drawable2.jiomags_tile, false, this));


        apps.put("com.galsavik.media.jioxpressnews",
                new AppItem(this.getActivity(), "JioXpressNews", "com.galsavik.media.jioxpressnews", ResourceIds.Drawable2.jioxpressnews_tile, false, this));

        apps.put("jio.cloud.drive",
                new AppItem(this.getActivity(), "JioCloud", "jio.cloud.drive", ResourceIds.Drawable2.jiocloud_tile, false, this));

        apps.put("com.jiochat.jiochatapp",
                new AppItem(this.getActivity(), "JioChat", "com.jiochat.jiochatapp", ResourceIds.Drawable2.jiochat_tile, false, this));

        apps.put("com.galsavik.join",
                new AppItem(this.getActivity(), "Jio4GVoice", "com.galsavik.join", ResourceIds.Drawable2.jio4gvoice_tile, false, this));


        apps.put("com.galsavik.mhood.jionet",
                new AppItem(this.getActivity(), "JioNet", "com.galsavik.mhood.jionet", ResourceIds.Drawable2.jionet_tile, false, this));

        apps.put("com.reliancejio.mobilesecurity",
                new AppItem(this.getActivity(), "JioSecurity", "com.reliancejio.mobilesecurity", ResourceIds.Drawable2.jiosecurity_tile, false, this));

        apps.put("com.galsavik.jionews",
                new AppItem(this.getActivity(), "JioNewsPaper", "com.galsavik.jionews", ResourceIds.Drawable2.jionewspaper_tile, false, this));

        apps.put("com.galsavik.myjio",
                new AppItem(this.getActivity(), "MyJio", "com.galsavik.myjio", ResourceIds.Drawable2.myjio_tile, false, this));
        // A key not in the map, including null, leaves the map unchanged.
        apps.remove(excludedPackage);


        // Unlike AppCatalog, the last entry is filtered only on large or larger screens while
        // forceFullScreen is false: there it is dropped when the device lacks a cellular phone
        // type or a usable SIM, and on smaller screens it stays.
        if((getContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE  || forceFullScreen) {

            if (!isCellular(getContext()) || !hasSimCard(getContext())) {

                apps.remove("com.galsavik.myjio");

            }

        }

        // Insertion order is kept, so tiles appear in the order they were put.
        return new ArrayList<AppItem>(apps.values());

    }


    public void setExcludedPackage(String excludedPackage) {
        this.excludedPackage = excludedPackage;
    }

    @Override
    public void onClick(View view) {
         // Recomputed at click time, so packages installed since the grid was shown are not queued
         // again.
         ArrayList<String> pending_installs = adapter.getPendingInstalls();

        // With nothing pending the click does nothing and the dialog stays open.
        if(pending_installs.size() > 0) {

            // The subclasses start AppInstallerService when they build their views, before this
            // button can be clicked.
            AppInstallerService.instance.setPendingPackages(pending_installs);
            AppInstallerService.instance.setCurrentPackage(null);
            this.dismiss();


        }

    }

    /**
     * Empty here; the subclasses dismiss in their own onDone, and the adapter built in onCreate
     * calls this object's override.
     */
    @Override
    public void onDone() {

    }


    /**
     * Same rule as in AppCatalog: only absent or unknown SIM states count as missing, and a failed
     * query counts as present.
     */
    boolean hasSimCard(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephony.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN)
                return false;
            else return true;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Only GSM, CDMA and SIP phone types count as cellular; a failed query counts as not cellular.
     */
    boolean isCellular(Context context) {
        TelephonyManager telephonyManager;
        try {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(context.TELEPHONY_SERVICE);


            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM
                    || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
                    || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_SIP) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }







    @Override
    public void onResume(){
        super.onResume();

        // Runs on each return to the fragment, including after the store activity started by the
        // adapter closes.
        if(adapter != null){

            if(installButton != null) {
                if (adapter.getPendingInstalls().size() > 0) {
                    installButton.setEnabled(true);
                } else {
                    installButton.setEnabled(false);
                }
            }
            // Makes the grid call getView again for visible cells, so each tile rechecks its
            // install state.
            adapter.notifyDataSetChanged();

        }

    }

}
