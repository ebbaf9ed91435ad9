/*
 * Shows the app grid as a frameless full-screen dialog, reusing the adapter built by the base
 * class and wiring the close controls and install button. The cross finishes the whole host
 * activity, while the back arrow and onDone only dismiss the dialog. Install button clicks go to
 * the base onClick, which hands pending packages to AppInstallerService.
 */
package com.galsavik.media.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavik.media.market.callback.Callback;

/**
 * Phone variant. It inflates its own view, shows the base adapter (as adapter3), and starts
 * AppInstallerService whenever its view is created.
 */
public class FullScreenInstallerDialog extends InstallerDialog implements Callback{
    private TextView dismissCross;
    private ImageView backArrow;
    AppGridAdapter adapter3;
    private Button installButton2;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        setTheme(getTheme());
        super.onCreate(savedInstanceState);

        // 2: no frame
        setStyle(2,android.R.style.Theme_Holo_Light);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceIds.Layout.activity_installer, container, false);
        backArrow = v.findViewById(ResourceIds.Id.back_arrow);
        dismissCross = v.findViewById(ResourceIds.Id.dialog_dismiss_cross);
        dismissCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host activity, not just this dialog.
                getActivity().finish();
            }
        });

        // The base onCreate sets fullScreen on screens below the large size class; there the back
        // arrow replaces the cross.
        if( fullScreen){
            dismissCross.setVisibility(View.GONE);
            backArrow.setVisibility(View.VISIBLE);
        }

        GridView gridView = v.findViewById(ResourceIds.Id.app_grid_view);
        // Kept across view recreation. The grid shows the base adapter, which onResume refreshes
        // on the return from the store.
        if(adapter3 == null) {

            adapter3 = adapter;

        }


        gridView.setAdapter(adapter3);




        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        installButton2 = v.findViewById(ResourceIds.Id.btn_install);

        installButton2.setOnClickListener(this);
        if(adapter3 != null){

            // Enabled only while at least one listed package is missing; the base onResume
            // re-evaluates the same button, which onViewCreated finds again by id.
            if( adapter3.getPendingInstalls().size() > 0){
                installButton2.setEnabled(true);
            }else{
                installButton2.setEnabled(false);
            }
        }

        // Started on every view creation; calling startService on a running service delivers
        // another start command instead of creating a second instance.
        Intent inti = new Intent(getActivity(), AppInstallerService.class);
        getActivity().startService(inti);


        return v;
    }

    @Override
    public void onDone() {
        dismiss();
    }
}
