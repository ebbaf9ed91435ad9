/*
 * Displays one saved clipping image. The name and date arrive as the extras IMG_NAME and IMG_DATE
 * and fill the toolbar title and formatted date. The image is decoded from a .jpg in the app
 * storage path into a zoomable TouchImageView, and only when that file exists. The back text and
 * the home item both finish the activity.
 */
package com.galsavik.media.jionewstab.jionewspdf.clipping;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;
import com.galsavik.media.jionewstab.jionewspdf.views.TouchImageView;

import java.io.File;
import java.util.HashMap;

/**
 * Class for loading clip activity
 */
public class ClipActivity extends DeepLinkActivity implements View.OnClickListener {

    private Toolbar toolbar;
    TouchImageView imageView;
    private TextView backButton, titleView, dateView;
    private Typeface typeface;
    /**
     * The empty defaults remain only when the intent has no extras bundle at all.
     */
    String imageName = "";
    String imageDate = "";
    private AppUtils fileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clipactivity);
        initViews();
    }

    /**
     * Deep-link parameters are ignored here; the image is chosen only from the intent extras read
     * in initViews.
     */
    @Override
    protected void onParamsParsed(HashMap<String, String> params) {

    }

    private void initViews() {

        // The instance is needed for getStoragePath; formatDate is called statically.
        fileHelper = new AppUtils();
        imageView = findViewById(R.id.imageClip);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // show the custom toolbar view
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.clipping_toolbar_layout, null), new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backButton = findViewById(R.id.txtBack);
        typeface = Typeface.createFromAsset(getAssets(), "jio_news.ttf");
        backButton.setTypeface(typeface);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.txtClipTitle);
        dateView = findViewById(R.id.txtdate);


        // The guard covers only a missing bundle. If the bundle exists but lacks a key,
        // getStringExtra returns null and overwrites the default.
        if (getIntent().getExtras() != null) {
            imageName = getIntent().getStringExtra("IMG_NAME");
            imageDate = getIntent().getStringExtra("IMG_DATE");

        }

        titleView.setText(imageName);
        dateView.setText(AppUtils.formatDate(imageDate));
        String dirPath = fileHelper.getStoragePath(this);
        // No separator is inserted, so the storage path must end with one. For example, "/clips/"
        // with name "front" gives "/clips/front.jpg".
        File imageFile = new File(dirPath + "" + imageName + ".jpg");
        // When the file is absent, the image view is left empty and no error is shown.
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            imageView.setImageBitmap(bitmap);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            //Handle home button press
            case android.R.id.home:
                ClipActivity.this.finish();
                break;


        }

        // The superclass is called even after finish so that other items keep their default
        // handling.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtBack:
                ClipActivity.this.finish();
                break;
        }

    }
}
