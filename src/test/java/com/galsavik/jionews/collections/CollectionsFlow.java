package com.galsavik.jionews.collections;

import android.content.Intent;

import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;

import org.robolectric.Robolectric;

/** Steps the collection tests share: the signed-in reader's home on Wi-Fi, the stub's test calls. */
final class CollectionsFlow {

    private CollectionsFlow() {
    }

    /** Signs asha in on Wi-Fi, with the download service up, and opens home as the splash does. */
    static JioNewsTabHomeActivity home() {
        SignIn.toHome();
        return openHome();
    }

    static JioNewsTabHomeActivity openHome() {
        return Robolectric.buildActivity(JioNewsTabHomeActivity.class, new Intent()).setup().get();
    }

    /** The stub's test-only call /stub/hold?issueId=..[&release=true]. */
    static void stub(String pathAndQuery) throws Exception {
        SignIn.fetch("https://media.example/stub/" + pathAndQuery);
    }

    /** What the reader's star sends: keep (or drop) the edition as a favourite. */
    static void favourite(int editionId, boolean keep) throws Exception {
        SignIn.fetch("https://media.example/v2_1/api/src/response/favourites/"
                + (keep ? "set" : "delete") + "?jioID=" + SignIn.userId() + "&editionId=" + editionId);
    }
}
