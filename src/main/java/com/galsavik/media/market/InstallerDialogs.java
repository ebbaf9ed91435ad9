/*
 * Chooses the installer dialog for the device: screens below the large size class get
 * FullScreenInstallerDialog with the given theme, larger ones get TabletInstallerDialog, and the
 * theme is passed only to the full-screen one. Both receive the excluded package before show
 * commits the transaction, so it is in place when onCreate builds the list.
 */
package com.galsavik.media.market;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class InstallerDialogs {
    public static void show(Context ctx, FragmentManager fm, int theme, String excludedPackage) {

        FragmentTransaction transaction = fm.beginTransaction();

        if ((ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) <
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            FullScreenInstallerDialog fScreenFragment = new FullScreenInstallerDialog();
            fScreenFragment.setTheme(theme);
            fScreenFragment.setExcludedPackage(excludedPackage);
            fScreenFragment.show(transaction, "");

        } else {
            TabletInstallerDialog tFragment = new TabletInstallerDialog();
            tFragment.setExcludedPackage(excludedPackage);
            tFragment.show(transaction, "");
        }
    }
}
