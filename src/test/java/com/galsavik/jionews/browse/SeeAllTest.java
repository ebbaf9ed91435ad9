package com.galsavik.jionews.browse;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllActivity;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** "more" on a newsstand row, and the notification link with its row id, open the row's list. */
@RunWith(RobolectricTestRunner.class)
public class SeeAllTest {

    @Test
    public void moreAndTheNotificationLinkOpenTheRowsList() {
        JioNewsTabHomeActivity home = Screens.home();
        Views.waitForTexts(home.getWindow().getDecorView(), "International Newspapers");
        // the "More" of the Top Newspapers row (row id 1)
        View header = Views.find(home.getWindow().getDecorView(), "Top Newspapers");
        ((ViewGroup) header.getParent()).findViewById(R.id.txtMoreButton).performClick();

        ActivityController<SeeAllActivity> screen = Views.nextScreen(home, SeeAllActivity.class);
        Views.waitForTexts(screen.get().getWindow().getDecorView(), "Top Newspapers", "The Daily Herald", "Sandesh Samachar");
        // today's top newspapers: The Daily Herald and Sandesh Samachar, two editions each
        assertEquals(4, Screens.count(screen.get(), R.id.recyclerViewSeeAll));
        // turned, the screen shows the one list again
        screen.recreate();
        Views.waitForTexts(screen.get().getWindow().getDecorView(), "The Daily Herald", "Sandesh Samachar");
        assertEquals(4, Screens.count(screen.get(), R.id.recyclerViewSeeAll));

        // the link a notification opens; the manifest routes it to SeeAllNotificationActivity
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jionews://seeall?rowID=1&keyword=Top%20Newspapers"));
        assertEquals(SeeAllNotificationActivity.class.getName(),
                home.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SeeAllNotificationActivity fromLink = Robolectric.buildActivity(SeeAllNotificationActivity.class, link).setup().get();
        Views.waitForTexts(fromLink.getWindow().getDecorView(), "Top Newspapers", "The Daily Herald", "Sandesh Samachar");
        assertEquals(4, Screens.count(fromLink, R.id.recyclerViewSeeAll));
    }
}
