package com.galsavik.jionews.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.onboard.OnBoardingActivity;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.stub.HomeApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Language onboarding after the first sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static final List<String> STUB_LANGUAGES = Arrays.asList(
            "English", "Hindi", "Marathi", "Gujarati", "Tamil", "Telugu", "Bengali", "Kannada");

    private Application app;

    @Before
    public void setUp() {
        app = SignIn.app();
    }

    @Test
    public void firstStartPicksTwoLanguagesSavesThemAndGoesHome() {
        final OnBoardingActivity screen = signInToOnboarding();
        assertTrue("languages shown", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return chips(screen).size() == STUB_LANGUAGES.size();
            }
        }));
        assertEquals(STUB_LANGUAGES, chipTexts(screen));

        chip(screen, "Hindi").performClick();
        chip(screen, "Tamil").performClick();
        screen.findViewById(R.id.btnLanguageDone).performClick();
        final AppPreferences prefs = new AppPreferences(app);
        assertTrue("selection saved", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return prefs.isOnboardComplete();
            }
        }));
        // English is always part of the choice.
        assertEquals("English-Hindi-Tamil", HomeApi.preference(SignIn.ASHA));
        assertEquals("English-Hindi-Tamil", prefs.getUserLanguages());

        // The first onboarding returns to the splash, which now opens home.
        Intent splash = SignIn.lastStarted();
        assertEquals(JioNewsTabSplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(JioNewsTabSplashActivity.class, splash).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(JioNewsTabHomeActivity.class.getName(), SignIn.lastStarted().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheRetryViewShowsAndRetryLoadsTheLanguages() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        SignIn.asUser();
        Intent onboarding = SignIn.lastStarted();
        shadowOf(manager).setActiveNetworkInfo(null);
        final OnBoardingActivity screen = Robolectric.buildActivity(OnBoardingActivity.class, onboarding).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlWithoutInternet).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_container).getVisibility());
        assertEquals(app.getString(R.string.check_network),
                ((TextView) screen.findViewById(R.id.retrymsg)).getText().toString());

        shadowOf(manager).setActiveNetworkInfo(connected != null ? connected : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.findViewById(R.id.retryText).performClick();
        assertTrue("languages shown after retry", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return chips(screen).size() == STUB_LANGUAGES.size();
            }
        }));
        assertEquals(View.GONE, screen.findViewById(R.id.rlWithoutInternet).getVisibility());
    }

    private OnBoardingActivity signInToOnboarding() {
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        SignIn.asUser();
        Intent onboarding = SignIn.lastStarted();
        assertEquals(OnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());
        return Robolectric.buildActivity(OnBoardingActivity.class, onboarding).setup().get();
    }

    /** The language chips, row by row. */
    private static List<View> chips(Activity screen) {
        List<View> chips = new ArrayList<>();
        ViewGroup grid = screen.findViewById(R.id.languageGridView);
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup line = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < line.getChildCount(); i++) {
                chips.add(line.getChildAt(i));
            }
        }
        return chips;
    }

    private static List<String> chipTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (View chip : chips(screen)) {
            texts.add(((TextView) chip).getText().toString());
        }
        return texts;
    }

    private static View chip(Activity screen, String name) {
        for (View chip : chips(screen)) {
            if (name.equals(((TextView) chip).getText().toString())) {
                return chip;
            }
        }
        throw new AssertionError("no chip " + name);
    }
}
