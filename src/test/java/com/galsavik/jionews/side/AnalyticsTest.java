/*
 * Checks that session begin ("B"), event, end ("E"), crash ("error") and batched ("O") records
 * reach the stub analytics collector. Tests open AboutActivity screens directly, sign in through
 * SignIn, and then poll SideApi.analytics() with waitForRecords until the wanted record types
 * appear. That poll keeps only records whose session id, read as a millisecond time, is not
 * earlier than the test's start, so late uploads from earlier tests do not count. Uploads are not
 * synchronous, so the poll idles the main looper between short sleeps.
 */
package com.galsavik.jionews.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.analytics.Analytics;
import com.galsavik.media.analytics.AnalyticsService;
import com.galsavik.media.jionewstab.jionewspdf.aboutus.AboutActivity;
import com.galsavik.media.jionewstab.jionewspdf.analytics.AnalyticsEditor;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.stub.SideApi;
import com.galsavik.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A session with its events, and a crash, reach the analytics collector.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The stub server is started and the collector cleared before each test; clearing alone cannot
     * drop records an earlier test uploads later, hence the started filter.
     */
    @Before
    public void server() {
        StubServer.start();
        SideApi.clear();
    }

    /**
     * Passes the page URL in the "NAME" extra, and idles the main looper after setup so work the
     * screen posted has run before the test goes on.
     */
    private static ActivityController<AboutActivity> openScreen(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("NAME", url);
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** When this test began: records of sessions begun before it are an earlier test's, uploaded late. */
    private final long started = System.currentTimeMillis();

    /**
     * Polls for up to 20 seconds. Each pass idles the main looper, keeps records whose sid is at
     * least since and notes their types. It returns once every requested type was seen, or at the
     * deadline with whatever arrived, leaving the caller's record lookup to report what is
     * missing. For example, asking for B and E when only B has arrived sleeps 50 ms and tries
     * again.
     */
    private static List<JSONObject> waitForRecords(long since, String... types) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            List<JSONObject> records = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JSONObject record : SideApi.analytics()) {
                if (record.getLong("sid") >= since) {
                    records.add(record);
                    seen.add(record.getString("type"));
                }
            }
            boolean all = true;
            for (String type : types) {
                // One missing type keeps all false; with no types given, all stays true and the
                // first pass returns.
                all &= seen.contains(type);
            }
            if (all || System.currentTimeMillis() > end) {
                return records;
            }
            Thread.sleep(50);
        }
    }

    /**
     * Returns the first record of the type; if none exists it throws an AssertionError that lists
     * every record it had, to show what did arrive.
     */
    private static JSONObject record(List<JSONObject> records, String type) throws Exception {
        for (JSONObject record : records) {
            if (record.getString("type").equals(type)) {
                return record;
            }
        }
        throw new AssertionError("no " + type + " record in " + records);
    }

    @Test
    public void aSessionWithItsEventsIsUploaded() throws Exception {
        // This screen opens before the sign-in, yet the begin record checked below must carry the
        // signed-in user's id.
        ActivityController<AboutActivity> first = openScreen(ApiUrls.privacyPolicyUrl);
        // the sign-in screen closes once asha is signed in
        SignIn.asUser().pause().stop().destroy();
        ActivityController<AboutActivity> second = openScreen(ApiUrls.eulaUrl);
        // a web request logged through the editor the app hands to the framework
        AnalyticsEditor editor = new AnalyticsEditor();
        // The editor's apply, puts and clear run in this order, and the test then expects one
        // "web_services" event whose properties hold the URL that was put.
        editor.apply();
        editor.putString("url", ApiUrls.eulaUrl);
        editor.putInt("statusCode", 200);
        editor.clear();
        // Destroying both screens is what should end the session and produce the "E" record.
        second.pause().stop().destroy();
        first.pause().stop().destroy();

        List<JSONObject> records = waitForRecords(started, "B", "event", "E");
        JSONObject begin = record(records, "B");
        JSONObject event = record(records, "event");
        JSONObject end = record(records, "E");
        assertEquals(SignIn.ASHA, begin.getString("uid"));
        assertEquals("media-app-key", begin.getString("akey"));
        // Begin, event and end must share one session id, which proves they belong to the same
        // session.
        assertEquals(begin.getString("sid"), event.getString("sid"));
        assertEquals(begin.getString("sid"), end.getString("sid"));
        assertEquals("web_services", event.getString("key"));
        assertEquals(ApiUrls.eulaUrl, event.getJSONObject("pro").getString("url"));
    }

    @Test
    public void turningTheScreenKeepsTheSession() throws Exception {
        ActivityController<AboutActivity> screen = openScreen(ApiUrls.privacyPolicyUrl);
        SignIn.asUser().pause().stop().destroy();
        // recreate destroys and rebuilds the activity as a rotation would; it must not start a
        // second session.
        screen.recreate();
        screen.pause().stop().destroy();
        waitForRecords(started, "B", "E");
        // The first wait ensures B and E arrived; the extra second lets records of any second
        // session arrive too before the distinct session ids are counted, and exactly one is
        // allowed.
        Thread.sleep(1000);
        HashSet<String> sessions = new HashSet<>();
        for (JSONObject record : waitForRecords(started, "B", "E")) {
            if (record.getString("type").matches("[BE]")) {
                sessions.add(record.getString("sid"));
            }
        }
        assertEquals(1, sessions.size());
    }

    @Test
    public void aCrashIsRecordedAsACrashEvent() throws Exception {
        openScreen(ApiUrls.privacyPolicyUrl);
        // Signs in by the operator's network path, and the crash record must carry that user's id.
        SignIn.onTheOperatorsNetwork();
        // Calls the default uncaught-exception handler directly, as a crashing thread would; the
        // app's handler must record the class as stkc and the message inside stkt.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("page could not be drawn"));

        List<JSONObject> records = waitForRecords(started, "error", "E");
        JSONObject crash = record(records, "error");
        assertEquals("ravi", crash.getString("uid"));
        assertEquals("java.lang.IllegalStateException", crash.getString("stkc"));
        assertTrue(crash.getString("stkt").contains("page could not be drawn"));
    }

    @Test
    public void aStartWithAStoredSessionGivesAnalyticsTheUser() throws Exception {
        SignIn.asUser();
        // the next start of the app: analytics begins with no user, the splash finds the stored session
        Analytics.getInstance().trackEvent("", "", "", "");
        waitForRecords(started, "E");
        SideApi.clear();
        // With onboarding marked complete the splash is built, and the next begin record must
        // carry the stored user's id.
        new AppPreferences(SignIn.app()).setOnboardComplete(true);
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        assertEquals(SignIn.ASHA, record(waitForRecords(started, "B"), "B").getString("uid"));
    }

    @Test
    public void eventsLeftUnsentByAnEarlierRunAreUploadedAsABatch() throws Exception {
        openScreen(ApiUrls.privacyPolicyUrl);
        // a custom event an earlier run stored and could not send
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("AnalyticsServiceDB").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues row = new ContentValues();
        row.put("event_type", 2);
        row.put("session_identifier", "1700000000000");
        row.put("app_key", "media-app-key");
        row.put("user_identifier", "reader1");
        row.put("event_identifier", "media_end");
        row.put("event_properties", "cid=101");
        row.put("time_created", System.currentTimeMillis());
        // isSynced false marks the row as still pending upload; session id, key and properties are
        // what the batch record must carry.
        row.put("isSynced", false);
        db.insert("eventlog", null, row);
        db.close();

        // the next start of the analytics service
        Robolectric.buildService(AnalyticsService.class).create();
        // since is 0 here because the planted row's session id predates this test, so the started
        // filter would drop it.
        JSONObject batched = record(waitForRecords(0, "O"), "O");
        assertEquals("1700000000000", batched.getString("sid"));
        assertEquals("media_end", batched.getString("key"));
        // The stored properties string "cid=101" must arrive as a pro object with cid "101".
        assertEquals("101", batched.getJSONObject("pro").getString("cid"));
    }
}
