/*
 * Adapts a list of AppItem entries to a grid of ItemUI cells and turns a cell's install request
 * into a store page launch. getView binds each recycled or newly inflated cell to the item at its
 * position, with this adapter as the cell's listener. onInstallRequested records the package on
 * AppInstallerService, starts the store activity and then signals the Callback, which the
 * full-screen and tablet dialogs answer by dismissing themselves.
 */
package com.galsavik.media.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galsavik.media.market.callback.Callback;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter implements ItemUI.ItemListener {
    /**
     * Held by reference as passed in, so count and positions follow this list directly.
     */
    private ArrayList<AppItem> apps;
    private Callback listener;
    Context context;
    LayoutInflater inflater;


    public AppGridAdapter(ArrayList<AppItem> apps, Context ctx, Callback listener) {
        this.apps = apps;
        this.context = ctx;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Asks the package manager about every item on each call through needsInstall, so the result
     * reflects installs done since the list was built; order follows the list.
     */
    public ArrayList<String> getPendingInstalls() {
        ArrayList<String> pending = new ArrayList<String>();
        for (AppItem app : apps) {
            if (app.needsInstall()) {
                pending.add(app.getPackageName());
            }
        }
        return pending;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
          // Inflates only when there is no view to recycle; the layout's root must be an ItemUI or
          // the cast below fails.
          if(v == null){
              inflater = (LayoutInflater) context
                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              v = inflater.inflate(ResourceIds.Layout.item_layout, parent, false);
          }

        ItemUI itemUI = (ItemUI) v;
        itemUI.bind(apps.get(position), this);
        return v;
    }

    @Override
    public void onInstallRequested(String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Set before startActivity and onDone, so the service already holds the package by the
        // time the dialog closes.
        AppInstallerService.instance.setRequestedPackage(pkgName);
        context.startActivity(intent);
        listener.onDone();
    }
}
