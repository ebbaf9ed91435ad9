/*
 * Holds one catalog entry, its display name, package name and tile drawable id, and checks through
 * the package manager whether that package is on the device. The install flag passed to the
 * constructor is overwritten by every needsInstall call, so its starting value matters only before
 * the first one. The listener is held weakly, so an item does not keep its owner alive.
 */
package com.galsavik.media.market;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public class AppItem {

    private String name;
    private String packageName;
    private int iconRes;
    private boolean pendingInstall;
    Context context;
    private WeakReference<Listener> listener;

    public AppItem(Context ctx, String name, String packageName, int iconRes, boolean needsInstall, Listener listener) {
        this.name = name;
        this.packageName = packageName;
        this.iconRes = iconRes;
        this.pendingInstall = needsInstall;
        this.context = ctx;
        this.listener = new WeakReference<Listener>(listener);
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Recomputed from the stored context each time, so the result is always the negation of
     * isInstalled.
     */
    public boolean needsInstall() {
        if (!isInstalled(context)) {
            pendingInstall = true;
        } else {
            pendingInstall = false;
        }

        return pendingInstall;
    }

    /**
     * A NameNotFoundException from getPackageInfo means not installed; other exceptions propagate
     * to the caller.
     */
    public boolean isInstalled(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;

    }


    public interface Listener {

    }


}
