package com.galsavik.media.market;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Walks the user through installing the apps picked in the app center: it opens the store page of
 * one pending package at a time and moves to the next once that package is installed.
 */
public class AppInstallerService extends Service {

    /**
     * Set while the service is running; the dialogs reach it through this field.
     */
    public static AppInstallerService instance;

    private ArrayList<String> pendingPackages = new ArrayList<String>();
    private String currentPackage;
    private String requestedPackage;

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
            onPackageAdded(pkg);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(packageReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The package whose store page the user opened from a single tile.
     */
    public void setRequestedPackage(String packageName) {
        requestedPackage = packageName;
    }

    /**
     * The packages still to be installed, in order.
     */
    public void setPendingPackages(ArrayList<String> packages) {
        pendingPackages = new ArrayList<String>(packages);
    }

    /**
     * The package being installed now; null starts the next pending one.
     */
    public void setCurrentPackage(String packageName) {
        currentPackage = packageName;
        if (currentPackage == null) {
            installNext();
        }
    }

    void onPackageAdded(String packageName) {
        if (packageName == null) {
            return;
        }
        pendingPackages.remove(packageName);
        if (packageName.equals(requestedPackage)) {
            requestedPackage = null;
        }
        if (packageName.equals(currentPackage)) {
            setCurrentPackage(null);
        }
    }

    private void installNext() {
        if (pendingPackages.isEmpty()) {
            stopSelf();
            return;
        }
        currentPackage = pendingPackages.remove(0);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + currentPackage));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
