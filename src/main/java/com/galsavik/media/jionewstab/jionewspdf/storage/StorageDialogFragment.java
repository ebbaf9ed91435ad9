/*
 * Dialog that lets the user choose between the app's getExternalFilesDir folder and an external
 * card path, writing the choice to AppPreferences and FileCache. onCreateDialog checks the saved
 * choice against whether a card path exists now, checks one radio and saves that state at once.
 * The confirm button saves the current radio state again, while the other button keeps what was
 * saved on opening. Both buttons call the listener's onConfirm and dismiss, and nothing else
 * closes the dialog, so setListener must be called before a button is pressed.
 */
package com.galsavik.media.jionewstab.jionewspdf.storage;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.storage.FileCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;

public class StorageDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {
    private AppCompatDialog dialog;
    private RadioButton externalRadio;
    private RadioButton internalRadio;
    /**
     * Required: both buttons call it without a null check.
     */
    private ConfirmListener listener;
    private AppPreferences storageHelper;

    public interface ConfirmListener {
        void onConfirm();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_memory_storage, null);
        Button positiveBtn = view.findViewById(R.id.btnPositive);
        Button negativeBtn = view.findViewById(R.id.btnNegative);
        this.internalRadio = view.findViewById(R.id.internalbtn);
        this.externalRadio = view.findViewById(R.id.externalbtn);
        this.internalRadio.setOnCheckedChangeListener(this);
        this.externalRadio.setOnCheckedChangeListener(this);
        String externalPath = AppUtils.getExternalPath(getActivity());
        // With no card path, the external radio is disabled and its label greyed, so only internal
        // can be picked.
        if (TextUtils.isEmpty(externalPath)) {
            this.externalRadio.setEnabled(false);
            ((TextView) view.findViewById(R.id.txtexternal)).setTextColor(ContextCompat.getColor(getContext(), R.color.light_grey));
        }
        this.storageHelper = new AppPreferences(getActivity());
        // A saved external choice is used only if a card path exists now.
        if (this.storageHelper.isExternalStorage() && !TextUtils.isEmpty(externalPath)) {
            this.externalRadio.setChecked(true);
        } else {
            this.internalRadio.setChecked(true);
        }
        // Saving here means a saved external choice whose card has gone is rewritten as internal
        // even if the user then presses the second button.
        saveStorageChoice();
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageDialogFragment.this.saveStorageChoice();
                listener.onConfirm();
                StorageDialogFragment.this.dismiss();
            }
        });
        // Keeps the choice saved when the dialog opened and discards radio changes made since.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                StorageDialogFragment.this.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        this.dialog = builder.create();
        // Only the two buttons can close the dialog, so onConfirm is reached whichever way it
        // closes.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        return this.dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Manual exclusivity: only the newly checked button acts, and the other button's callback
        // with isChecked false is ignored.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.externalbtn:
                    this.internalRadio.setChecked(false);
                    this.externalRadio.setChecked(true);
                    return;
                case R.id.internalbtn:
                    this.internalRadio.setChecked(true);
                    this.externalRadio.setChecked(false);
                    return;
                default:
                    return;
            }
        }
    }

    public void setListener(ConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once the dialog window exists: makes its background transparent (color 0) and fixes
        // its size from the two dimension resources.
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.custom_storage_dialog_height);
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.custom_dialog_width);
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
    }

    /**
     * The same three-way write as MemoryStorageActivity.applyStorageSelection, except that it does
     * not raise the dataChanged flag.
     */
    private void saveStorageChoice() {
        if (this.internalRadio.isChecked()) {
            this.storageHelper.setExternalStorage(false);
            this.storageHelper.setStoragePath(getActivity().getExternalFilesDir(null).getAbsolutePath());
            FileCache.setExternalStorage(false);
            return;
        }
        this.storageHelper.setExternalStorage(true);
        this.storageHelper.setStoragePath(AppUtils.getExternalPath(getActivity()));
        FileCache.setExternalStorage(true);
    }
}
