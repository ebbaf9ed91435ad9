/*
 * Checks home's update flow against releases the stub server answers with. Setup clears server
 * data, marks onboarding complete, sets languages and signs in, so home starts as for a returning
 * reader. updateDialogOfHome builds home and, for up to 10 seconds, idles the main looper and
 * looks up a dialog fragment by tag, returning once its dialog exists. The first test takes the
 * server's default answer, expecting a skippable dialog whose install enqueues one APK download
 * and whose completion with a foreign file starts no installer; the second publishes a mandatory
 * release.
 */
package com.galsavik.jionews.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.framework.services.updateapp.updateUtil.PreferencesManager;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.stub.SideApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;

/** Home asks for update info; a newer version shows the update dialog; install downloads the APK. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Application app;

    @Before
    public void signedInReader() {
        app = SignIn.app();
        SideApi.clear();
        AppPreferences prefs = new AppPreferences(app);
        prefs.setOnboardComplete(true);
        prefs.setUserLanguages("English-Hindi");
        SignIn.asUser();
    }

    private DialogFragment updateDialogOfHome(String tag) throws Exception {
        JioNewsTabHomeActivity home = Robolectric.buildActivity(JioNewsTabHomeActivity.class,
                new Intent(app, JioNewsTabHomeActivity.class)).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The update dialog is a framework DialogFragment, so it is looked up in the framework
            // fragment manager, not the support one.
            DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag(tag);
            // A fragment can be added before its dialog is created, so both must exist before it
            // is returned.
            if (dialog != null && dialog.getDialog() != null) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + tag);
    }

    @Test
    public void aNewerVersionOffersAnUpdateWhoseInstallDownloadsTheApk() throws Exception {
        DialogFragment dialog = updateDialogOfHome("skipUpdateDialog");
        assertTrue(dialog.isCancelable());
        assertEquals("A new version is available", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.ll_SkipUpdateButton).getVisibility());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.mandatoryInstallBtn).getVisibility());

        dialog.getDialog().findViewById(R.id.installBtn).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        assertEquals(1, downloads.getRequestCount());
        // The app stores the download id under this key; the same id later identifies the
        // completed download in the broadcast.
        long id = PreferencesManager.getInstance(app).getLong(PreferencesManager.downloadUpdateIdKey);
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals("http://media.example/apk/jionews-30.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/newupdate.apk"));

        // the receiver hands the installer a file:// Uri, which Android refuses from target 24 on
        assertTrue(app.getApplicationInfo().targetSdkVersion < 24);
        // the download completes with a file that is not an APK signed like the app: no install
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Writes bytes that are not an APK to the file path the request names, so the completion
        // receiver finds a file.
        File apk = new File(app.getExternalFilesDir(null), "newupdate.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not an android package".getBytes("UTF-8"));
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Any installer start would carry a package MIME type, so every started intent is drained
        // and none may have a type.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertNull("no installer for a foreign APK", started.getType());
        }
    }

    @Test
    public void aMandatoryReleaseCannotBeSkipped() throws Exception {
        // mandatory true must make the dialog impossible to cancel or skip, showing only the
        // mandatory install button.
        SideApi.publishRelease(new JSONObject().put("version", "31").put("mandatory", true)
                .put("url", "http://media.example/apk/jionews-31.apk").put("heading", "Update required")
                .put("description", "This version is needed to keep reading.").put("frequency", 1));
        DialogFragment dialog = updateDialogOfHome("mandatoryUpdateDialog");
        assertEquals(false, dialog.isCancelable());
        assertEquals("Update required", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.ll_SkipUpdateButton).getVisibility());
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.mandatoryInstallBtn).getVisibility());
        assertNotNull(dialog.getDialog().findViewById(R.id.mandatoryInstallBtn));
    }
}
