/*
 * Hosts the language onboarding screen by adding a LanguageOnBoardFragment to R.id.container.
 * Every new intent adds another instance of the fragment. A back press runs the default handling
 * and, once onboarding is complete, also opens the home activity in a cleared new task.
 */
package com.galsavik.media.jionewstab.jionewspdf.onboard;

import android.content.Intent;
import android.os.Bundle;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DeepLinkActivity;

import java.util.HashMap;

public class OnBoardingActivity extends DeepLinkActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_layout);
        // After a state restore the fragment manager brings back the existing fragment, so a new
        // one is added only on a fresh start.
        if (savedInstanceState == null) {
            showLanguageFragment();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppPreferences appPreferences = new AppPreferences(this);
        // Before onboarding completes, back press does only the default handling and no home
        // screen opens.
        if (appPreferences.isOnboardComplete()) {
            Intent intent = new Intent(this, JioNewsTabHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showLanguageFragment();
    }

    @Override
    protected void onParamsParsed(HashMap<String, String> params) {
        //Do nothing.
    }

    private void showLanguageFragment() {
        // add rather than replace, so each call stacks a new fragment over any fragment already in
        // the container.
        getSupportFragmentManager().beginTransaction().add(R.id.container,new LanguageOnBoardFragment()).commit();
    }
}
