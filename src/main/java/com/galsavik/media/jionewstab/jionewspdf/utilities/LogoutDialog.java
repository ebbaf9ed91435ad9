/*
 * Shows a message with a positive and an optional negative button from the logout alert layout. It
 * has no title, and only the positive label is set from code; the negative button keeps the text
 * from the layout. The caller sets the listener and content before showing it, and onResume sizes
 * the window and wires the buttons. Unlike the other dialogs here, it stays cancelable and closes
 * itself on a configuration change.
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

public class LogoutDialog extends DialogFragment {

    AppCompatDialog dialog;

    Button negativeButton;
    private Typeface boldTypeface, regularTypeface;
    private LogoutDialogListener listener;
    private TextView messageView;
    private Button positiveButton;
    private String messageText, positiveText;
    private boolean hideNegative;


    public LogoutDialog() {
        // Empty constructor is required for DialogFragment
    }

    public void setListener(LogoutDialogListener listener) {
        this.listener = listener;
    }

    /**
     * There is no negative label parameter; both values must be set before the dialog is shown.
     */
    public void setContent(String message, String positiveText, boolean hideNegative) {
        this.messageText = message;
        this.positiveText = positiveText;
        this.hideNegative = hideNegative;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // inflates the logout alert layout
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_logout_alert, null);

        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "hel_medium.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "helveticaneue.ttf");

        messageView = view.findViewById(R.id.txtPopUp);
        positiveButton = view.findViewById(R.id.btnLogoutPositive);
        negativeButton = view.findViewById(R.id.btnNegative);

        messageView.setText(messageText);
        messageView.setTypeface(regularTypeface);

        positiveButton.setText(positiveText);
        positiveButton.setTypeface(regularTypeface);
        negativeButton.setTypeface(regularTypeface);

        // Cancelable is left at its default, so back can close this dialog without either listener
        // method being called.
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AlertDialog) getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog height is taken from custom_dialog_height, not the normal height used by
        // ConfirmDialog.
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.custom_dialog_height);
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.custom_dialog_width);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss and must already be set.
                listener.onPositiveClick();
                dismiss();
            }
        });

        // Hiding the negative button also swaps the positive button's background drawable.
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
        // A rotation or other configuration change closes the dialog without calling the listener,
        // so the caller must show it again if needed.
        dismiss();
    }

    public interface LogoutDialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }

}
