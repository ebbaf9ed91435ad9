package com.galsavik.jionews.browse;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The newsstand tab of home, for today and for a date picked in the date picker. */
@RunWith(RobolectricTestRunner.class)
public class NewsstandTest {

    @Test
    public void showsTodaysRowsAndLoadsAPickedDate() {
        JioNewsTabHomeActivity home = Screens.home();
        View screen = home.getWindow().getDecorView();
        // today every edition of stubs/data/issues.json has an issue
        Views.waitForTexts(screen, "Top Newspapers", "Regional Picks", "International Newspapers",
                "The Daily Herald", "Sandesh Local", "World Tribune");

        // a retry while offline hides the rows; back online, a picked date shows its rows
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.retryText).performClick();
        SignIn.network(ConnectivityManager.TYPE_WIFI, 0);
        // two days ago Sandesh Local (Jaipur) did not appear
        Calendar day = pick(home, -2);
        Screens.waitForGone(screen, "Sandesh Local");
        Views.waitForTexts(screen, "Herald Evening", "Lokvarta",
                new SimpleDateFormat("EEE, dd MMM", Locale.ENGLISH).format(day.getTime()));
    }

    @Test
    public void aDateWithoutPapersShowsTheMessage() {
        JioNewsTabHomeActivity home = Screens.home();
        Views.waitForTexts(home.getWindow().getDecorView(), "Top Newspapers");

        pick(home, -10);
        final String message = home.getString(R.string.no_newspaper_available);
        assertTrue(SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return Screens.dialogTexts().contains(message);
            }
        }));
    }

    /** Opens the date picker from the toolbar and sets the day so many days from today. */
    private static Calendar pick(JioNewsTabHomeActivity home, int days) {
        home.findViewById(R.id.txtDateCalender).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return day;
    }
}
