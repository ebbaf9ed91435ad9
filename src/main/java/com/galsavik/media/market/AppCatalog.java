/*
 * Builds a fixed, ordered list of app entries for the install grid and reports which of them are
 * installed. getApps rebuilds the map on each call, drops the caller's own package, then may drop
 * the last entry based on two telephony checks. getInstalledPackages calls getApps and probes each
 * entry through AppItem.isInstalled. The catalog passes itself as each item's listener, and items
 * hold it only through a weak reference.
 */
package com.galsavik.media.market;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppCatalog implements AppItem.Listener {
    /**
     * Keyed by package name in a LinkedHashMap, so iteration keeps insertion order and a repeated
     * key would replace the earlier entry instead of adding a second tile.
     */
    private Map<String, AppItem> apps;
    private String ownPackage;


    Context context;
    private boolean hideMyJio = true;
    public AppCatalog(Context CTX, String ownPackage){
       this.context = CTX;
       this.ownPackage = ownPackage;
    }

    public ArrayList<AppItem> getApps(){
        // A fresh map on every call, so nothing from an earlier call survives into the new list.
        apps = new LinkedHashMap<String, AppItem>();

        apps.put("com.galsavik.jioplay.tv",
                new AppItem(context, "JioTV", "com.galsavik.jioplay.tv", ResourceIds.Drawable2.jiotv_tile,false, this));

        apps.put("com.galsavik.media.ondemand",
                new AppItem(context, "JioCinema", "com.galsavik.media.ondemand", ResourceIds.Drawable2.jiocinema_tile,false, this));

        apps.put("com.galsavik.media.jiobeats",
                new AppItem(context,"JioMusic", "com.galsavik.media.jiobeats", ResourceIds.Drawable2.jiomusic_tile,false, this));




        apps.put("com.galsavik.media.jiomags",
                new AppItem(context,"JioMags", "com.galsavik.media.jiomags", ResourceIds.Drawable2.jiomags_tile,false, this));


        apps.put("com.galsavik.media.jioxpressnews",
                new AppItem(context,"JioXpressNews","com.galsavik.media.jioxpressnews",ResourceIds.Drawable2.jioxpressnews_tile,false,this));

        apps.put("jio.cloud.drive",
                new AppItem(context,"JioCloud","jio.cloud.drive",ResourceIds.Drawable2.jiocloud_tile,false,this));

        apps.put("com.jiochat.jiochatapp",
                new AppItem(context,"JioChat","com.jiochat.jiochatapp",ResourceIds.Drawable2.jiochat_tile,false,this));

        apps.put("com.galsavik.join",
                new AppItem(context,"Jio4GVoice","com.galsavik.join", ResourceIds.Drawable2.jio4gvoice_tile,false,this));




        apps.put("com.galsavik.mhood.jionet",
                new AppItem(context,"JioNet","com.galsavik.mhood.jionet", ResourceIds.Drawable2.jionet_tile,false, this));

        apps.put("com.reliancejio.mobilesecurity",
                new AppItem(context,"JioSecurity","com.reliancejio.mobilesecurity",ResourceIds.Drawable2.jiosecurity_tile,false,this));

        apps.put("com.galsavik.jionews",
                new AppItem(context,"JioNewsPaper","com.galsavik.jionews", ResourceIds.Drawable2.jionewspaper_tile,false, this));

        apps.put("com.galsavik.myjio",
                new AppItem(context,"MyJio","com.galsavik.myjio",ResourceIds.Drawable2.myjio_tile,false,this));


        // Removing a key that is not in the map leaves it unchanged, so an own package outside the
        // catalog costs nothing.
        apps.remove(ownPackage);
        // While hideMyJio is true the size test does not matter. The com.galsavik.myjio entry is
        // dropped whenever the device is not a GSM, CDMA or SIP phone, or reports no usable SIM.
        if((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE || hideMyJio) {

               if(!isCellular(context) || !hasSimCard(context)) {
                   apps.remove("com.galsavik.myjio");
               }

        }

        // Values are copied out in insertion order; with no removal the list holds the twelve
        // entries added above, and with both removals hitting different keys it holds ten.
        return new ArrayList<AppItem>(apps.values());

    }

    /**
     * Only an absent or unknown SIM state returns false; any other state, and any exception while
     * querying the service, counts as a SIM being present.
     */
    boolean hasSimCard(Context context) {
            try {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephony.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephony.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN)
                    return false;
                else return true;
            } catch (Exception e) {
                return true;
            }
    }
    /**
     * GSM, CDMA and SIP phone types count as cellular; any other type and any exception give
     * false, so a failed query here leans toward hiding the entry while a failed SIM query leans
     * toward keeping it.
     */
    boolean isCellular(Context context){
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

    /**
     * Each call rebuilds the catalog through getApps, then asks the package manager of the context
     * passed in, not the stored one, about every entry. The result maps display name to package
     * name, so entries sharing a name would collapse into one; an empty catalog gives an empty
     * map.
     */
    public HashMap<String, String> getInstalledPackages(Context context){
        HashMap<String, String> installed = new HashMap<String, String>();
        ArrayList<AppItem> apps = new ArrayList<>();
        apps = getApps();
        if(apps.size() > 0){
            for (AppItem item : apps){
                if(item.isInstalled(context)){
                    installed.put(item.getName(),item.getPackageName());
                }
            }
        }
        return installed;
    }


}
