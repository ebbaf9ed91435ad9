/*
 * Shows a title, message and up to two buttons that the user cannot leave except through a button.
 * It is not cancelable, ignores outside taps and swallows every key event. The caller sets the
 * listener, title and content before showing it; onCreateDialog applies texts and fonts, and
 * onResume sizes the window and wires the buttons. Each button calls its listener method and then
 * dismisses.
 */
package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsavik.jionews.R;

public class LockedDialog extends DialogFragment {
    AppCompatDialog dialog;
    private Typeface boldTypeface, regularTypeface;
    private LockedDialogListener listener;
    private TextView messageView, titleView;
    Button negativeButton;
    private Button positiveButton;
    private String messageText, positiveText, negativeText, titleText;
    private boolean hideNegative;
    public LockedDialog() {
        // Empty constructor is required for DialogFragment
    }

    public void setListener(LockedDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Read in onCreateDialog and onResume, so this must be called before the dialog is shown.
     */
    public void setContent(String message, String positiveText,String negativeText, boolean hideNegative) {
        this.messageText = message;
        this.positiveText = positiveText;
        this.negativeText= negativeText;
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

        // These two calls together with the key listener below leave the buttons as the only exit.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // consume every key, including back, so the dialog cannot be left
                return true;
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AlertDialog) getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Window size is applied on each resume, once the dialog has a window.
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.custom_dialog_height_normal);
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.custom_dialog_width);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be set before the dialog
                // is shown.
                listener.onPositiveClick();
                dismiss();
            }
        });

        // With hideNegative only the positive button remains, and it takes a different background
        // drawable.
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
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                listener.onNegativeClick();
                dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface LockedDialogListener {
        void onPositiveClick();
        void onNegativeClick();
    }
}
