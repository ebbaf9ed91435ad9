/*
 * DialogFragment that shows an update prompt whose title, description, URL and type travel in the
 * argument bundle set by newInstance. onCreateDialog inflates the custom layout, fills in the
 * texts and makes the dialog non-cancelable for "mandatory". onResume then sizes the window and
 * shows and wires the buttons for the type. Install and skip call the listeners set through
 * setUpdateListener or setMandatoryListener, and every button then dismisses the dialog.
 */
package com.galsavik.media.framework.services.updateapp.updateUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavik.media.framework.services.ResourceIds;

public class UpdateDialog extends DialogFragment {

    TextView titleView;
    TextView descriptionView;
    Button skipButton;
    Button installButton;
    Button noUpdateButton;
    Button mandatoryInstallButton;
    String title;
    String description;
    String url;
    String dialogType;
    LinearLayout skipLayout;

    /**
     * Listeners live only in fields, not in the arguments, so a fragment recreated by the system
     * has none and its buttons just dismiss.
     */
    private SkipUpdateListener updateListener;
    private MandatoryUpdateListener mandatoryListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must come from newInstance; a missing dialogType makes the equalsIgnoreCase
        // calls below throw NullPointerException.
        Bundle mArgs = getArguments();
        title = mArgs.getString("title");
        description = mArgs.getString("desc");
        url = mArgs.getString("url");
        dialogType = mArgs.getString("dialogType");
        View customView = getActivity().getLayoutInflater().inflate(ResourceIds.LayoutIds
                .framework_custom_update_dialog, null);
        // Mandatory dialogs ignore back presses and outside taps. Any other type, including an
        // unknown one, can be cancelled without any listener being called.
        if (dialogType.equalsIgnoreCase("mandatory")) {
            // Disable cancel action on mandatory update
            setCancelable(false);
        } else {
            setCancelable(true);
        }
        AlertDialog.Builder builder =
                new AlertDialog
                        .Builder(getActivity())
                        .setView(customView);
        titleView = customView.findViewById(ResourceIds.ViewIds.title);
        descriptionView = customView.findViewById(ResourceIds.ViewIds.updateText);
        titleView.setText(title);
        descriptionView.setText(description);
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    /*
    * The method arguments are as follows:
    * title: dialog title
    * desc: dialog description
    * url: download url
    * dialogType: a switch to control the button layout in the dialog. Can be either "mandatory",
    * "skipUpdate" or "noUpdate"
    * */
    public static UpdateDialog newInstance(String title, String desc, String url, String
            dialogType) {
        UpdateDialog updateDialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("url", url);
        args.putString("dialogType", dialogType);
        updateDialog.setArguments(args);
        return updateDialog;
    }

    public void setUpdateListener(SkipUpdateListener listener) {
        this.updateListener = listener;

    }

    public void setMandatoryListener(MandatoryUpdateListener mandatoryListener) {
        this.mandatoryListener = mandatoryListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialog alertDialog = (AlertDialog) getDialog();
        // A transparent window background removes the default dialog backdrop behind the custom
        // layout.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dialogHeight = getResources().getDimensionPixelSize(ResourceIds.DimenIds
                .custom_dialog_height);
        int dialogWidth = getResources().getDimensionPixelSize(ResourceIds.DimenIds
                .custom_dialog_width);
        // Sets a fixed pixel size taken from dimension resources.
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        skipButton = alertDialog.findViewById(ResourceIds.ViewIds.skipBtn);
        installButton = alertDialog.findViewById(ResourceIds.ViewIds.installBtn);
        mandatoryInstallButton = alertDialog.findViewById(ResourceIds.ViewIds.mandatoryInstallBtn);
        noUpdateButton = alertDialog.findViewById(ResourceIds.ViewIds.noUpdateBtn);
        skipLayout = alertDialog.findViewById(ResourceIds.ViewIds
                .ll_SkipUpdateButton);
        // The three type checks are independent; a type that matches none leaves the layout's
        // default visibilities and sets no click handlers.
        if (dialogType.equalsIgnoreCase("skipUpdate")) {
            //show skip and install buttons only
            noUpdateButton.setVisibility(View.GONE);
            mandatoryInstallButton.setVisibility(View.GONE);
            skipLayout.setVisibility(View.VISIBLE);
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateListener != null) {
                        updateListener.onInstall();
                    }
                    UpdateDialog.this.dismiss();
                }
            });
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateListener != null) {
                        updateListener.onSkip();
                    }
                    UpdateDialog.this.dismiss();
                }
            });
        }

        if (dialogType.equalsIgnoreCase("mandatory")) {
            //show only install button
            noUpdateButton.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            mandatoryInstallButton.setVisibility(View.VISIBLE);
            mandatoryInstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mandatoryListener != null) {
                        mandatoryListener.onInstall();
                    }
                    UpdateDialog.this.dismiss();
                }
            });
        }

        if (dialogType.equalsIgnoreCase("noUpdate")) {
            //show only the no update button
            mandatoryInstallButton.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            noUpdateButton.setVisibility(View.VISIBLE);
            // noUpdate reuses the skip listener's onSkip, so it reports through the same path as
            // skipping.
            noUpdateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateListener != null) {
                        updateListener.onSkip();
                    }
                    UpdateDialog.this.dismiss();
                }
            });
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // FragmentManager throws IllegalStateException when the commit comes after the
            // activity has saved its state; it is swallowed here, so the dialog simply is not
            // shown.
            super.show(manager, tag);
        }catch (IllegalStateException exception){
        }
    }

    /**
     * Used by skippable and no-update dialogs: onInstall comes from the install button, and onSkip
     * comes from the skip button or the no-update button.
     */
    public interface SkipUpdateListener {
        void onInstall();

        void onSkip();
    }

    /**
     * Used by mandatory dialogs, which offer no skip.
     */
    public interface MandatoryUpdateListener {
        void onInstall();
    }
}
