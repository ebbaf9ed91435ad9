package com.galsavik.jionews.browse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** What the browse tests share: the signed-in home screen, a list's items, a dialog's texts. */
final class Screens {

    private Screens() {
    }

    /** From the app's start: an onboarded reader of every language signs in and home opens. */
    static JioNewsTabHomeActivity home() {
        return Robolectric.buildActivity(JioNewsTabHomeActivity.class, SignIn.toHome()).setup().get();
    }

    /** Runs the app until the screen no longer shows the text (10 s at most). */
    static void waitForGone(final View root, final String text) {
        assertTrue("still shown: " + text, SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                Views.layout(root);
                return !Views.texts(root).contains(text);
            }
        }));
    }

    /** The items the list shows. */
    static int count(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<String>() : Views.texts(dialog.getWindow().getDecorView());
    }
}
