package com.galsavik.jionews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsavik.jionews.start.SignIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the screen tests share: a screen laid out at a phone's size, its visible texts, a wait for
 * them, a tap on one, a dialog's button, the next screen.
 */
public final class Views {

    private Views() {
    }

    /** Measures and lays out the views as a 1080 x 1920 screen would. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The texts of the visible text views under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The visible text view that shows the text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the app until the screen shows all the texts (10 s at most). */
    public static void waitForTexts(final View root, final String... texts) {
        boolean shown = SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                layout(root);
                List<String> shownTexts = texts(root);
                for (String t : texts) {
                    if (!shownTexts.contains(t)) {
                        return false;
                    }
                }
                return true;
            }
        });
        assertTrue("not shown: " + Arrays.toString(texts) + " in " + texts(root), shown);
    }

    /** Waits until the screen shows the text, then taps it (or its nearest clickable parent). */
    public static void tap(View root, String text) {
        waitForTexts(root, text);
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Presses the button of the dialog now showing. */
    public static void pressInDialog(final int buttonId) {
        assertTrue("no dialog with the button", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(buttonId) != null;
            }
        }));
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Starts, the way Android would, the activity the given one asked for last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextScreen(from, type).get();
    }

    /** As next, keeping the controller, so that a test can turn the screen. */
    public static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup();
    }
}
