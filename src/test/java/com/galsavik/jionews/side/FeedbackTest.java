/*
 * Opens the bundled feedback library's screen from the home drawer's feedback entry and checks
 * that sending stores the chosen category, text, user id and app key on the stub server and then
 * shows a success dialog. It also checks that too short or blank text sends nothing. Setup clears
 * stored feedback, taps the entry, checks that the started intent carries the feedback URL and
 * builds the activity from that intent. chooseCategory opens the category popup and clicks the
 * matching row.
 */
package com.galsavik.jionews.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.stub.SideApi;

import jalrarex.jio.com.jiofeedbackaar.FeedbackActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's feedback entry: the bundled feedback library's screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private FeedbackActivity activity;

    @Before
    public void open() {
        SideApi.clear();
        JioNewsTabHomeActivity home = Home.open();
        Home.tapSupportEntry(home, R.id.relitemFeedback);
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(ApiUrls.feedbackUrl, feedback.getStringExtra("feedback_url"));
        activity = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
    }

    /**
     * Opens the popup and fills its list so rows exist, then clicks each row whose text equals the
     * category; with no match nothing is clicked and the later category check fails.
     */
    private void chooseCategory(String category) {
        shadowOf((View) activity.findViewById(R.id.containerTV)).checkedPerformClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.ListViewCategory);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.categoryNames);
            if (category.equals(row.getText().toString())) {
                shadowOf(list).performItemClick(i);
            }
        }
    }

    @Test
    public void sentFeedbackIsStoredAndTheSuccessDialogShows() throws Exception {
        chooseCategory("Problem");
        assertEquals("Problem", ((TextView) activity.findViewById(R.id.tvSelectedcategory)).getText().toString());
        ((EditText) activity.findViewById(R.id.etfeedbackText)).setText("The sports page of today's paper does not open.");
        // checkedPerformClick fails the test if the send button cannot take the click.
        shadowOf((View) activity.findViewById(R.id.btnsend)).checkedPerformClick();

        // Sending does not finish before the click returns, so this polls up to 10 seconds for the
        // stored entry.
        long end = System.currentTimeMillis() + 10000;
        while (SideApi.feedback().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, SideApi.feedback().size());
        JSONObject stored = SideApi.feedback().get(0);
        assertEquals("Problem", stored.getString("sub"));
        assertEquals("The sports page of today's paper does not open.", stored.getString("text"));
        // The stored uid must equal the framework scheduler's current user.
        assertEquals(AppController.getInstance().getScheduler().getCurrentUser().getUid(), stored.getString("uid"));
        assertEquals("media-app-key", stored.getString("appkey"));

        // The success dialog appears only after posted work runs, so this idles the looper until a
        // dialog holding the message text exists, sharing the deadline above.
        Dialog dialog = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.findViewById(R.id.tvdialogText) != null) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull(dialog);
        assertEquals("Feedback is submitted successfully",
                ((TextView) dialog.findViewById(R.id.tvdialogText)).getText().toString());
        // Confirming the success dialog must finish the feedback screen.
        shadowOf((View) dialog.findViewById(R.id.submitOk)).checkedPerformClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooShortOrBlankTextSendsNothing() throws Exception {
        chooseCategory("Idea");
        EditText text = (EditText) activity.findViewById(R.id.etfeedbackText);
        // Three characters must leave the send button disabled.
        text.setText("abc");
        assertFalse(activity.findViewById(R.id.btnsend).isEnabled());

        // Whitespace-only text keeps the button clickable, since checkedPerformClick would fail
        // otherwise, but must toast and store nothing; the sleep gives a wrong upload time to show
        // up.
        text.setText("      ");
        shadowOf((View) activity.findViewById(R.id.btnsend)).checkedPerformClick();
        assertEquals("Please enter the text", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(SideApi.feedback().isEmpty());
    }
}
