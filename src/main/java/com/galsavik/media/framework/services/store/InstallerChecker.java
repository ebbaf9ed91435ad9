/*
 * Classifies the device by which store packages are installed and returns 0, 2 or 1 from
 * getInstallerType.
 */
package com.galsavik.media.framework.services.store;

import android.content.Context;
import android.content.pm.PackageManager;

public class InstallerChecker {

    private final String playStorePackage = "com.android.vending";
    private final String marketPackage = "com.google.market";
    private final String slideMePackage = "com.slideme.sam.manager";

    public int getInstallerType(Context context) {

        // The first two packages are checked before the third, so a device that has both kinds
        // returns 0; a device with none of the three returns 1.
        if (isPackageInstalled(context, playStorePackage) || isPackageInstalled(context, marketPackage)) {
            return 0;
        } else if (isPackageInstalled(context, slideMePackage)) {
            return 2;
        }

        return 1;
    }


    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that turns
            // the lookup into a yes/no test.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }
}
