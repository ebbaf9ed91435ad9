/*
 * Runs the crop-and-save step for a clipping. onCreate decodes the page image from the path extra
 * and hands it to the crop view. The save button takes the cropped bitmap and opens the name
 * dialog. The dialog's positive callback then writes the JPEG and the clipping row before
 * finishing. The cropped bitmap waits in a field between the click and the callback, so
 * onPositiveClick relies on a save click having come first. A failed write keeps the screen open
 * for another try.
 */
package com.galsavik.media.jionewstab.jionewspdf.clipping;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ClipNameDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the page image the reader sends (extra "image-path"), asks the clipping's name, saves
 * the crop as &lt;storage path&gt;&lt;name&gt;.jpg with its row in the clipping table, and returns
 * to the reader (RESULT_OK once a clipping is saved).
 */
public class CropImage extends MonitoredActivity implements View.OnClickListener,
        ClipNameDialog.ClipNameDialogListener {

    private CropImageView cropView;
    private ClipNameDialog nameDialog;
    private Bitmap croppedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        String imagePath = getIntent().getStringExtra("image-path");
        Bitmap image = imagePath != null ? BitmapFactory.decodeFile(imagePath) : null;
        // A missing extra and an unreadable file both end here, and the screen closes without
        // setting a result.
        if (image == null) {
            Log.e("CropImage", "no image at " + imagePath);
            finish();
            return;
        }
        cropView = findViewById(R.id.crop_image);
        cropView.displayBitmap(image, true);
        findViewById(R.id.crop_save).setOnClickListener(this);
        findViewById(R.id.crop_discard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_save:
                // Captured before the dialog opens, and this is the bitmap that onPositiveClick
                // later saves.
                croppedImage = cropView.getCroppedBitmap();
                nameDialog = new ClipNameDialog();
                nameDialog.setTitle(getString(R.string.clip_name_title));
                nameDialog.setContent(getString(R.string.enter_clip_name), getString(R.string.clip_save),
                        getString(R.string.clip_cancel), false);
                nameDialog.setListener(this);
                nameDialog.show(getSupportFragmentManager(), "clipName");
                break;
            case R.id.crop_discard:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onPositiveClick() {
        String name = nameDialog.getClipName();
        // The storage path is joined to the name with no separator added. A name already used
        // makes FileOutputStream overwrite that file.
        File file = new File(new AppUtils().getStoragePath(this) + name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 90. The finally closes the stream even if compress throws.
                croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("CropImage", "clipping not saved", e);
            AppUtils.showToast(this, getString(R.string.webservice_failed_msg));
            return;
        }
        // The row is inserted only after the file has been written, because the IOException path
        // returns before this line.
        new DatabaseHelper().insertClipping(this, name, AppUtils.getTodayDate());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Cancelling the name leaves the crop screen open with nothing saved.
     */
    @Override
    public void onNegativeClick() {
    }

    @Override
    public void onDismiss() {
    }
}
