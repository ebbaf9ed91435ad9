/*
 * Builds the installer grid as a centred, dimmed alert dialog for large screens. onCreateDialog
 * inflates the tablet layout, wires the cross and back arrow to dismiss, sets the grid to the base
 * adapter (building one if missing), sets the install button from the pending count and starts
 * AppInstallerService. onStart then adjusts the created dialog's window, and onDone dismisses
 * after the adapter launches a store page.
 */
package com.galsavik.media.market;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavik.media.market.callback.Callback;

public class TabletInstallerDialog extends InstallerDialog  implements Callback {
    private TextView dismissCross;
    private ImageView backArrow;
    private Button installButton3;



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated without a parent because AlertDialog.Builder takes the view below and there is
        // no container to attach to yet.
        View modalDialog = getActivity().getLayoutInflater().inflate(ResourceIds.Layout.activity_installer_tablet,null);

        backArrow = modalDialog.findViewById(ResourceIds.Id.back_arrow);

        dismissCross = modalDialog.findViewById(ResourceIds.Id.dialog_dismiss_cross);

        dismissCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        // On large screens the base onCreate leaves fullScreen false, so the cross shows and the
        // arrow hides; otherwise the layout's own visibility stays.
        if( !fullScreen){
            dismissCross.setVisibility(View.VISIBLE);
            backArrow.setVisibility(View.GONE);
        }

        GridView gridView = modalDialog.findViewById(ResourceIds.Id.app_grid_view);
        // The base onCreate runs before onCreateDialog and normally builds it; this covers only a
        // missing one.
        if(adapter == null) {

            adapter = new AppGridAdapter(getApps(), getContext(), this);

        }


        gridView.setAdapter(adapter);

        // A second lookup of the same arrow view found above.
        ImageView backArrow = modalDialog.findViewById(ResourceIds.Id.back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });



        installButton3 = modalDialog.findViewById(ResourceIds.Id.btn_install);

        installButton3.setOnClickListener(this);
        // Enabled only while at least one entry is not installed.
        if(adapter.getPendingInstalls().size() > 0){
            installButton3.setEnabled(true);
        }
        else {
            installButton3.setEnabled(false);
        }

        //start the installer service
        Intent inti = new Intent(getActivity(), AppInstallerService.class);
        getActivity().startService(inti);

        // Returning this AlertDialog replaces DialogFragment's default dialog, with the inflated
        // view as its whole content.
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setView(modalDialog).create();


    }


    @Override
    public void onStart()
    {
        // The window exists only after the dialog is created, so dim, gravity and background are
        // set here; this runs after the base onStart, which has already sized the window.
        super.onStart();
        // 1: no title
        this.setStyle(1, android.R.style.Theme_Holo_Light);
        Window window = getDialog().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.alpha = 1.0f;
        // A dim amount of 0.7 darkens the screen behind by 70 percent, while alpha 1.0 keeps the
        // dialog itself fully opaque.
        lp.dimAmount = 0.7f;
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));


    }


    @Override
    public void onDone() {
        dismiss();
    }
}
