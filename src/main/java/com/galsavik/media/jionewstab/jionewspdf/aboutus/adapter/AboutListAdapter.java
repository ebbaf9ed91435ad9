/*
 * Supplies the four fixed rows of the About list. Each row shows its label, and only rows 0 and 1
 * also show the app's version name and version code, read from the PackageManager. getItem returns
 * null and getItemId returns 0, so callers identify a row by its position.
 */
package com.galsavik.media.jionewstab.jionewspdf.aboutus.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsavik.jionews.R;

/**
 * Adapter class for adding about us screen list items
 */
public class AboutListAdapter extends BaseAdapter {
    /**
     * The order is relied on by getView (positions 0 and 1 show version data) and by AboutDialog's
     * click cases (2 and 3).
     */
    String[] items = {"Version", "Build", "Privacy Policy", "Terms & Conditions"};
    LayoutInflater inflater;
    Context context;

    public AboutListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int arg0) {
        // No item objects exist, so click handling works from the position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // A view is inflated only when no recycled view is offered.
            convertView = inflater.inflate(R.layout.about_list_row, null);

        }
        holder.titleView = convertView.findViewById(R.id.txtitem);
        holder.versionView = convertView.findViewById(R.id.txtversion);


        holder.titleView.setText(items[position]);
        // These defaults remain if the package lookup fails, so the rows then show no version name
        // and "0".
        int versionCode = 0;
        String versionName = null;

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, versionName "2.1" and versionCode 12 make row 0 show "2.1" and row 1 show
        // "12". Rows 2 and 3 hide the field, which must be done explicitly because a recycled row
        // may still have it visible.
        if (position == 0) {
            holder.versionView.setVisibility(View.VISIBLE);

            holder.versionView.setText(versionName);

        } else if (position == 1) {
            holder.versionView.setVisibility(View.VISIBLE);
            holder.versionView.setText(versionCode + "");

        } else {
            holder.versionView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Created fresh in each getView call and never stored on the row, it only groups the two
     * lookups.
     */
    class ViewHolder {
        TextView titleView, versionView;
    }


}
