/*
 * Shows a confirmation with a title, message and up to two buttons in a custom layout, which
 * neither back nor an outside tap can dismiss. The caller sets the listener, title and content
 * before showing it; onCreateDialog applies texts and fonts, and onResume sizes the window and
 * wires the buttons. Each button calls its listener method and then dismisses the dialog.
 */
package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsavik.jionews.R;

public class ConfirmDialog extends DialogFragment {
    AppCompatDialog dialog;
    private Typeface boldTypeface, regularTypeface;
    private ConfirmDialogListener listener;
    private TextView titleView, messageView;

    Button negativeButton;
    private Button positiveButton;
    private String messageText, positiveText, negativeText, titleText;
    private boolean hideNegative;

    public ConfirmDialog() {
        // Empty constructor is required for DialogFragment
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Read in onCreateDialog and onResume, so this must be called before the dialog is shown.
     */
    public void setContent(String message, String positiveText, String negativeText, boolean hideNegative) {
        this.messageText = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;

        this.hideNegative = hideNegative;
    }

    public void setTitle(String titleText) {
        this.titleText = titleText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // inflates the custom dialog layout
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_layout, null);

        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "hel_medium.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "helveticaneue.ttf");

        titleView = view.findViewById(R.id.txtTitle);
        messageView = view.findViewById(R.id.txtPopUp);
        positiveButton = view.findViewById(R.id.btnLogoutPositive);
        negativeButton = view.findViewById(R.id.btnNegative);

        messageView.setText(messageText);
        messageView.setTypeface(regularTypeface);

        titleView.setText(titleText);
        titleView.setTypeface(boldTypeface);

        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);

        positiveButton.setTypeface(regularTypeface);
        negativeButton.setTypeface(regularTypeface);

        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        // With cancel and outside touch off, the two buttons are the only way to close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AlertDialog) getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Uses the normal-height dimension, unlike the clip and logout dialogs.
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.custom_dialog_height_normal);
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.custom_dialog_width);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must have been set, because it is called without a check before the
                // dismiss.
                listener.onPositiveClick();
                dismiss();
            }
        });

        // Hiding the negative button leaves one button and changes the positive button's
        // background drawable.
        if (hideNegative) {
            negativeButton.setVisibility(View.GONE);
            positiveButton.setBackgroundResource(R.drawable.delivery_button_background);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.button_left_bottom_round);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick();
                dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface ConfirmDialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
