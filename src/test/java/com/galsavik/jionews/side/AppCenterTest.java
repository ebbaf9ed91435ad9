/*
 * Hosts the app-center dialog in a plain FragmentActivity and checks its grid: which apps show as
 * installed, what tapping a cell opens, that the grid is redrawn when the host resumes after an
 * install, and that the install button walks through missing apps one store page at a time. Setup
 * registers one installed package with a launcher activity in the shadow package manager, shows
 * the dialog and finds its fragment and grid. It then confirms AppInstallerService was started and
 * creates it, since Robolectric only records a started service and does not create it.
 */
package com.galsavik.jionews.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.media.market.AppInstallerService;
import com.galsavik.media.market.AppItem;
import com.galsavik.media.market.InstallerDialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app center, opened as the home toolbar's app-center icon opens it (the toolbar belongs
 * to the home screen).
 */
@RunWith(RobolectricTestRunner.class)
public class AppCenterTest {

    /**
     * INSTALLED is registered with a launcher in setup; MISSING stays uninstalled except where the
     * redraw test installs it.
     */
    private static final String INSTALLED = "com.galsavik.jioplay.tv";
    private static final String MISSING = "com.galsavik.media.ondemand";

    private ActivityController<FragmentActivity> hostScreen;
    private FragmentActivity host;
    private DialogFragment dialog;
    private GridView grid;
    private ShadowApplication app;

    @Before
    public void openAppCenter() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        install(INSTALLED);
        // A MAIN/LAUNCHER filter on this component lets a launch intent for the installed package
        // resolve, which the icon tap test relies on.
        ComponentName launcher = new ComponentName(INSTALLED, INSTALLED + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // addIntentFilterForActivity declares a checked exception, so it is wrapped to fail setup
        // with the cause attached.
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        hostScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = hostScreen.get();
        InstallerDialogs.show(host, host.getSupportFragmentManager(), R.style.AppTheme, host.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        // The loop keeps the last fragment, so this expects the dialog fragment to be last; any
        // other fragment there would throw ClassCastException.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            dialog = (DialogFragment) f;
        }
        grid = (GridView) dialog.getView().findViewById(R.id.app_grid_view);
        // the dialog starts AppInstallerService; the system then creates it
        boolean started = false;
        // Drains the started-service queue, setting started once any entry targets
        // AppInstallerService.
        for (Intent service = app.getNextStartedService(); service != null; service = app.getNextStartedService()) {
            started |= AppInstallerService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(started);
        Robolectric.buildService(AppInstallerService.class).create();
    }

    /**
     * Installs a minimal enabled package into the shadow package manager, enough for it to count
     * as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Finds the package's adapter position and builds a fresh cell with no recycled view, so it
     * shows the adapter's current state without a layout pass; an unlisted package fails with an
     * AssertionError.
     */
    private View cell(String packageName) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((AppItem) grid.getAdapter().getItem(i)).getPackageName().equals(packageName)) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError(packageName + " not listed");
    }

    @Test
    public void listsTheMakersAppsMarksInstalledOnesAndOpensThem() {
        // 11 apps must be listed; an installed app's mark reads "T" and is disabled, a missing
        // app's mark reads "D".
        assertEquals(11, grid.getAdapter().getCount());
        TextView installedMark = (TextView) cell(INSTALLED).findViewById(R.id.download_icon);
        assertEquals("T", installedMark.getText().toString());
        assertFalse(installedMark.isEnabled());
        TextView missingMark = (TextView) cell(MISSING).findViewById(R.id.download_icon);
        assertEquals("D", missingMark.getText().toString());

        cell(INSTALLED).findViewById(R.id.icon_image).performClick();
        assertEquals(INSTALLED, app.getNextStartedActivity().getComponent().getPackageName());

        // The missing app's mark opens its store page with ACTION_VIEW, and after the looper runs
        // the dialog is no longer added.
        cell(MISSING).findViewById(R.id.download_icon).performClick();
        Intent store = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + MISSING), store.getData());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void returningAfterAnInstallRedrawsTheGrid() {
        View root = dialog.getView();
        // getChildAt needs laid-out children, so the root is laid out first; child 1 is expected
        // to be the MISSING cell.
        Views.layout(root);
        TextView missingMark = (TextView) grid.getChildAt(1).findViewById(R.id.download_icon);
        assertEquals("D", missingMark.getText().toString());

        // The package is installed while the host is stopped; after restart and resume the same
        // cell must now show "T".
        hostScreen.pause().stop();
        install(MISSING);
        hostScreen.restart().start().resume();
        Views.layout(root);
        missingMark = (TextView) grid.getChildAt(1).findViewById(R.id.download_icon);
        assertEquals("T", missingMark.getText().toString());
    }

    @Test
    public void installOpensEachMissingAppsStorePageInTurn() {
        View install = dialog.getView().findViewById(R.id.btn_install);
        assertTrue(install.isEnabled());
        // checkedPerformClick fails the test unless the button can take the click, on top of the
        // isEnabled check above.
        shadowOf((View) install).checkedPerformClick();
        Intent first = app.getNextStartedActivity();
        assertEquals("market://details?id=" + MISSING, first.getData().toString());

        // The package-added broadcast stands for the finished install; once the looper runs, the
        // next missing app's store page must open.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + MISSING));
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.galsavik.media.jiobeats", app.getNextStartedActivity().getData().toString());
    }
}
