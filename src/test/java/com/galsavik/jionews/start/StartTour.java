/*
 * Walks the app from its splash screen and prints each screen instead of asserting. For up to six
 * screens it builds the activity from the intent the app started last and lets queued and delayed
 * work run. It then prints the visible texts, acts on the sign-in and onboarding screens, and
 * looks for the next started activity. The loop ends after the sixth screen, or when nextScreen
 * finds no new start within its wait.
 */
package com.galsavik.jionews.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsavik.media.jionewstab.jionewspdf.onboard.OnBoardingActivity;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.sdk.ssoui.JioMediaSSOMainActivity;
import com.galsavik.media.sdk.ssoui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command, not a test: starts the app at its launcher screen with the stub
 * server up, follows the screens it opens (signing in on the sign-in screen as a stub user), and
 * prints each screen's class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

    @Test
    public void tour() {
        Application app = SignIn.app();
        // Only the first intent is built by hand. Every later one is the intent the app itself
        // started, so the tour follows the app's own routing.
        Intent next = new Intent(app, JioNewsTabSplashActivity.class);
        for (int screen = 1; next != null && screen <= 6; screen++) {
            // activityClass turns the intent's component name into a class, so the activity is
            // built with that same intent and its extras.
            Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // Ten settles give each screen about 1 s of main-looper time and 1 s of real time for
            // requests to the stub server before its texts are printed.
            for (int i = 0; i < 10; i++) {
                settle();
            }
            System.out.println("== screen " + screen + ": " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            // Only these two screens get input. Any other screen is printed and then waited on, in
            // case it opens the next screen by itself.
            if (activity instanceof JioMediaSSOMainActivity) {
                ((EditText) activity.findViewById(R.id.eTextUsername)).setText(SignIn.ASHA);
                ((EditText) activity.findViewById(R.id.eTextPassword)).setText(SignIn.ASHA_PASSWORD);
                System.out.println("   (signing in as " + SignIn.ASHA + ")");
                activity.findViewById(R.id.btnSignIn).performClick();
            } else if (activity instanceof OnBoardingActivity) {
                System.out.println("   (keeping English, pressing Done)");
                activity.findViewById(com.galsavik.jionews.R.id.btnLanguageDone).performClick();
            }
            // A null from nextScreen, after its full wait, ends the loop.
            next = nextScreen(app);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The unchecked cast assumes that the started component is an activity. A class that
            // cannot be found becomes an IllegalStateException that fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last screen the app opened, waiting up to 10 s for it. */
    private static Intent nextScreen(Application app) {
        // Settles until at least one start is recorded, up to 100 rounds of 100 ms app time plus a
        // 100 ms sleep, about 10 s. Within a round every recorded start is drained and the last
        // one is kept.
        Intent last = null;
        for (int i = 0; i < 100 && last == null; i++) {
            settle();
            for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
                last = started;
            }
        }
        return last;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, which is how empty input fields
            // appear. If there is neither text nor hint, or only spaces, nothing is printed.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (shown.trim().length() > 0) {
                // Newlines are replaced so that each view prints on one line.
                System.out.println("   " + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
