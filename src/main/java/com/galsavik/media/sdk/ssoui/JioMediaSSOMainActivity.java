/*
 * Runs the sign-in screens in one container. It starts with either the sign-in or the account
 * fragment, pushes the sign-up and forgot-password pages onto the back stack, and ends the
 * activity on back or success. Fragments drive it through FragmentHost, and the backPressDisabled
 * flag they set gates every back action, including goBack. On each resume it re-verifies the
 * session and, if logged in, re-dispatches the stored login to listeners. A connectivity receiver
 * refreshes the session.
 */
package com.galsavik.media.sdk.ssoui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galsavik.media.sdk.sso.SSOManager;
import com.galsavik.media.sdk.sso.content.SessionException;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.ZlaResult;
import com.galsavik.media.sdk.ssoui.fragments.ForgotPasswordFragment;
import com.galsavik.media.sdk.ssoui.fragments.MyAccountFragment;
import com.galsavik.media.sdk.ssoui.fragments.SignInFragment;
import com.galsavik.media.sdk.ssoui.fragments.SignUpFragment;

/**
 * Hosts the sign-in flow; fragments reach it through FragmentHost. Backing out finishes with
 * result 200, and finishWithSuccess finishes with RESULT_OK.
 */
public class JioMediaSSOMainActivity extends AppCompatActivity implements FragmentHost {

    /**
     * Set by SignInFragment while a login request is pending; while true, back presses and goBack
     * do nothing.
     */
    private boolean backPressDisabled;
    /**
     * Read from the show_account intent extra; true shows the account fragment and stops onResume
     * from re-dispatching the login.
     */
    boolean showAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jio_media_sso_main);
        if (getIntent() != null) {
            showAccount = getIntent().getBooleanExtra("show_account", false);

        }
        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate. showAccount is read before this return, so onResume still sees
        // it.
        if (savedInstanceState != null) {
            return;
        }
        if (!showAccount) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_container, new SignInFragment()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_container, new MyAccountFragment()).commit();
        }
    }

    @Override
    public void showSignUp() {
        // Replace with a back-stack entry, so a later back press pops to the previous fragment
        // instead of finishing.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, new SignUpFragment()).addToBackStack(null).commit();
    }

    @Override
    public void showForgotPassword() {
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, new ForgotPasswordFragment()).addToBackStack(null).commit();
    }

    @Override
    public void goBack() {
        // Routes through onBackPressed so toolbar back buttons obey the same disable flag and
        // back-stack rule.
        onBackPressed();
    }

    @Override
    public void setBackPressDisabled(boolean disable) {
        backPressDisabled = disable;
    }

    @Override
    public void finishWithSuccess() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!backPressDisabled) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                setResult(200, new Intent());
                finish();
            }
        }
    }

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SSOManager.getInstance().refreshSession();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only on API levels above 23; onDestroy must use the same
        // check to unregister it.
        if (Build.VERSION.SDK_INT > 23) {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        SSOManager.getInstance().resetAndVerify();
        if (SSOManager.getInstance().isLoggedIn()) {
            try {
                if (!showAccount) {
                    UserDetails result = SSOManager.getInstance().getSessionInfo();

                    // Login types other than these two dispatch nothing; a ZLA login is cast to
                    // ZlaResult for its own dispatch.
                    if (result.getLoginType() == UserDetails.LoginType.USER_LOGIN_BY_USERNAME_PASSWORD) {
                        SSOManager.getInstance().dispatchUnpwResponse(result);
                    } else if (result.getLoginType() == UserDetails.LoginType.USER_LOGIN_BY_ZLA) {
                        SSOManager.getInstance().dispatchZlaResponse((ZlaResult) result);
                    }

                }
            } catch (SessionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT > 23) {
            unregisterReceiver(connectivityReceiver);
        }
    }
}
