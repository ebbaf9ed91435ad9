/*
 * Shows the password-reset web page in an embedded WebView under a toolbar. The toolbar's back
 * icon and Done label both return to the previous screen through the hosting activity. The page is
 * loaded in onViewCreated, after onCreateView has bound the WebView and progress bar. A nested
 * WebViewClient shows the progress bar while each page loads and hides it when loading finishes.
 */
package com.galsavik.media.sdk.ssoui.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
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

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password_fragment, container, false);
        webView = view.findViewById(R.id.webViewForgetPwd);
        progressBar = view.findViewById(R.id.page_load_progress);
        setupToolbar(view, R.string.forgot_password);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadForgotPasswordPage();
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


    private void loadForgotPasswordPage() {

        // The client is set before loadUrl, so the first page load already reports its start and
        // finish to the progress bar.
        webView.setWebViewClient(new ForgotPasswordWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://signup.sso.example/Signup/portal/forgotPassword.jspx");

    }


    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the back icon and Done; the hosting activity must implement FragmentHost for this
     * cast to succeed.
     */
    @Override
    public void onClick(View v) {
        ((FragmentHost) getActivity()).goBack();
    }

    class ForgotPasswordWebViewClient extends WebViewClient {

        /**
         * Loads every followed link in this same WebView and returns true to mark the URL as
         * handled here; each URL is also logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            view.loadUrl(url);
            Log.w("Alex Sample", "1:" + url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress();
            Log.w("Alex Sample", "2:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
            Log.w("Alex Sample", "3:" + url);
        }

        /**
         * On any certificate error the load is cancelled instead of proceeding, leaving that page
         * unloaded.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }


}
