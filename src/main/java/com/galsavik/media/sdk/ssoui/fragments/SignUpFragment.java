/*
 * Shows the account sign-up web page in an embedded WebView with a toolbar whose back icon and
 * Done label both return through the hosting activity. It mirrors the forgot-password screen.
 * Views are bound in onCreateView and the page loads in onViewCreated. A nested client keeps links
 * in this WebView, toggles the progress bar around each page load and cancels on certificate
 * errors.
 */
package com.galsavik.media.sdk.ssoui.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsavik.media.sdk.ssoui.FragmentHost;
import com.galsavik.media.sdk.ssoui.R;

public class SignUpFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.sign_up_fragment, container, false);
        progressBar=view.findViewById(R.id.page_load_progress);
        webView = view.findViewById(R.id.web_view_signup);
        setupToolbar(view, R.string.sign_up);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the WebView and progress bar it uses are already bound.
        loadSignUpPage();
    }

    private void setupToolbar(View view, int title) {
        AppCompatImageView imgBack = view.findViewById(R.id.img_back_icon);
        imgBack.setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.txtToolbarTitle);
        tvTitle.setText(getResources().getString(title));
        TextView tvDone = view.findViewById(R.id.txtDone);
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setOnClickListener(this);
    }

    /**
     * The back icon and Done share this handler; the hosting activity must implement FragmentHost.
     */
    @Override
    public void onClick(View v) {
        ((FragmentHost) getActivity()).goBack();
    }

    private void loadSignUpPage() {

        // The client is attached before loading, so the first page already drives the progress
        // bar.
        webView.setWebViewClient(new SignUpWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://signup.sso.example/Signup/portal/activation.jspx?jioactivation=jioactivation");

    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    class SignUpWebViewClient extends WebViewClient {

        /**
         * Returning true after loading the URL here keeps every followed link inside this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();

        }

        /**
         * Any certificate error cancels the load instead of proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

}
