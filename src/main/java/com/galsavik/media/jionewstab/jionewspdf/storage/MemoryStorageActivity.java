/*
 * Measures the volume at Environment.getExternalStorageDirectory() (labelled internal here) and an
 * optional external card, shows how much of each is taken by downloaded issue files, lets the user
 * pick internal or external storage, and clears downloaded issues from either. onCreate builds the
 * views, restores the saved choice and queries downloaded rows into issues. Each onResume starts a
 * background scan that fills the size fields, then posts one UI update that formats them. Clearing
 * goes startClear, then a confirm dialog, then onPositiveClick starting FileCleanupTask on issues,
 * then onFinished, which rescans. The storage choice is always written to AppPreferences and
 * FileCache together in applyStorageSelection.
 */
package com.galsavik.media.jionewstab.jionewspdf.storage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.storage.FileCache;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.Edition;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.storage.listener.CleanupListener;
import com.galsavik.media.jionewstab.jionewspdf.storage.task.FileCleanupTask;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ConfirmDialog;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.jionewstab.jionewspdf.utilities.TableName;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MemoryStorageActivity extends DeepLinkActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CleanupListener, ConfirmDialog.ConfirmDialogListener
{
    private RadioButton internalRadio;
    private RadioButton externalRadio;
    /**
     * Each bar shows two values: secondary progress is the percent of the volume in use, primary
     * progress is the percent taken by downloaded issue files.
     */
    ProgressBar internalProgressBar;
    ProgressBar externalProgressBar;
    TextView totalText;
    TextView othersText;
    TextView downloadsText;
    TextView availableText;
    TextView externalTotalText;
    TextView externalOthersText;
    TextView externalDownloadsText;
    TextView externalAvailableText;
    private TextView internalDropDown;
    private TextView externalText;
    private TextView externalDropDown;
    private LinearLayout internalHideLayout;
    private LinearLayout externalHideLayout;
    private ProgressDialog progressDialog;
    TextView internalUsageText;
    TextView externalUsageText;
    private AppPreferences storageHelper;
    /**
     * externalFreePercent and the Mb fields below are written by the scan thread and read by the
     * UI runnable that the same scan posts after its last write.
     */
    int externalFreePercent;
    long internalTotalMb;
    /**
     * The scan adds file lengths in bytes to the two UsedBytes fields, then the UI update
     * overwrites each field with its value divided down to whole megabytes.
     */
    long internalUsedBytes;
    long internalFreeMb;
    long internalOthersMb;
    long externalUsedBytes;
    long externalFreeMb;
    long externalOthersMb;
    long externalTotalMb;
    boolean hasExternalSpace;
    /**
     * Empty when no card path is found; the external section is then greyed out in setupViews and
     * skipped by the scan. onDestroy sets it to null so a scan still running skips its external
     * work.
     */
    String externalPath;
    /**
     * Filled by IssueCursorCallback with status-2 rows; startClear refills it per category, the
     * same list object is handed to FileCleanupTask, and onFinished empties it afterwards.
     */
    private ArrayList<Edition> issues;
    private DatabaseHelper database;
    private Edition currentIssue;
    /**
     * Held so onDestroy can cancel a cleanup that is still running.
     */
    private AsyncTask clearTask;
    /**
     * Milliseconds to wait before scrolling to the bottom after the external details are opened.
     */
    private final int MAX_SCROLL_DELAY =400;
    /**
     * 0 for internal, 1 for external; set by startClear and passed to FileCleanupTask in
     * onPositiveClick.
     */
    private int clearType =0;

    /**
     * Deep-link parameters are accepted but this screen does not use them.
     */
    @Override protected void onParamsParsed(HashMap<String, String> paramsMap) {

    }

    /**
     * Views must exist before onResume starts the scan, because the scan's UI update writes
     * straight into them.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_memory);
        setupViews();
        applyStatusBarStyle();
    }

    /**
     * Rescans every time the screen comes to the foreground, so the figures are refreshed; each
     * call starts a new thread.
     */
    @Override public void onResume() {
        super.onResume();
        startStorageScan();

    }

    /**
     * Wires the toolbar, both storage sections and their buttons, starts the download query, greys
     * out the external section when no card path exists, and restores the saved choice.
     * externalPath is read before the saved choice so that a saved external choice falls back to
     * internal when the card is gone.
     */
    private void setupViews() {
        Typeface font = Typeface.createFromAsset(getAssets(), "jio_news.ttf");
        RelativeLayout toolbarTitle = findViewById(R.id.rlToolbarTilte);
        TextView drawerIcon = findViewById(R.id.txtDrawerIcon);
        TextView searchIcon = findViewById(R.id.txtAppSearch);
        TextView calenderIcon = findViewById(R.id.txtDateCalender);
        TextView lblAppTitle = findViewById(R.id.txtToolbarDate);
        calenderIcon.setTypeface(font);
        drawerIcon.setTypeface(font);
        searchIcon.setTypeface(font);
        // The drawer icon is turned into a back button; what it shows is this character's glyph in
        // jio_news.ttf.
        drawerIcon.setText("B");
        lblAppTitle.setVisibility(View.GONE);
        toolbarTitle.setClickable(false);
        calenderIcon.setVisibility(View.GONE);
        searchIcon.setVisibility(View.INVISIBLE);
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemoryStorageActivity.this.onBackPressed();
            }
        });
        HelviticaTextView lblTitle = findViewById(R.id.txtAppTitle);

        lblTitle.setText("Storage");
        this.externalText = findViewById(R.id.txtexternal);
        this.internalRadio = findViewById(R.id.internalbtn);
        this.externalRadio = findViewById(R.id.externalbtn);
        this.internalRadio.setOnCheckedChangeListener(this);
        this.externalRadio.setOnCheckedChangeListener(this);
        this.internalProgressBar = findViewById(R.id.internal_progressBar);
        this.externalProgressBar = findViewById(R.id.external_progressBar);
        this.internalDropDown = findViewById(R.id.internalDropDwn);
        this.externalDropDown = findViewById(R.id.externalDropDwn);
        this.internalDropDown.setOnClickListener(this);
        this.externalDropDown.setOnClickListener(this);
        this.internalDropDown.setTypeface(font);
        this.externalDropDown.setTypeface(font);
        this.internalHideLayout = findViewById(R.id.internalhidelayout);
        this.externalHideLayout = findViewById(R.id.externalhidelayout);
        this.totalText = findViewById(R.id.valueTotal);
        this.othersText = findViewById(R.id.valueOthers);
        this.downloadsText = findViewById(R.id.valueDownloads);
        this.availableText = findViewById(R.id.valueAvailable);
        this.externalTotalText = findViewById(R.id.evalueTotal);
        this.externalOthersText = findViewById(R.id.evalueothers);
        this.externalDownloadsText = findViewById(R.id.evalueDownloads);
        this.externalAvailableText = findViewById(R.id.evalueAvailable);
        this.internalUsageText = findViewById(R.id.txtusageinternal);
        this.externalUsageText = findViewById(R.id.txtusagexternal);
        TextView clearInternalData = findViewById(R.id.internal_clearDwn);
        TextView clearExternalData = findViewById(R.id.external_clearDwn);
        clearInternalData.setOnClickListener(this);
        clearExternalData.setOnClickListener(this);
        currentIssue = new Edition();
        // The list must exist before the query below, because the callback adds to it.
        issues = new ArrayList<Edition>();
        database = new DatabaseHelper();
        issues.clear();
        // Loads downloaded rows into issues; startClear runs its own per-category query before
        // each clear.
        database.queryDownloadsFromTable(MemoryStorageActivity.this, new IssueCursorCallback());
        this.externalPath = AppUtils.getExternalPath(this);
        // No card path: disable the external radio and dropdown, hide its details and zero both
        // bars so the section reads as unavailable.
        if (TextUtils.isEmpty(this.externalPath)) {
            RelativeLayout externalFragment = findViewById(R.id.externallayout);
            this.externalHideLayout.setVisibility(View.GONE);
            this.externalRadio.setEnabled(false);
            this.externalDropDown.setClickable(false);
            this.externalUsageText.setText(getResources().getString(R.string.sd_not_available));
            externalFragment.setAlpha(0.4f);
            this.externalProgressBar.setProgress(0);
            this.externalProgressBar.setSecondaryProgress(0);
        }
        this.storageHelper = new AppPreferences(this);
        // A saved external choice is honoured only when a card path exists now; otherwise internal
        // is checked.
        if (this.storageHelper.isExternalStorage() && !TextUtils.isEmpty(this.externalPath)) {
            this.externalRadio.setChecked(true);
        } else {
            this.internalRadio.setChecked(true);
        }
        // Also called directly because setChecked notifies onCheckedChanged only when the state
        // really changes, so a radio already checked by the layout would otherwise not be
        // persisted.
        applyStorageSelection();
    }

    /**
     * Persists the current radio choice in three places that must agree: the app-wide dataChanged
     * flag is raised, AppPreferences gets the flag and base path, and FileCache is switched.
     * Internal uses the app's getExternalFilesDir(null) path; external uses
     * AppUtils.getExternalPath.
     */
    private void applyStorageSelection() {
        JioNewsTabApplication.getInstance().dataChanged =true;
        if (this.internalRadio.isChecked()) {
            this.storageHelper.setExternalStorage(false);
            this.storageHelper.setStoragePath(getExternalFilesDir(null).getAbsolutePath());
            FileCache.setExternalStorage(false);
            return;
        }
        this.storageHelper.setExternalStorage(true);
        this.storageHelper.setStoragePath(AppUtils.getExternalPath(this));
        FileCache.setExternalStorage(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the newly checked button acts. Unchecking the other one fires this again with
        // isChecked false, which falls through, so the two calls never recurse; the radios are
        // kept mutually exclusive by hand here.
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.externalbtn:
                    this.internalRadio.setChecked(false);
                    this.externalRadio.setChecked(true);
                    applyStorageSelection();
                    return;
                case R.id.internalbtn:
                    this.internalRadio.setChecked(true);
                    this.externalRadio.setChecked(false);
                    applyStorageSelection();
                    return;
                default:
                    return;
            }
        }
    }

    // Measures internal and external storage usage off the UI thread, then shows the results.
    private void startStorageScan() {
        // The fields of this Runnable hold the raw float sizes; the posted UI runnable reads and
        // rescales them in place, which works because the worker writes nothing more after
        // posting.
        new Thread(new Runnable() {
            private final MemoryStorageActivity activity =MemoryStorageActivity.this;
            private float totalSpaceMb;
            private float freeSpaceMb;
            private float extTotalSpaceMb;
            private float extFreeSpaceMb;
            private long blockSize;
            private long blockCount;
            private long availableBlocks;

            @Override
            @SuppressLint("NewApi")
            @TargetApi(18)
            public void run() {
                final int freeSpacePercent;
                // Measures the volume at Environment.getExternalStorageDirectory(); this is what
                // the screen shows as internal.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // The long-returning StatFs getters exist from API 18; older releases use the int
                // ones, cast to long.
                if (Build.VERSION.SDK_INT >= 18) {
                    this.blockSize = stat.getBlockSizeLong();
                    this.blockCount = stat.getBlockCountLong();
                    this.availableBlocks = stat.getAvailableBlocksLong();
                } else {
                    this.blockSize = ((long) stat.getBlockSize());
                    this.blockCount = ((long) stat.getBlockCount());
                    this.availableBlocks = ((long) stat.getAvailableBlocks());
                }
                // Products are taken in long before converting to float, then divided by 1048576
                // (1024 × 1024) to get megabytes, e.g. 4096-byte blocks × 7,680,000 blocks =
                // 31,457,280,000 bytes = 30000 MB.
                this.totalSpaceMb = ((float) (this.blockSize * this.blockCount)) ;
                this.freeSpaceMb = (float) (this.blockSize * this.availableBlocks);
                this.totalSpaceMb /= 1048576;
                this.freeSpaceMb /= 1048576;
                activity.internalTotalMb = (long) this.totalSpaceMb;
                activity.internalFreeMb = (long) this.freeSpaceMb;
                // Others starts as all used space (total minus free); the UI step later subtracts
                // the downloaded issue sizes from it.
                activity.internalOthersMb = (long) (this.totalSpaceMb - this.freeSpaceMb);
                // Integer percent of free space, truncated: 5000 MB free of 30000 gives 16, so the
                // bar later shows 84 as secondary progress.
                freeSpacePercent = (int) ((this.freeSpaceMb * 100.0f) / this.totalSpaceMb);
                // Counts files under getExternalFilesDir(null)/<getMode()>/ one level down: only
                // entries inside its subfolders are summed, not files lying directly in the mode
                // folder, and nothing deeper.
                String dirPath = activity.getExternalFilesDir(null)+ "/" + AppController.getInstance().getScheduler().getPreferences().getMode() + "/";
                File file = new File(dirPath);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File listFile : files) {
                        if (listFile.isDirectory()) {
                            File[] issueFolderList = listFile.listFiles();
                            // listFiles returns null when a folder can't be read, so such folders
                            // add nothing.
                            if (issueFolderList != null) {
                                for (File issueListFile : issueFolderList) {
                                    activity.internalUsedBytes+=issueListFile.length();
                                }
                            }
                        }
                    }
                }
                // External figures come straight from byte totals via getAvailableBytes and
                // getTotalBytes and are converted to megabytes the same way.
                if (!TextUtils.isEmpty(activity.externalPath)) {
                    StatFs statFs = new StatFs(activity.externalPath);
                    this.extFreeSpaceMb = statFs.getAvailableBytes();
                    this.extTotalSpaceMb = statFs.getTotalBytes();
                    this.extTotalSpaceMb /= 1048576;
                    this.extFreeSpaceMb /= 1048576;
                    // hasExternalSpace is set when more than 10 MB is free.
                    if (this.extFreeSpaceMb > 10.0f) {
                        activity.hasExternalSpace = true;
                    }
                    activity.externalTotalMb = (long) this.extTotalSpaceMb;
                    activity.externalFreeMb = (long) this.extFreeSpaceMb;
                    activity.externalOthersMb = (long) (this.extTotalSpaceMb - this.extFreeSpaceMb);
                    activity.externalFreePercent = (int) ((this.extFreeSpaceMb * 100.0f) / this.extTotalSpaceMb);
                    // Same one-level walk as the internal scan, under the card path returned by
                    // AppUtils.
                    String ExternalDirPath = AppUtils.getExternalPath(activity.getApplicationContext()) + "/" + AppController.getInstance().getScheduler().getPreferences().getMode() + "/";
                    File ExternalFile = new File(ExternalDirPath);
                    if (ExternalFile.exists()) {
                        File[] files2 = ExternalFile.listFiles();
                        for (File listFile2 : files2) {
                            if (listFile2.isDirectory()) {
                                File[] ExternalFileList = listFile2.listFiles();
                                if (ExternalFileList != null) {
                                    for (File issueListFile2 : ExternalFileList) {
                                        activity.externalUsedBytes+=issueListFile2.length();
                                    }
                                }
                            }
                        }
                    }
                }
                if (this != null) {
                    // Views may only be touched on the UI thread, so all the formatting happens in
                    // this posted runnable.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Two decimals with at least one integer digit, e.g. 29.296875 is
                            // shown as 29.30.
                            DecimalFormat df = new DecimalFormat("###0.00");
                            // onDestroy nulls these two views, so an update arriving after the
                            // screen is gone does nothing.
                            if (activity.internalUsageText == null || activity.externalUsageText == null) {
                                return;
                            }
                            // Values of 1024 MB or more are shown in GB after dividing by 1024;
                            // total and free are scaled separately, so the usage line can mix
                            // units. E.g. 30000 MB total with 512 MB free reads "512.00 MB free of
                            // 29.30 GB".
                            if (totalSpaceMb >= 1024.0f) {
                                totalSpaceMb /= 1024.0f;
                                activity.totalText.setText(df.format((double) totalSpaceMb) + " GB");
                                if (freeSpaceMb >= 1024.0f) {
                                    freeSpaceMb /= 1024.0f;
                                    activity.availableText.setText(df.format((double) freeSpaceMb) + " GB");
                                    activity.internalUsageText.setText(df.format((double) freeSpaceMb) + " GB free of " + df.format((double) totalSpaceMb) + " GB");
                                } else {
                                    activity.availableText.setText(df.format((double) freeSpaceMb) + " MB");
                                    activity.internalUsageText.setText(df.format((double) freeSpaceMb) + " MB free of " + df.format((double) totalSpaceMb) + " GB");
                                }
                            } else {
                                activity.totalText.setText(df.format((double) totalSpaceMb) + " MB");
                                if (freeSpaceMb >= 1024.0f) {
                                    freeSpaceMb /= 1024.0f;
                                    activity.availableText.setText(df.format((double) freeSpaceMb) + " GB");
                                    activity.internalUsageText.setText(df.format((double) freeSpaceMb) + " GB free of " + df.format((double) totalSpaceMb) + " GB");
                                } else {
                                    activity.availableText.setText(df.format((double) freeSpaceMb) + " MB");
                                    activity.internalUsageText.setText(df.format((double) freeSpaceMb) + " MB free of " + df.format((double) totalSpaceMb) + " MB");
                                }
                            }
                            try {
                                // Primary progress is downloaded megabytes as a percent of total,
                                // in integer long division: 2048 MB of 30000 gives 204800 / 30000
                                // = 6. A zero total makes that division throw, which the catch
                                // absorbs, so the primary bar keeps its previous value.
                                activity.internalProgressBar.setSecondaryProgress(100 - freeSpacePercent);
                                // From here on this field holds whole megabytes, not bytes.
                                activity.internalUsedBytes = activity.internalUsedBytes / 1048576;
                                activity.downloadsText.setText(df.format((double) activity.internalUsedBytes) + " MB");
                                float per = (float) ((100 * activity.internalUsedBytes) / activity.internalTotalMb);
                                activity.internalProgressBar.setProgress((int)per);
                            } catch (Exception e) {
                            }
                            // Others shown is used space minus downloads: 25000 MB used with 2048
                            // MB of downloads reads 22952.00 MB.
                            activity.othersText.setText(df.format((double) (activity.internalOthersMb - activity.internalUsedBytes)) + " MB");
                            // Skipped when no card path was found, so the greyed-out section set
                            // up in setupViews stays as it is.
                            if (!TextUtils.isEmpty(activity.externalPath)) {
                                if (extTotalSpaceMb >= 1024.0f) {
                                    extTotalSpaceMb /= 1024.0f;
                                    activity.externalTotalText.setText(df.format((double) extTotalSpaceMb) + " GB");
                                    if (extFreeSpaceMb >= 1024.0f) {
                                        extFreeSpaceMb /= 1024.0f;
                                        activity.externalAvailableText.setText(df.format((double) extFreeSpaceMb) + " GB");
                                        activity.externalUsageText.setText(df.format((double) extFreeSpaceMb) + " GB free of " + df.format((double) extTotalSpaceMb) + " GB");
                                    } else {
                                        activity.externalAvailableText.setText(df.format((double) extFreeSpaceMb) + " MB");
                                        activity.externalUsageText.setText(df.format((double) extFreeSpaceMb) + " MB free of " + df.format((double) extTotalSpaceMb) + " GB");
                                    }
                                } else {
                                    activity.externalTotalText.setText(df.format((double) extTotalSpaceMb) + " MB");
                                    if (extFreeSpaceMb >= 1024.0f) {
                                        extFreeSpaceMb /= 1024.0f;
                                        activity.externalAvailableText.setText(df.format((double) extFreeSpaceMb) + " GB");
                                        activity.externalUsageText.setText(df.format((double) extFreeSpaceMb) + " GB free of " + df.format((double) extTotalSpaceMb) + " MB");
                                    } else {
                                        activity.externalAvailableText.setText(df.format((double) extFreeSpaceMb) + " MB");
                                        activity.externalUsageText.setText(df.format((double) extFreeSpaceMb) + " MB free of " + df.format((double) extTotalSpaceMb) + " MB");
                                    }
                                }
                                // Same megabyte conversion and two-value bar as the internal
                                // section, using the card's own free percent and total.
                                try {
                                    activity.externalUsedBytes = activity.externalUsedBytes / 1048576;
                                    activity.externalDownloadsText.setText(df.format((double) activity.externalUsedBytes) + " MB");
                                    activity.externalProgressBar.setSecondaryProgress(100 - activity.externalFreePercent);
                                    float extPer1 = (float) ((100 * activity.externalUsedBytes) / activity.externalTotalMb);
                                    activity.externalProgressBar.setProgress((int)extPer1);
                                } catch (Exception e2) {
                                }

                                activity.externalOthersText.setText(df.format((double) (activity.externalOthersMb - activity.externalUsedBytes)) + " MB");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only above API 19 does it change the window flags and paint the status bar with
     * theme_status_bar_color; older releases keep the default look.
     */
    @TargetApi(21)
    public void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT > 19) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.theme_status_bar_color));
        }
    }

    /**
     * Routes the two dropdown toggles and the two clear buttons; each clear button passes its
     * category code for clearType together with the matching TableName.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.internalDropDwn:
                if (this.internalHideLayout.getVisibility() == View.GONE) {
                    this.internalHideLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    this.internalHideLayout.setVisibility(View.GONE);
                    return;
                }
            case R.id.internal_clearDwn:
                startClear(0, TableName.INTERNAL.getName());
                return;
            case R.id.externalDropDwn:
                if (this.externalHideLayout.getVisibility() == View.GONE) {
                    this.externalHideLayout.setVisibility(View.VISIBLE);
                    // The external details sit at the bottom, so the scroll view is moved down
                    // after MAX_SCROLL_DELAY, which gives the newly shown layout time to be
                    // measured first.
                    final ScrollView scroller = findViewById(R.id.scroller);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (scroller.fullScroll(130)) {
                                Log.i("MemoryStorage", "DOWN");
                            }
                        }
                    }, (long) this.MAX_SCROLL_DELAY);
                    return;
                } else {
                    this.externalHideLayout.setVisibility(View.GONE);
                    return;
                }
            case R.id.external_clearDwn:
                startClear(1, TableName.EXTERNAL.getName());
                return;
            default:
                return;
        }
    }

    /**
     * Reloads the issue list for one storage category. With no issues it shows a toast and no
     * dialog. The size check runs straight after queryDownloadedIssuesFromTable, so it only sees rows the callback
     * has already delivered.
     */
    private void startClear(int i, String category) {
        // Cleared first so that the check below and the cleanup task see only this category's
        // issues.
        this.issues.clear();
        database.queryDownloadedIssuesFromTable(category, new IssueCursorCallback());
        if (this.issues.size() == 0) {
            AppUtils.showToast(this, getResources().getString(R.string.no_download_data));
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setListener(this);
        confirmDialog.setTitle(getResources().getString(R.string.clearDw));
        confirmDialog.setContent(getResources().getString(R.string.clearDownloadpermission), getResources().getString(R.string.yes), getResources().getString(R.string.no), false);
        confirmDialog.show(getSupportFragmentManager(),"");
        // Stored for onPositiveClick, which runs only after the user confirms.
        this.clearType = i;
    }

    /**
     * Shows a blocking, non-cancelable progress dialog and starts FileCleanupTask with clearType
     * and the list gathered by startClear. The activity is passed as two of the arguments; as the
     * CleanupListener, its onFinished closes the dialog.
     */
    @Override
    public void onPositiveClick() {
        this.progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.pleasewait), true);
        this.progressDialog.setCancelable(false);
        this.clearTask = new FileCleanupTask(this.clearType, this, this,this.issues).execute(new Void[0]);
    }

    /**
     * Declining leaves issues as startClear filled it; the next startClear clears it again.
     */
    @Override
    public void onNegativeClick() {
    }

    /**
     * Assumes onPositiveClick created progressDialog. Closes it, rescans so the freed space shows,
     * empties the list and raises the app-wide dataChanged flag.
     */
    @Override
    public void onFinished() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        startStorageScan();
        this.issues.clear();
        JioNewsTabApplication.getInstance().dataChanged =true;
    }

    /**
     * Turns each cursor row into a new Edition and adds it to issues only when its status column
     * is 2; rows with any other status are read and dropped. A null or empty cursor adds nothing,
     * and the cursor is closed after the last row.
     */
    private class IssueCursorCallback implements CursorCallback {
        private IssueCursorCallback() {
        }

        @Override public void onCursor(Cursor c) {
            if (c != null && c.moveToFirst()) {
                do {
                    // A fresh Edition per row, so each list entry is its own object; currentIssue
                    // ends up holding the last row read.
                    currentIssue = new Edition();
                    currentIssue.setEditionId(c.getInt(c.getColumnIndex("issueId")));
                    currentIssue.setSortOrder(c.getInt(c.getColumnIndex("isFavourite")));
                    currentIssue.setPdfUrl("" + c.getString(c.getColumnIndex("issueDate")));
                    currentIssue.setDownloaded(c.getInt(c.getColumnIndex("downloadtype")));
                    Log.v("AutoDownload", "" + c.getString(c.getColumnIndex("issueDate")));
                    if (c.getInt(c.getColumnIndex("status")) == 2) {
                        issues.add(currentIssue);
                    }
                } while (c.moveToNext());
                c.close();
            }
        }
    }

    /**
     * Cancels a running cleanup with interruption, then nulls the path and both usage views; a
     * scan thread still running sees these nulls and skips its external part or its whole UI
     * update.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.clearTask != null) {
            this.clearTask.cancel(true);
            this.clearTask = null;
        }
        this.externalPath = null;
        this.internalUsageText = null;
        this.externalUsageText = null;
    }
    /**
     * After the usual back handling, opens JioNewsTabHomeActivity with the flags below, so both
     * the drawer icon and the system back button end on the home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(MemoryStorageActivity.this, JioNewsTabHomeActivity.class);
        i.addFlags(32768);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
