/*
 * Checks that the framework downloader fetches an enqueued issue. The test starts the stub server,
 * listens for the app's v2 download broadcasts, starts the downloader service by hand, sets Wi-Fi
 * and signs a user in. It then enqueues a one-file request for issue 1010 and registers a callback
 * for that asset. The main looper is pumped until a broadcast carries state 2. The first state
 * must be 1, and the callback must have found a PDF header in the user's folder under the
 * settings' download path. Stopping the finished asset must return false.
 */
package com.galsavik.jionews.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadErrorCode;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.framework.services.external.download.service.JioDownloaderServices;
import com.galsavik.media.framework.services.external.download2.DownloadRequest;
import com.galsavik.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** An issue enqueued through DownloadManager2 is fetched from the server into the user's folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    /**
     * The state extra of each broadcast in arrival order, 0 when the extra is absent.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Set by onCompleted to "folder:header, length of length", or to the exception text when
     * reading fails.
     */
    private String pdfHead;
    /**
     * Overwritten on each progress call, so it ends as the last "downloaded of size" step.
     */
    private String progress;

    private final DownloadCallback callback = new DownloadCallback() {
        public void onStarted(String assetId) {
        }

        public void onProgress(String assetId, long downloaded, long size) {
            progress = downloaded + " of " + size;
        }

        public void onFailed(String assetId, String stack, DownloadErrorCode errorCode) {
        }

        public void onPaused(String assetId) {
        }

        /** Reads the file before the app's download receiver takes it over. */
        public void onCompleted(String assetId, String assetLocation, String previewLocation) {
            // Four bytes hold a PDF's leading "%PDF".
            byte[] head = new byte[4];
            File pdf = new File(assetLocation, "1010.pdf");
            try (FileInputStream in = new FileInputStream(pdf)) {
                in.read(head);
                // Built so that it equals folder + ":%PDF, " + progress exactly when the last
                // progress step reported the file's full length as both downloaded and size.
                pdfHead = assetLocation + ":" + new String(head, "US-ASCII") + ", " + pdf.length() + " of " + pdf.length();
            } catch (Exception e) {
                // Putting the exception text in pdfHead makes the assertion show why reading
                // failed.
                pdfHead = e.toString();
            }
        }
    };

    @Test
    public void anEnqueuedIssueIsDownloadedIntoTheUsersFolder() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Registered before enqueueing so the first state broadcast is not missed. The action is
        // the package name plus ".v2.downloads".
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                states.add(intent.getIntExtra("state", 0));
            }
        }, new IntentFilter(context.getPackageName() + ".v2.downloads"));

        // The system starts the service the manager asked for.
        Robolectric.buildService(JioDownloaderServices.class).create().startCommand(0, 1);
        // Wi-Fi is set before sign-in, because signing in runs the network check that decides
        // whether downloads may go ahead.
        SignIn.network(ConnectivityManager.TYPE_WIFI, 0);
        NetworkCheckTest.signIn("asha.k");
        // The request is made for the scheduler's signed-in user id, which also names the target
        // folder.
        String userId = AppController.getInstance().getScheduler().getUser().getUserId();

        DownloadRequest request = new DownloadRequest(userId, "1010", DownloadType.JIO_DOWNLOAD_TYPE_NORMAL)
                .addFile("http://media.example/issues/1010.pdf", 0, false);
        assertTrue(AppController.getInstance().getDownloader().enqueue(request));
        // The listener is keyed by the same asset id and type as the request.
        AppController.getInstance().getDownloader().addListener("1010", callback, DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);

        // At most 200 rounds of 50 ms, about 10 s. Each round runs posted main-thread work and
        // then sleeps so background work can move on.
        for (int i = 0; i < 200 && !states.contains(2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(Integer.valueOf(1), states.get(0));
        assertTrue(states.contains(2));
        // The expected folder is the download path, then the user id, then the asset id.
        String folder = AppController.getInstance().getScheduler().getSettings().getDownloadPath() + "/" + userId + "/1010";
        // the last progress step is the whole file, of the size the server sent (none was declared)
        assertEquals(folder + ":%PDF, " + progress, pdfHead);
        // Once the asset has completed there is nothing to stop, and the call returns false.
        assertFalse(AppController.getInstance().getDownloader().stopAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, "1010"));
    }
}
