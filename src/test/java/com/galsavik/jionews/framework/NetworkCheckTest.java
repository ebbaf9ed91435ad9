package com.galsavik.jionews.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.network.NetworkChecker;
import com.galsavik.media.framework.services.external.network.state.CheckStatus;
import com.galsavik.media.jionewstab.jionewspdf.f.UpdateProfile;
import com.galsavik.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Signing in runs the network eligibility check against the stub; its result is the flag the
 * download queues read.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** Signs a user in the way LoginTask ends a sign-in. */
    static void signIn(String username) throws Exception {
        UpdateProfile profile = new UpdateProfile();
        profile.load(new JSONObject().put("username", username).put("profileId", "p-" + username)
                .put("unique", "u-" + username).put("status", "active").put("name", "Reader"));
        AppController.getInstance().getScheduler().setCredentials(profile);
    }

    private int started;
    private int completed;
    private final NetworkChecker.CheckStateListener listener = new NetworkChecker.CheckStateListener() {
        @Override
        public void onCheckResult(boolean allowed, CheckStatus event) {
            if (event == CheckStatus.CHECK_STARTED) {
                started++;
            } else if (event == CheckStatus.CHECK_COMPLETED) {
                completed++;
            }
        }
    };

    /**
     * Signs in and runs the main looper until the checks it starts have finished (10 s at most):
     * sign-in reports the user change as one completion, then each check started completes once.
     */
    private boolean signInAndCheck(String username) throws Exception {
        NetworkChecker checker = AppController.getInstance().getUpdateChecker();
        checker.addListener(listener);
        signIn(username);
        for (int i = 0; i < 200 && !(started > 0 && completed > started); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("checks finished", started > 0 && completed > started);
        return checker.isChecking();
    }

    @Test
    public void onWifiTheAddressCheckAllowsDownloads() throws Exception {
        SignIn.network(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(signInAndCheck("asha.k"));
    }

    @Test
    public void onMobileDataOtherThan4gDownloadsAreNotAllowed() throws Exception {
        SignIn.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertFalse(signInAndCheck("asha.k"));
    }

    @Test
    public void aVipUserIsAllowedOnAnyNetwork() throws Exception {
        SignIn.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertTrue(signInAndCheck("vip.reader"));
    }
}
