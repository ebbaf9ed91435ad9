package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;

/**
 * Base of the screens a link can open. A subclass hands its intent to parseDeepLink (or
 * handleIntent); the query of the intent's URI comes back as name/value pairs in onParamsParsed.
 */
public abstract class DeepLinkActivity extends AppCompatActivity {

    protected abstract void onParamsParsed(HashMap<String, String> params);

    /**
     * Reads every query parameter of the intent's data URI. An intent without data is ignored.
     */
    protected void parseDeepLink(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        HashMap<String, String> params = new HashMap<String, String>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        onParamsParsed(params);
    }

    protected void handleIntent(Intent intent) {
        parseDeepLink(intent);
    }

    /**
     * Leaves a link that can't be shown for the app's start, which goes on to the home screen.
     */
    protected void openHome() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }
}
