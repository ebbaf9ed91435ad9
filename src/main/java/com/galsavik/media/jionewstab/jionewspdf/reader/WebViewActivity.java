/*
 * Shows a web search for the meaning of a word or phrase passed in the launching intent, with a
 * custom toolbar, a progress bar and an error panel with a retry button. initViews reads the TITLE
 * and query extras and calls loadUrl, which builds the search URL and installs PageClient.
 * PageClient's callbacks then drive the shared pageLoading flag, the progress bar and the error
 * panel. Each request to show the progress bar restarts a 7000 ms timer, and if pageLoading is
 * still true when it fires, the error panel appears. Retry hides the panel and loads the same
 * query again.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;

/**
 * Web view activity to show meaning of language
 */

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener{

    private Typeface iconTypeface,mediumFont;
    private WebView webView;
    private Toolbar toolbar;
    private TextView clipTitleView,backView;
    private LinearLayout mainLayout;
    private RelativeLayout errorLayout;
    private Button retryButton;
    private ProgressBar progressBar;
    /**
     * True while a load is in progress. It starts true, is set by loadUrl and onPageStarted, is
     * cleared only by onPageFinished, and is read by the progress bar and the timeout check.
     */
    private boolean pageLoading = true;
    private String query;
    /**
     * Created on the thread that builds the activity, so timeoutCheck runs on the main thread,
     * where views may be changed.
     */
    private final Handler timeoutHandler = new Handler();
    /**
     * Removed only by scheduleTimeout. When it fires it shows the error panel but leaves the main
     * layout as it is.
     */
    private final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            showErrorIfLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        initViews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(16);
        // Inflate your custom layout
        View v = getLayoutInflater().inflate(R.layout.about_us_toolbar_layout, null);
        // Set up your ActionBar
        getSupportActionBar().setCustomView(v, new ActionBar.LayoutParams(-2, -1, 17));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        progressBar = findViewById(R.id.web_progress_bar);

        errorLayout = findViewById(R.id.rlErrorLayout);
        retryButton = findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);

        mainLayout = findViewById(R.id.llMainLayout);
        errorLayout.setVisibility(View.GONE);

        mediumFont=Typeface.createFromAsset(getAssets(),"hel_medium.ttf");
        backView = findViewById(R.id.txtBack);
        iconTypeface = Typeface.createFromAsset(getAssets(), "jio_news.ttf");
        backView.setTypeface(iconTypeface);
        backView.setOnClickListener(this);

        clipTitleView = findViewById(R.id.txtClipTitle);
        // A missing TITLE extra becomes the text "null" through the concatenation on the next
        // line.
        String title=getIntent().getStringExtra("TITLE");
        clipTitleView.setText(title+"");
        clipTitleView.setTypeface(mediumFont);

        webView = findViewById(R.id.wv);

        webView.getSettings().setJavaScriptEnabled(true);
        if (getIntent() != null) {
            // With no query extra nothing is loaded, so no progress bar or timeout is started.
            query = getIntent().getExtras().getString("query");
            if(query != null) {
                loadUrl(query);
            }
        }
    }

    public void loadUrl(String queryToLoad) {
        Log.i("prog","load url");
        pageLoading = true;
        setProgressVisible(true);
        // Only the query is encoded; the " meaning" suffix is appended as is. For example, "hello
        // world" gives ...?q=hello%20world meaning.
        String url = "https://www.google.co.in/search?q="+Uri.encode(queryToLoad)+" meaning";
        webView.loadUrl(url);
        // Each call installs a new PageClient, replacing the previous one.
        webView.setWebViewClient(new PageClient());
    }

    @Override
    public void onClick(View view) {
        // The back text and the retry button share this listener, so the view id decides the
        // action.
        switch(view.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.btn_retry:
                Log.i("prog","btn click");
                errorLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                // The main layout is shown before reloading so that a later onPageFinished can
                // hide the error panel again.
                loadUrl(query);
                break;
        }
    }

    private void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            if(visible) {
                // The timeout is scheduled on every show request, even when pageLoading is false.
                // Both loadUrl and onPageStarted call this; each call replaces the pending check.
                scheduleTimeout();
                if (pageLoading) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Hiding the bar does not cancel a pending timeout; the check relies on
                // pageLoading instead.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call removes any pending check and posts a fresh 7000 ms one, so only the latest
     * load's check can fire.
     */
    private void scheduleTimeout() {
        timeoutHandler.removeCallbacks(timeoutCheck);
        timeoutHandler.postDelayed(timeoutCheck, 7000);
    }

    private void showErrorIfLoading() {
        // Example: a load that has not finished 7000 ms after its last show request still has
        // pageLoading true, so the panel appears while the main layout stays visible.
        if(pageLoading) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // when the URL is a mailto link starts an email intent
            if (url.startsWith("mailto:")) {
                // For "mailto:x" this leaves "x", which fromParts rebuilds into a mailto Uri for
                // the chooser. Returning true keeps the WebView from loading it.
                String body = url.replaceFirst("mailto:", "");
                Intent sendEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", body, null)
                );
                startActivity(Intent.createChooser(sendEmail, "Send email..."));
                return true;
            }
            // Other URLs fall through to the default, which lets the WebView load them itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //show the progress bar now that we've started loading
            pageLoading = true;
            setProgressVisible(true);
            Log.i("prog","start");
        }

        public void onPageFinished(WebView view, String url) {
            //hide the progress bar now that we're done
            Log.i("prog","finish");
            // Clearing the flag here is what stops a pending timeout check from showing the error
            // panel.
            pageLoading = false;
            setProgressVisible(false);
            // After onReceivedError has hidden the main layout, the error panel stays up until
            // retry shows the main layout again.
            if (mainLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i("prog","error");
            // The error panel is shown directly here, and pageLoading is left unchanged.
            setProgressVisible(false);
            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            AppUtils.showMessage(WebViewActivity.this, getResources().getString(R.string.webservice_failed_msg));
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // On API 23 and above, main-frame errors arrive here and are forwarded to the older
            // overload so that both paths share one handling.
            if (request.isForMainFrame()) {
                onReceivedError(view,error.getErrorCode(),error.getDescription().toString(),request.getUrl().toString());
            }
        }
    }

}
