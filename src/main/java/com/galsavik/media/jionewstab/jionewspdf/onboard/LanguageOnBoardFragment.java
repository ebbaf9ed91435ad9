/*
 * Onboarding screen where the user picks news languages. When the view is created it fetches the
 * language list and lays the names out as tappable chips in centred, wrapping rows; tapping a chip
 * toggles its Language's selected flag. Done joins the selected names with hyphens and posts them.
 * Both requests report back through onSuccess, which tells them apart by getResponseCode: 100 for
 * the list and 50 for the selection. A successful save stores the languages in AppPreferences,
 * pushes profile and language events to CleverTap, and opens either the home activity or, on first
 * onboarding, the splash activity.
 */
package com.galsavik.media.jionewstab.jionewspdf.onboard;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.SimpleNameValuePair;
import com.galsavik.media.framework.services.store.DeviceInfo;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CleverTapHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class LanguageOnBoardFragment extends Fragment implements ResponseListener {
    /**
     * Container that renderLanguageGrid fills with one horizontal LinearLayout per row of language
     * chips.
     */
    private LinearLayout languageGridView;
    /**
     * Once the list arrives, this is the same list object held by languageListCallback. Chip taps
     * therefore change the very Language entries that submitSelectedLanguages later reads.
     */
    private ArrayList<Language> languages;
    private ScrollView scrollView;
    private LinearLayout containerLayout;
    private RelativeLayout noInternetLayout;
    private TextView retryText;
    private TextView retryMessage;
    private ProgressBar progressBar;
    /**
     * Both callbacks are created anew on every loadLanguages call, and onSuccess reads results
     * from whichever instances are current.
     */
    private LanguageSelectionResponse languageSelectionCallback;
    private LanguageListResponse languageListCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.language_onboard_layout, container, false);
    }

    private void loadLanguages(){
        // With no network, no request is sent and the retry view shows the network message.
        // Tapping retry calls this method again.
        if(NetworkUtils.isNetworkAvailable(getContext())){
            showLoading();
            languageListCallback = new LanguageListResponse(getContext());
            languageSelectionCallback = new LanguageSelectionResponse();
            ArrayList<SimpleNameValuePair> params1 = new ArrayList<>();
            params1.add(new SimpleNameValuePair("userid", AppController.getInstance().getScheduler().getSession().getUserId()));
            // GET request with this fragment as the listener and languageListCallback as the
            // parser; the reply reaches onSuccess with response code 100.
            AppController.getInstance().getNetworkManager().getLoader().getWithParamsAndHeaders(this,languageListCallback,ApiUrls.listLanguageUrl,params1,AppUtils.getRequestHeaders());
        }else{
            retryMessage.setText(getString(R.string.check_network));
            showError();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        languageGridView = view.findViewById(R.id.languageGridView);
        containerLayout = view.findViewById(R.id.ll_container);
        noInternetLayout = view.findViewById(R.id.rlWithoutInternet);
        retryText = view.findViewById(R.id.retryText);
        retryMessage = view.findViewById(R.id.retrymsg);
        progressBar = view.findViewById(R.id.page_load_progress);
        final TextView doneButton = view.findViewById(R.id.btnLanguageDone);
        // Starts empty, so a Done tap before the list arrives finds no selection and sends
        // nothing.
        languages = new ArrayList<>();
        loadLanguages();

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLanguages();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    submitSelectedLanguages();
                    // The button stays unclickable for 1000 ms after a submit, so a quick double
                    // tap does not post the selection twice.
                    doneButton.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doneButton.setClickable(true);
                        }
                    }, 1000);
                } else {
                    AppUtils.showToast(getContext(), getResources().getString(R.string.internet_error));
                }
            }
        });
        scrollView = view.findViewById(R.id.onboardingScrollLanguage);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void submitSelectedLanguages() {
        // Builds a hyphen-separated list of the selected names. For example, English "1", Hindi
        // "0" and Marathi "1" give "English-Marathi-", and the substring below drops the trailing
        // hyphen to send "English-Marathi".
        StringBuilder selectedLangStringBuilder = new StringBuilder();
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getSelected().equalsIgnoreCase("1")) {
                selectedLangStringBuilder.append(languages.get(i).getName());
                selectedLangStringBuilder.append("-");
            }
        }
        // With nothing selected, no request is made. Once the grid has been rendered, an entry
        // named English is forced to "1", so the builder is empty only if no grid was shown or the
        // list has no English.
        if (selectedLangStringBuilder.length() > 0) {

            String selectedLanguages = selectedLangStringBuilder.substring(0, selectedLangStringBuilder.length() - 1);
            String jioId = AppController.getInstance().getScheduler().getSession().getUserId();
            ArrayList<SimpleNameValuePair> params = new ArrayList<>();
            params.add(new SimpleNameValuePair("jioID", jioId));
            params.add(new SimpleNameValuePair("language", selectedLanguages));
            Log.i("LanguageOnBoardFragment", "Selected languages " + selectedLanguages);
            // POST to setLanguagePrefUrl. languageSelectionCallback parses the reply, which
            // reaches onSuccess with response code 50.
            AppController.getInstance().getNetworkManager().getLoader().postWithParamsAndHeaders(this, languageSelectionCallback,ApiUrls.setLanguagePrefUrl,params,AppUtils.getRequestHeaders());
        }
    }

    /**
     * Places chips left to right and starts a new centred row when the running width estimate
     * would reach screenWidth. Each chip's estimate is its measured text width plus textPadding.
     */
    private void renderLanguageGrid(int screenWidth){

        int textPadding = AppUtils.dpToPx(62);

        //To add leftRightMargin space between the languages.
        int leftRightMargin = AppUtils.dpToPx(5);

        //adds bottomMargin space between the languages.
        int bottomMargin = AppUtils.dpToPx(12);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int lineWidth = 0;
        Rect bounds = new Rect();
        for (int i = 0; i < languages.size(); i++) {
            // The position is captured per chip, so each click listener toggles its own Language
            // entry.
            final int position = i;

            final HelviticaTextView languageTextView = new HelviticaTextView(getActivity(), 2);
            languageTextView.setMaxLines(1);
            languageTextView.setTag(position);
            languageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.language_grid_item));
            languageTextView.setTextColor(getResources().getColor(R.color.white_color));
            languageTextView.setGravity(Gravity.CENTER);
            languageTextView.setText(languages.get(i).getName());
            languageTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the chip is selected, it returns to the default background with white
                    // text and its flag becomes "0". Otherwise it gets the selected background,
                    // the screen background colour for its text, and "1".
                    if ("1".equalsIgnoreCase("" + languages.get(position).getSelected())) {
                        languageTextView.setBackgroundResource(R.drawable.onboarding_item_drawable);
                        languageTextView.setTextColor(getResources().getColor(R.color.white_color));
                        languages.get(position).setSelected("0");
                    } else {
                        languageTextView.setBackgroundResource(R.drawable.onboarding_item_selected);
                        languageTextView.setTextColor(getResources().getColor(R.color.onboarding_screen_bg));
                        languages.get(position).setSelected("1");
                    }
                }
            });

            LinearLayout.LayoutParams languageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            languageLayoutParams.setMargins(leftRightMargin, 0, leftRightMargin, bottomMargin);
            languageTextView.setLayoutParams(languageLayoutParams);

            // by default set default background
            languageTextView.setBackgroundResource(R.drawable.onboarding_item_drawable);

            // Check already selected languages and set selected background
            if (languages.get(i).getSelected().contains("1")) {
                // The initial state uses contains("1"), while the tap toggle and the submit
                // compare the whole string to "1".
                languageTextView.setBackgroundResource(R.drawable.onboarding_item_selected);
                languageTextView.setTextColor(getResources().getColor(R.color.onboarding_screen_bg));
                Log.i("LanguageOnBoardFragment", languages.get(i).getName());
            }

            // English is always selected and cannot be deselected
            if (languages.get(i).getName().equalsIgnoreCase("English")) {
                // This block runs after the selected-state styling, so an entry named English
                // always ends with its own background, a "1" flag and taps disabled, whatever the
                // server sent.
                languageTextView.setBackgroundResource(R.drawable.onboarding_default_item);
                languageTextView.setTextColor(getResources().getColor(R.color.white_color));
                languages.get(i).setSelected("1");
                languageTextView.setClickable(false);
            }
            // The measurement uses the chip's paint, so the text size and text must already be set
            // at this point.
            languageTextView.getPaint().getTextBounds(languageTextView.getText().toString(), 0, languageTextView.getText().length(), bounds);
            int textSize = bounds.width() + textPadding;

            // Example: with screenWidth 1080 and each chip estimated at 336, the running widths
            // are 336, 672 and 1008. A fourth chip would give 1344, which is not below 1080, so it
            // starts a new row with lineWidth 336.
            if (lineWidth + textSize < screenWidth) {
                lineWidth += textSize;
                linearLayout.addView(languageTextView);
            } else {
                // The finished row goes into the grid and a new row begins with this chip. If the
                // first chip alone reaches screenWidth, the row added here is still empty.
                languageGridView.addView(linearLayout);
                linearLayout = new LinearLayout(getActivity());
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout.addView(languageTextView);
                lineWidth = textSize;
            }
        }
        // The row being filled when the loop ends is not added inside the loop, so it is added
        // here.
        languageGridView.addView(linearLayout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the grid of the destroyed view.
        languageGridView = null;
    }

    @Override
    public void onSuccess(ResultCallback result) {
        // The cast requires each ResultCallback given to the loader here to also implement
        // ApiResponse; both callbacks in this class do.
        int resultCode = ((ApiResponse)result).getResponseCode();
        if(resultCode == 100){//For languages list
            showContent();
            // Replaces the empty placeholder with the callback's list. An empty or null result
            // leaves any earlier grid in place.
            languages = languageListCallback.getLanguages();
            //If there is any languages
            if(languages != null && languages.size() > 0){
                // Earlier rows are removed first, so a retry does not stack a second grid under
                // the first.
                languageGridView.removeAllViews();
                renderLanguageGrid(AppUtils.getScreenWidth(getContext()));
            }

            //If there is no languages - no action
        }else if(resultCode == 50){//For language Selection

            // A messageCode of 200 is the only value treated as a successful save; anything else
            // shows the retry view.
            if(languageSelectionCallback.getMessageCode() == 200){
                showContent();
                CleverTapHelper.getInstance(getContext()).pushUserProfile(languageSelectionCallback.getData(), DeviceInfo.getDeviceId(getActivity()));
                AppPreferences appPreferences = new AppPreferences(getContext());
                // The previous value is read before the new one is stored, so the two can be
                // compared below.
                String previousLangs = appPreferences
                        .getUserLanguages();

                // The stored and pushed string is the one returned by the server, not the locally
                // built selection.
                String updatedLangs = languageSelectionCallback.getData();
                appPreferences.setUserLanguages(languageSelectionCallback.getData());
                ArrayList<String> langList = new ArrayList<>(Arrays.asList(appPreferences
                        .getUserLanguages().split("-")));
                // A language-change event is pushed only when there was a non-empty previous value
                // that differs, ignoring case. For example, "English" to "English-Hindi" pushes an
                // event, while a first save pushes nothing here.
                if((!TextUtils.isEmpty(previousLangs)) && (!previousLangs.equalsIgnoreCase(updatedLangs))) {
                    CleverTapHelper.getInstance(getContext()).pushLanguages(getContext().getResources().getString(R.string.login_event), langList);
                }
                Log.i("LanguageOnBoardFragment", languageSelectionCallback.getData());
                // If onboarding is already complete, the home activity opens in a cleared new task
                // and dataChanged is set. Otherwise the splash activity opens, onboarding is
                // marked complete, and the language list is pushed without comparing to the
                // previous value.
                if (appPreferences.isOnboardComplete()) {
                    Intent intent = new Intent(getActivity(), JioNewsTabHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                    JioNewsTabApplication.getInstance().dataChanged = true;
                } else {
                    Intent intent = new Intent(getActivity(), JioNewsTabSplashActivity.class);

                    startActivity(intent);
                    getActivity().finish();
                    // This flag decides the branch on the next save and in
                    // OnBoardingActivity.onBackPressed.
                    appPreferences.setOnboardComplete(true);
                    langList = new ArrayList<>(Arrays.asList(appPreferences
                        .getUserLanguages().split("-")));
                    CleverTapHelper.getInstance(getContext()).pushLanguages(getContext().getResources().getString(R.string.login_event), langList);
                }
            }else{
                retryMessage.setText(getString(R.string.error_something_wrong));
                showError();
            }
        }else{
            //Any api failure case
            retryMessage.setText(getString(R.string.error_something_wrong));
            showError();
        }
    }

    /**
     * showContent, showError and showLoading each make exactly one of the content, retry and
     * progress views visible and hide the other two.
     */
    private void showContent(){
        containerLayout.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showError(){
        containerLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    private void showLoading(){
        noInternetLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        containerLayout.setVisibility(View.GONE);
    }

    /**
     * A failed request pushes a null language list through CleverTapHelper and shows the retry
     * view.
     */
    @Override
    public void onError(String error, int responseCode) {

        CleverTapHelper.getInstance(getContext()).pushLanguages(getContext().getResources().getString(R.string.login_event), (ArrayList<String>) null);
        retryMessage.setText(getString(R.string.error_something_wrong));
        showError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the remaining references when the fragment itself is destroyed.
        languages = null;
        scrollView = null;
        languageSelectionCallback = null;
        languageListCallback = null;
    }
}
