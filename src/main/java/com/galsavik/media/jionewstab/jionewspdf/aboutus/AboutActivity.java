/*
 * Displays one web page inside the app. The URL and title arrive as the intent extras "NAME" and
 * "TITLE", which AboutDialog sets. initViews builds a custom toolbar whose back text closes the
 * screen, then starts the WebView load. The nested WebClient handles two cases: a load error swaps
 * the main layout for the error layout, and a mailto link opens an email chooser instead of
 * loading.
 */
package com.galsavik.media.jionewstab.jionewspdf.aboutus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;

/**
 * This is the activity to display About us screens
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    //Variable declarations
    private RelativeLayout errorLayout;
    /**
     * mainLayout and errorLayout are only switched by WebClient.onReceivedError, which hides this
     * one and shows the error layout; nothing here switches them back.
     */
    private LinearLayout mainLayout;
    private WebView webView;
    private TextView backButton, titleView;
    private Toolbar toolbar;
    private Typeface newsTypeface, mediumTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks up views
        // in this layout and would return null otherwise.
        setContentView(R.layout.activity_about);
        initViews();


    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // show the custom toolbar view
        getSupportActionBar().setDisplayOptions(16);
        // The custom view is inflated with no parent, so its layout params are given here: it
        // wraps its width, fills the bar's height and is centred.
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.about_us_toolbar_layout, null), new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Hides the default title so the only title shown is the one in the custom view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        errorLayout = findViewById(R.id.rlErrorLayout);
        mainLayout = findViewById(R.id.llMainLayout);
        mediumTypeface = Typeface.createFromAsset(getAssets(), "hel_medium.ttf");


        //back button
        backButton = findViewById(R.id.txtBack);
        newsTypeface = Typeface.createFromAsset(getAssets(), "jio_news.ttf");
        backButton.setTypeface(newsTypeface);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.txtClipTitle);

        webView = findViewById(R.id.webView);//getting the web view from layout
        // If the TITLE extra is absent, who is null and the concatenation below puts the text
        // "null" in the title view.
        String url = getIntent().getStringExtra("NAME");
        String who = getIntent().getStringExtra("TITLE");
        //loading the screen
        titleView.setText("" + who);
        titleView.setTypeface(mediumTypeface);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this client, load errors would not swap the layouts and mailto links would not
        // reach the email chooser.
        webView.setWebViewClient(new WebClient());


    }

    @Override
    public void onClick(View view) {
        // Only the back text is registered with this listener; any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.txtBack:
                AboutActivity.this.finish();
                break;
        }

    }

    /**
     * Inner class so it can reach the activity's layouts, resources and startActivity; it is
     * created once per WebView in initViews.
     */
    public class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // The error view replaces the page area and a message from the string resources is
            // shown as well.
            errorLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            AppUtils.showMessage(AboutActivity.this, getResources().getString(R.string.webservice_failed_msg));
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * On newer platforms this overload receives the error; it converts the CharSequence
         * description and Uri to strings so both paths share one handler.
         */
        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
            // Redirect to deprecated method, so you can use it in all SDK versions
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), req.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Only URLs with the exact prefix "mailto:" are intercepted; replaceFirst strips that
            // prefix and leaves the address, including any query part.
            if (url.startsWith("mailto:")) {
                String email = url.replaceFirst("mailto:", "");
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
                startActivity(Intent.createChooser(intent,
                        "Send email..."));
                // Returning true tells the WebView the URL was handled, so it does not try to load
                // the mailto URL itself.
                return true;
            }
            // Any other URL goes to the default handling, and the WebView loads it in place.
            return super.shouldOverrideUrlLoading(view, url);

        }


    }


}
