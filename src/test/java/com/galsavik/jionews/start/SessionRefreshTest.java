/*
 * Checks how the media backend's network loader reacts when the SSO server rejects the session. An
 * expired token is refreshed, the new tokens are stored and the request is retried, while a
 * session the server ended leads to logout. Both tests sign asha in and change the stub's state
 * through SsoApi. Each then makes one backend call through callBackend, which posts the way
 * screens do and polls until the listener reports success or error.
 */
package com.galsavik.jionews.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.JioUser;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.SimpleNameValuePair;
import com.galsavik.media.sdk.sso.SSOManager;
import com.galsavik.stub.SsoApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** An API call answered "session expired" refreshes the session, stores the new tokens and is retried. */
@RunWith(RobolectricTestRunner.class)
public class SessionRefreshTest {

    /** The request holds its listener weakly; the test keeps it, as a screen would. */
    private ResponseListener owner;

    @Test
    public void anExpiredSessionIsRefreshedAndTheCallRetried() throws Exception {
        SignIn.asUser();
        final JioUser user = AppController.getInstance().getScheduler().getUser();
        // Read before the stub expires the tokens, so that the renewed token can be compared with
        // it.
        final String expired = user.getSsoToken();
        SsoApi.expireTokens();

        // The first answer is "session expired". A JSONObject only comes back if the loader
        // refreshed the tokens and repeated the request.
        Object answer = callBackend();
        assertTrue("retried with the new token: " + answer, answer instanceof JSONObject);
        assertEquals("asha", ((JSONObject) answer).getString("username"));

        // Read from the same JioUser captured before the call, so the test expects the refresh to
        // update that instance.
        String renewed = user.getSsoToken();
        assertNotEquals(expired, renewed);
        assertNotNull(SsoApi.user(renewed));
        // The session rows hold the new token too, readable under the session's own key.
        assertTrue(SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                // Any exception counts as not yet matching, so the wait keeps polling instead of
                // failing the test.
                try {
                    return user.getSsoToken().equals(SSOManager.getInstance().getSessionInfo().getSsoToken());
                } catch (Exception e) {
                    return false;
                }
            }
        }));
    }

    @Test
    public void aSessionTheServerEndedIsLoggedOut() {
        SignIn.asUser();
        SsoApi.endSessions();
        // callBackend returns the error code itself when the call ends in onError, boxed as an
        // Integer, hence the comparison with Integer.valueOf.
        assertEquals(Integer.valueOf(5555), callBackend());
        // Logout follows the error report, so the provider's signed-in rows are polled down to
        // zero before the user flag is checked.
        assertTrue("logged out", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return Rows.sessionRows(RuntimeEnvironment.getApplication()) == 0;
            }
        }));
        assertFalse(AppController.getInstance().getScheduler().getUser().isLoggedIn());
    }

    /** A media backend call made the way the screens make theirs; returns the answer or the error code. */
    private Object callBackend() {
        // One-element arrays let the anonymous callbacks write values that this method reads after
        // the wait.
        final Object[] answer = new Object[1];
        final boolean[] done = new boolean[1];
        ArrayList<SimpleNameValuePair> form = new ArrayList<>();
        form.add(new SimpleNameValuePair("request", "login_subscribe"));
        form.add(new SimpleNameValuePair("subscriberId", "SUB-1001"));
        // Assigned to the field so that the listener stays strongly reachable during the wait.
        // Otherwise it could be collected, done would never be set and the wait would time out.
        owner = new ResponseListener() {
            // Success only marks the call done. The answer itself is whatever the ResultCallback's
            // onResult stored.
            public void onSuccess(ResultCallback result) {
                done[0] = true;
            }

            public void onError(String message, int errorCode) {
                answer[0] = errorCode;
                done[0] = true;
            }
        };
        AppController.getInstance().getNetworkManager().getLoader().postWithParamsAndHeaders(owner, new ResultCallback() {
            public void onResult(Object object) {
                answer[0] = object;
            }
        }, "https://media.example/v2_1/api/src/response/secure_zla/", form, null);

        // Asserted so that a call which never finishes fails here after 10 s, instead of returning
        // null.
        assertTrue(SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return done[0];
            }
        }));
        return answer[0];
    }
}
