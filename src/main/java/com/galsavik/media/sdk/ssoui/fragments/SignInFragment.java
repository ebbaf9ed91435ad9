/*
 * Runs the username-and-password sign-in screen and its alternative skip sign-in path. Input is
 * checked locally; then, if a network is available, the controls and back press are locked and
 * SSOManager is asked to log in with this fragment as the SSOCallback. onSuccess finishes the host
 * with success, while onError unlocks the controls and shows a toast built from the error's JSON
 * details. The skip button and its message are shown only while a session is active, tracked
 * through a status listener registered with SSOManager. Sign-up and forgot-password clicks open
 * those screens through the host after a network check.
 */
package com.galsavik.media.sdk.ssoui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsavik.media.sdk.sso.SSOCallback;
import com.galsavik.media.sdk.sso.SSOManager;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.auth.StatusListener;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.ZlaResult;
import com.galsavik.media.sdk.ssoui.FragmentHost;
import com.galsavik.media.sdk.ssoui.R;
import com.galsavik.media.sdk.ssoui.util.NetworkUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInFragment extends android.support.v4.app.Fragment
        implements View.OnClickListener, SSOCallback {

    private Button signInButton;
    private Button skipSignInButton;
    private TextView skipMessageText;
    private TextView signUpText;
    private TextView forgotPasswordText;
    private EditText usernameField;
    private EditText passwordField;
    private ProgressBar progressBar;

    /**
     * Weak reference to the hosting activity, set in bindViews; every call through it sits in a
     * try block, so a cleared or unset reference is silently ignored.
     */
    private WeakReference<FragmentHost> host;

    /**
     * Registered with SSOManager in bindViews; each status change shows or hides the skip button
     * and its message.
     */
    private StatusListener loginListener = new StatusListener() {
        @Override
        public void onStatus(boolean status) {
            setSkipOptionsVisible(status);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_in_fragment_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    /**
     * Order matters here: views are looked up before the session check, the listeners and text
     * watchers then use them, and sign-in starts disabled until both fields have text.
     */
    private void bindViews(View view) {
        signInButton = view.findViewById(R.id.btnSignIn);
        skipSignInButton = view.findViewById(R.id.btnSkipSignIn);
        signUpText = view.findViewById(R.id.btnSignUp);
        skipMessageText = view.findViewById(R.id.txtSkipMessage);
        forgotPasswordText = view.findViewById(R.id.btnForgotPassword);
        usernameField = view.findViewById(R.id.eTextUsername);
        passwordField = view.findViewById(R.id.eTextPassword);
        progressBar = view.findViewById(R.id.signInProgressBar);
        host = new WeakReference<>((FragmentHost) getActivity());
        SSOManager.getInstance().registerSessionListener(loginListener);
        // Initial skip visibility mirrors the current session; later changes arrive through
        // loginListener.
        if (SSOManager.getInstance().isSessionActive()) {
            skipSignInButton.setVisibility(View.VISIBLE);
            skipMessageText.setVisibility(View.VISIBLE);
        } else {
            skipSignInButton.setVisibility(View.GONE);
            skipMessageText.setVisibility(View.GONE);
        }

        skipSignInButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);

        //hide keyboard first time
        hideKeyboard(view);

        setTextWatchers();

        // Starts disabled because both fields are empty on first bind; the text watchers enable it
        // again.
        disableSignIn();
    }

    /**
     * The two watchers mirror each other: sign-in is enabled only when the edited field and the
     * other field both have at least one character, and disabled as soon as either becomes empty.
     * Example: typing into the username while the password is empty leaves it disabled; typing the
     * first password character then enables it. Spaces count as text here, so a blank-looking
     * field can enable the button, but onSignInClicked trims and rejects it.
     */
    private void setTextWatchers() {
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (passwordField.getText().length() > 0) {
                        enableSignIn();
                    }
                } else {
                    disableSignIn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (usernameField.getText().length() > 0) {
                        enableSignIn();
                    }
                } else {
                    disableSignIn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * getActivity is null once the fragment is detached; the resulting NullPointerException is
     * caught, so hiding the keyboard becomes a no-op.
     */
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {

        }
    }

    private void setSkipOptionsVisible(boolean visible) {
        if (visible) {
            skipSignInButton.setVisibility(View.VISIBLE);
            skipMessageText.setVisibility(View.VISIBLE);
        } else {
            skipSignInButton.setVisibility(View.GONE);
            skipMessageText.setVisibility(View.GONE);
        }
    }

    private void enableSignIn() {
        signInButton.setEnabled(true);
        signInButton.setAlpha(1);
    }

    private void disableSignIn() {
        signInButton.setEnabled(false);
        signInButton.setAlpha(0.3f);

    }

    /**
     * Undoes disableControls after a failed request: all four controls return to full opacity and
     * become clickable, the spinner hides and back press is allowed again. Sign-in is enabled here
     * regardless of the field contents.
     */
    private void enableControls() {
        skipSignInButton.setEnabled(true);
        signUpText.setEnabled(true);
        signInButton.setEnabled(true);
        forgotPasswordText.setEnabled(true);

        skipSignInButton.setAlpha(1);
        signUpText.setAlpha(1);
        signInButton.setAlpha(1);
        forgotPasswordText.setAlpha(1);
        progressBar.setVisibility(View.INVISIBLE);
        try {
            host.get().setBackPressDisabled(false);
        } catch (Exception e) {

        }
    }

    /**
     * Locks the screen while a login request is in flight: controls dim to 0.3 alpha, the spinner
     * shows, and the host ignores back presses until enableControls runs.
     */
    private void disableControls() {
        skipSignInButton.setEnabled(false);
        signUpText.setEnabled(false);
        signInButton.setEnabled(false);
        forgotPasswordText.setEnabled(false);

        skipSignInButton.setAlpha(0.3f);
        signUpText.setAlpha(0.3f);
        signInButton.setAlpha(0.3f);
        forgotPasswordText.setAlpha(0.3f);
        progressBar.setVisibility(View.VISIBLE);
        try {
            host.get().setBackPressDisabled(true);
        } catch (Exception e) {

        }
    }


    /**
     * With a network, locks the controls and starts loginWithZla with this fragment as the
     * callback; otherwise it only shows a network error toast.
     */
    private void skipSignIn() {
        if (NetworkUtil.isNetworkAvailable((getActivity()))) {
            disableControls();
            SSOManager.getInstance().loginWithZla(this);
        } else {
            String message = getResources().getString(R.string.network_detection_error);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the network before opening the page; any exception, including one from a cleared host
     * reference, is swallowed and the click does nothing.
     */
    private void onForgotPasswordClicked() {
        try {
            if (NetworkUtil.isNetworkAvailable((getActivity()))) {
                host.get().showForgotPassword();
            } else {
                String message = getResources().getString(R.string.network_detection_error);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as onForgotPasswordClicked, opening the sign-up page instead.
     */
    private void onSignUpClicked() {
        try {
            if (NetworkUtil.isNetworkAvailable((getActivity()))) {
                host.get().showSignUp();
            } else {
                String message = getResources().getString(R.string.network_detection_error);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Trims both fields and validates them locally; only if every check passes and a network is
     * available does it lock the controls and send the login.
     */
    private void onSignInClicked() {

        String username = usernameField.getText().toString().toString().trim();
        String password = passwordField.getText().toString().trim();

        View focusView = null;
        boolean cancel = false;
        String errorMessage = "";

        boolean userNameIsMobile = TextUtils.isDigitsOnly(username);

        // The checks run in order and each overwrites focus and message, so the last failing one
        // wins. A missing password is reported over a username error; an empty username is not
        // checked as a mobile number.
        if (TextUtils.isEmpty(username)) {
            focusView = usernameField;
            errorMessage = getResources().getString(R.string.username_input_error);
            cancel = true;
        }

        else if (userNameIsMobile && username.length() != 10) {
            focusView = usernameField;
            errorMessage = getResources().getString(R.string.mobile_input_error);
            cancel = true;
        }


        if (TextUtils.isEmpty(password)) {
            focusView = passwordField;
            errorMessage = getResources().getString(R.string.password_input_error);
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so it is non-null here; focus moves
        // to the field named in the toast.
        if (cancel) {
            focusView.requestFocus();
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        } else {
            if (NetworkUtil.isNetworkAvailable((getActivity()))) {
                disableControls();
                // mobile numbers are sent with the country code
                username = userNameIsMobile ? "+91" + username : username;
                // Example: "9876543210" is sent as "+919876543210", while a non-numeric username
                // is sent unchanged.
                signIn(username, password);
            } else {
                String message = getResources().getString(R.string.network_detection_error);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void signIn(String username, String password) {
        SSOManager.getInstance().loginWithPassword(username, password, this);
    }


    /**
     * Left empty: only onSuccess finishes the host, so these per-type results change nothing on
     * screen.
     */
    @Override
    public void onUnpwSuccess(UserDetails result, SSOManager.LoginType loginType) {
    }

    @Override
    public void onZlaSuccess(ZlaResult result, SSOManager.LoginType loginType) {
    }

    /**
     * Re-enables the controls first, so the screen is usable whatever the parse outcome. Only the
     * first entry of errors is read. A non-empty Message array gives the toast, with Identifier
     * replaced by Username: ["Identifier not found"] becomes "Username not found". An empty
     * Message array gives login_problem. An empty details object falls back to the HTTP status:
     * 403 gives zla_wrong_network, 400 gives login_problem, and anything else gives zla_error. An
     * empty errors array shows nothing, and malformed JSON or a missing key is caught and shows
     * zla_error.
     */
    @Override
    public void onError(SSOException exception, SSOManager.LoginType loginType) {
        enableControls();
        String errorDetails = exception.getDetails();
        try {
            JSONObject dataObject = new JSONObject(errorDetails);
            JSONArray errorsArray = dataObject.getJSONArray("errors");
            if (errorsArray.length() > 0) {
                JSONObject details = errorsArray.getJSONObject(0).getJSONObject("details");
                if (details != null && details.length() > 0) {
                    JSONArray messageArray = details.getJSONArray("Message");
                    if (messageArray.length() > 0) {
                        String message = messageArray.getString(0).replace("Identifier", "Username");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    } else {
                        String message = getResources().getString(R.string.login_problem);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (exception.getHttpStatus() == 403) {
                        String message = getResources().getString(R.string.zla_wrong_network);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }else if (exception.getHttpStatus() == 400) {
                        String message = getResources().getString(R.string.login_problem);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    } else {
                        String message = getResources().getString(R.string.zla_error);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            String message = getResources().getString(R.string.zla_error);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Finishes the host with RESULT_OK; a cleared host reference throws and is swallowed.
     */
    @Override
    public void onSuccess() {
        try {
            host.get().finishWithSuccess();
        } catch (Exception e) {

        }
    }

    /**
     * Clicks are told apart by comparing the clicked view against the bound fields by identity;
     * any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == skipSignInButton) {
            skipSignIn();
        } else if (v == signUpText) {
            onSignUpClicked();
        } else if (v == signInButton) {
            onSignInClicked();
        } else if (v == forgotPasswordText) {
            onForgotPasswordClicked();
        }
    }
}
