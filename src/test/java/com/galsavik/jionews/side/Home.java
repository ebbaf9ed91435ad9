package com.galsavik.jionews.side;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galsavik.jionews.R;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The home screen of a signed-in, onboarded reader, and its drawer's support entries. */
final class Home {

    private Home() {
    }

    static JioNewsTabHomeActivity open() {
        final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setUserLanguages("English-Hindi");
        JioNewsTabHomeActivity home = Robolectric.buildActivity(JioNewsTabHomeActivity.class, SignIn.toHome()).setup().get();
        // home asks for update info as it starts; its answer (and any update dialog) comes first
        if (!SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return prefs.getLastUpdateCheckDate() > 0;
            }
        })) {
            throw new IllegalStateException("home's update check got no answer");
        }
        return home;
    }

    /** Taps a row of the drawer's support group (FAQ, feedback, about) and lets its action run. */
    static void tapSupportEntry(JioNewsTabHomeActivity home, int rowId) {
        home.findViewById(R.id.txtDrawerIcon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View drawerView = home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        ExpandableListView drawer = drawerView instanceof ExpandableListView ? (ExpandableListView) drawerView
                : (ExpandableListView) drawerView.findViewById(R.id.expandable_drawer_list);
        ExpandableListAdapter groups = drawer.getExpandableListAdapter();
        View support = groups.getChildView(2, 0, true, null, drawer);
        support.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
