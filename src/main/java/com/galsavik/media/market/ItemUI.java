/*
 * Renders one grid cell for an AppItem and routes its clicks. bind must run before any click,
 * since it looks up the icon and action child views, stores the item and holds the listener
 * weakly. A click on the action view asks the listener to open the install page; a click on the
 * icon launches the installed app, or shows a toast when the package manager reports it not
 * enabled.
 */
package com.galsavik.media.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ItemUI extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView actionView;

    private AppItem item;
    private WeakReference<ItemListener> listener;

    public ItemUI(Context context) {
        super(context);

    }

    public ItemUI(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ItemUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks each child up once per view instance, so recycled cells reuse the same views and click
     * listeners; inflation must already have added the children.
     */
    private void bindViews() {
        if (iconView == null) {
            iconView = findViewById(ResourceIds.Id.icon_image);
            iconView.setOnClickListener(this);
        }
        if (actionView == null) {
            actionView = findViewById(ResourceIds.Id.download_icon);
            actionView.setOnClickListener(this);
        }
    }

    public void bind(AppItem item, ItemListener listener) {
        this.item = item;
        bindViews();
        this.listener = new WeakReference<ItemUI.ItemListener>(listener);
        iconView.setImageResource(item.getIconRes());
        // Checked on each bind, so a recycled cell takes the right state; the installed state
        // disables the action view, which onClick then ignores.
        if (item.isInstalled(getContext())) {
            actionView.setText("T");
            actionView.setTextColor(Color.parseColor("#E6216A"));
            actionView.setEnabled(false);
            iconView.setEnabled(true);
        } else {
            this.actionView.setEnabled(true);
            this.actionView.setText("D");
            this.actionView.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(View v) {
        // Disabled views are ignored, so an installed app's action view does nothing.
        if (!v.isEnabled()) {
            return;
        }

        if (v == actionView) {
            // A collected listener makes get return null; the catch swallows that and any failure
            // inside the listener, so the click is silently lost.
            try {
                listener.get().onInstallRequested(item.getPackageName());
            } catch (Exception e) {

            }
        } else {
            if (item.isInstalled(getContext())) {
                // Holds the package's enabled flag despite its name: true launches, false shows
                // the toast, and it stays false if the lookup fails.
                boolean disable = false;

                String currPkg = getContext().getPackageName();
                 try {
                    ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(item.getPackageName(), PackageManager.GET_META_DATA);

                    disable = info.enabled;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                if(disable) {
                    // The host app's own package is not launched from its own grid.
                    if (!currPkg.equalsIgnoreCase(item.getPackageName())) {

                        Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                        // A package with no launcher activity gives null, and the click then does
                        // nothing.
                        if (launchIntent != null) {
                            getContext().startActivity(launchIntent);
                        }
                    }
                }else{
                    Toast.makeText(getContext(),"App is Disable",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public interface ItemListener {
        public void onInstallRequested(String packageName);

    }
}
