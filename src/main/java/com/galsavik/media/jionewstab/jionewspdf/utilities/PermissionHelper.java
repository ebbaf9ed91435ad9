package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Runtime permission checks for one activity, and the rationale shown when a permission the
 * screen needs was denied.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 101;

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the request returned results and every one of them was granted.
     */
    public boolean isGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0)
            return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Shows why the permission is needed. With finishOnClose the activity closes when the user
     * dismisses the message, since it can't go on without the permission.
     */
    public void showRationale(String message, final Activity target, final boolean finishOnClose) {
        new AlertDialog.Builder(target)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnClose)
                            target.finish();
                    }
                })
                .show();
    }
}
