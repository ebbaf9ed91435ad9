/*
 * Shows a modal prompt asking for a clip name, built from a custom layout inside an AlertDialog.
 * The caller sets the listener, title and button texts before showing it; onCreateDialog copies
 * them into the views, and onResume sizes the window and wires the buttons. The positive button
 * closes the dialog only when getClipName is non-empty, and each button first hides the soft
 * keyboard if it is accepting text. onDestroy reports onDismiss to the listener, so that callback
 * also follows either button.
 */
package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsavik.jionews.R;

public class ClipNameDialog extends DialogFragment {
    public AppCompatDialog dialog;
    /**
     * Public so callers can read the input; it is null until onCreateDialog has run.
     */
    public EditText clipNameInput;
    Button negativeButton;
    private Typeface boldTypeface, regularTypeface;
    private ClipNameDialogListener listener;
    private TextView titleView;
    private Button positiveButton;
    private String subtitleText, positiveText, negativeText, titleText;
    private boolean hideNegative;
    /**
     * Fetched in onCreateDialog and used by both button handlers and the lifecycle logs.
     */
    private InputMethodManager inputMethodManager;

    public ClipNameDialog() {
        // Empty constructor is required for DialogFragment
    }

    public void setListener(ClipNameDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Values are read in onCreateDialog and onResume, so this and setTitle must be called before
     * the dialog is shown.
     */
    public void setContent(String message, String positiveText, String negativeText, boolean hideNegative) {
        this.subtitleText = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;

        this.hideNegative = hideNegative;
    }

    public void setTitle(String titleText) {
        this.titleText = titleText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // inflates the clip name dialog layout
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_clipping_dialog, null);

        // Both typefaces are loaded from assets each time the dialog is created.
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "hel_medium.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "helveticaneue.ttf");

        titleView = view.findViewById(R.id.txtTitle);
        clipNameInput = view.findViewById(R.id.txtEditPopUp);
        positiveButton = view.findViewById(R.id.btnLogoutPositive);
        negativeButton = view.findViewById(R.id.btnNegative);

        clipNameInput.setTypeface(regularTypeface);

        titleView.setText(titleText);
        titleView.setTypeface(boldTypeface);

        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);

        positiveButton.setTypeface(regularTypeface);
        negativeButton.setTypeface(regularTypeface);

        // The builder gets only the custom view; the buttons are the layout's own, wired in
        // onResume.
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Once the input gains focus, the window is asked to keep the soft keyboard
                // visible.
                if (hasFocus) {
                    ClipNameDialog.this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AlertDialog) getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Sizing happens here rather than in onCreateDialog, once the shown dialog has a window,
        // using fixed dimension resources.
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.custom_dialog_height);
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.custom_dialog_width_clipping);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        // Click handlers are attached on every resume and replace the previous ones.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("CropImage", " _positiveBtn.setOnClickListene**" + inputMethodManager.isAcceptingText());
                if (inputMethodManager.isAcceptingText()) {


                    inputMethodManager.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                }
                // Any non-empty text passes, including a single space; an empty name shows a
                // message and leaves the dialog open. The dialog is dismissed before the listener
                // is told.
                if (getClipName().length() > 0) {
                    dismiss();
                    listener.onPositiveClick();
                } else {
                    AppUtils.showMessage(getContext(), getResources().getString(R.string.enter_clip_name));
                }
            }
        });

        // Hiding the negative button also switches the positive button to a different background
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

                Log.v("CropImage", " __negativeBtn.setOnCli**" + inputMethodManager.isAcceptingText());
                if (inputMethodManager.isAcceptingText()) {


                    inputMethodManager.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                }
                // The negative path notifies the listener first and dismisses afterwards, the
                // reverse of the positive path.
                listener.onNegativeClick();
                dismiss();
            }
        });
    }

    public String getClipName() {
        // Returns the raw text without trimming.
        return clipNameInput.getText().toString();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("CropImage", "onConfigurationChanged CustomEditDialog " + inputMethodManager.isAcceptingText());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("CropImage", "Clip dialog in onDestroy" + inputMethodManager.isAcceptingText());
        Log.v("CropImage", "Clip dialog in onDestroy" + "isActive" + inputMethodManager.isActive());
        // Only this callback checks for a missing listener; the button handlers need one to have
        // been set.
        if (listener != null)
            listener.onDismiss();
        Log.v("CropImage", "onDestroy after **" + inputMethodManager.isAcceptingText());
    }

    public interface ClipNameDialogListener {
        void onPositiveClick();

        void onNegativeClick();

        void onDismiss();
    }
}
