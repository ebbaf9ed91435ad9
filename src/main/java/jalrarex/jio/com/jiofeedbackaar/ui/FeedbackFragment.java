/*
 * Drives the feedback screen: the user picks a category from a popup, types up to 500 characters,
 * and sends. Send checks for text, a category and a connected network. It then hands a background
 * submit task the category, the text, a JSON payload built from intent extras and device and app
 * details, and three endpoint values from the intent. The task reports a response code through
 * onResult, which shows a result dialog. Dismissing any of those dialogs, or pressing cancel, ends
 * the activity.
 */
package jalrarex.jio.com.jiofeedbackaar.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import jalrarex.jio.com.jiofeedbackaar.FeedbackActivity;
import jalrarex.jio.com.jiofeedbackaar.FeedbackSubmitTask;
import jalrarex.jio.com.jiofeedbackaar.ResourceIds;
import jalrarex.jio.com.jiofeedbackaar.SubmitCallback;
import jalrarex.jio.com.jiofeedbackaar.data.AppInfo;
import jalrarex.jio.com.jiofeedbackaar.data.DeviceInfo;
import jalrarex.jio.com.jiofeedbackaar.data.PayloadBuilder;
import jalrarex.jio.com.jiofeedbackaar.data.RequestInfo;
import jalrarex.jio.com.jiofeedbackaar.fonts.FontManager;

public class FeedbackFragment extends Fragment implements View.OnClickListener, SubmitCallback, SubmitDialog.DismissListener {


    private EditText etfeedbackText;
    private TextView tvCharacters;
    private Button btnSend;
    private Button btncancel;
    private String feedbackText;
    private ProgressDialog progressDialog;
    private TextView tvSelectedcategory;
    private String selectedData = null;
    private String[] categories = {"Idea", "Problem", "Praise", "Question"};
    private CategoryPopup categoryPopup;
    private String feedback_url;
    private String appkey;
    private String ssotoken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.layout.fragment_feedback, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        LinearLayout linearLayout = view.findViewById(ResourceIds.id.containerTV);
        // The container layout is both the popup's anchor and the view whose text the popup fills,
        // so picking a category writes straight into tvSelectedcategory.
        categoryPopup = new CategoryPopup(getActivity(), categories, linearLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryPopup.show();
            }
        });

        btnSend = view.findViewById(ResourceIds.id.btnsend);
        btnSend.setTypeface(FontManager.getInstance().getRomanTypeface(getActivity()));
        btnSend.setOnClickListener(this);
        // Send starts disabled, and the text watcher enables it once the text is longer than three
        // characters.
        btnSend.setEnabled(false);

        btncancel = view.findViewById(ResourceIds.id.btncancel);
        btncancel.setTypeface(FontManager.getInstance().getRomanTypeface(getActivity()));
        btncancel.setOnClickListener(this);

        tvSelectedcategory = view.findViewById(ResourceIds.id.tvSelectedcategory);
        tvSelectedcategory.setTypeface(FontManager.getInstance().getMediumTypeface(getActivity()));
        etfeedbackText = view.findViewById(ResourceIds.id.etfeedbackText);
        etfeedbackText.setTypeface(FontManager.getInstance().getRomanTypeface(getActivity()));
        tvCharacters = view.findViewById(ResourceIds.id.tvCharacters);
        tvCharacters.setTypeface(FontManager.getInstance().getRomanTypeface(getActivity()));
        etfeedbackText.addTextChangedListener(textWatcher);

        // The URL and the two key values are read from the launching intent and passed unchanged
        // to the submit task.
        feedback_url = getActivity().getIntent().getStringExtra("feedback_url");
        appkey = getActivity().getIntent().getStringExtra("appkey");
        ssotoken = getActivity().getIntent().getStringExtra("ssotoken");


    }

    /**
     * Keeps the send button and the character counter in step with the text. Each edit first
     * disables send, then enables it again if the text has more than three characters. For
     * example, "abc" leaves send off and "abcd" turns it on.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        private String text;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            btnSend.setEnabled(false);

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The counter shows the current length against the 500 limit, for example 12/500.
            tvCharacters.setText(String.valueOf(charSequence.length()) + "/500");
            text = etfeedbackText.getText().toString();
            if (text.length() > 3)
                btnSend.setEnabled(true);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text over 500 characters is cut to its first 500 and written back. That setText
            // fires the watcher again, and the second pass finds 500 characters and stops.
            if (text.length() > 500) {
                text = text.substring(0, 500);
                etfeedbackText.setText(text);
            }
        }
    };


    @Override
    public void onClick(View view) {

        if (view.getId() == ResourceIds.id.btnsend) {
            // The text is trimmed, so input made only of spaces counts as empty even when the
            // watcher has enabled the button.
            feedbackText = etfeedbackText.getText().toString().trim();
            if (TextUtils.isEmpty(feedbackText)) {
                Toast.makeText(getActivity(), "Please enter the text", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tvSelectedcategory.getText().toString().trim())) {
                Toast.makeText(getActivity(), "Please select category", Toast.LENGTH_SHORT).show();
            } else if (!isNetworkAvailable()) {
                SubmitDialog submitDialog = new SubmitDialog(getActivity(), this);
                submitDialog.show();
                submitDialog.setMessage("Feedback not submitted\nNo internet connection available");

            } else {

                // selectedData must be set before buildRequestData runs, because the payload reads
                // it as the category.
                selectedData = tvSelectedcategory.getText().toString();
                selectedData = selectedData == null ? categories[0] : selectedData;
                FeedbackSubmitTask feedbackSubmitTask = new FeedbackSubmitTask(this, getActivity());
                // Runs on the thread-pool executor, so it does not queue behind other AsyncTasks
                // on the serial default. The arguments go in as category, text, JSON payload, URL,
                // app key and token.
                feedbackSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedData, feedbackText, buildRequestData(), feedback_url, appkey, ssotoken);
            }
        } else if (view.getId() == ResourceIds.id.btncancel) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            getActivity().finish();
        }

    }

    /**
     * Returns true as soon as any network reported by the connectivity service is in the CONNECTED
     * state. A missing service or a missing list gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onResult(Integer responseCode) {

        // The task can finish after the fragment has left its activity. With no activity there is
        // no context for a dialog, so the result is dropped.
        if (getActivity() == null)
            return;

        SubmitDialog submitDialog;
        // The raw code is mapped to SUCCESS, FAILURE or OTHER. Every branch shows a dialog whose
        // dismissal finishes the activity, and OTHER shares its message with any other value.
        FeedbackSubmitTask.ResponseCode response = FeedbackSubmitTask.ResponseCode.fromCode(responseCode);

        switch (response) {

            case SUCCESS:

                submitDialog = new SubmitDialog(getActivity(), this);
                submitDialog.show();
                submitDialog.setMessage("Feedback is submitted successfully");
                break;
            case FAILURE:
                submitDialog = new SubmitDialog(getActivity(), this);
                submitDialog.show();
                submitDialog.setMessage("Feedback not submitted\nPlease try again later");
                break;
            case OTHER:
                submitDialog = new SubmitDialog(getActivity(), this);
                submitDialog.show();
                submitDialog.setMessage("Feedback not submitted\nSorry something went wrong");
                break;
            default:
                submitDialog = new SubmitDialog(getActivity(), this);
                submitDialog.show();
                submitDialog.setMessage("Feedback not submitted\nSorry something went wrong");
                break;
        }
    }

    /**
     * Builds the JSON body through PayloadBuilder from the intent's identifier extras, the current
     * text and category, and device and app details. Extras that are missing come back from the
     * intent as null.
     */
    private String buildRequestData() {
        Intent intent = getActivity().getIntent();
        String appKey = intent.getStringExtra("application_key");
        String userId = intent.getStringExtra("user_identifier");
        String crmIdentifier = intent.getStringExtra("crm_identifier");
        String profileIdentifier = intent.getStringExtra("profile_identifier");
        String idamIdentifier = intent.getStringExtra("idam_identifier");
        String feedbackText = this.feedbackText;
        String feedbackCategory = selectedData;
        RequestInfo requestInfo = new RequestInfo(getActivity(), feedbackCategory, feedbackText, appKey, userId, crmIdentifier, profileIdentifier, idamIdentifier);
        DeviceInfo deviceInfo = new DeviceInfo(getActivity());
        AppInfo appInfo = new AppInfo(getActivity());
        PayloadBuilder payloadBuilder = new PayloadBuilder(requestInfo, deviceInfo, appInfo);
        JSONObject jsonObject = payloadBuilder.toJson();
        return jsonObject.toString();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        etfeedbackText = null;
        tvCharacters = null;
        btnSend = null;
        btncancel = null;
        selectedData = null;
        progressDialog = null;
        tvSelectedcategory = null;
        categoryPopup = null;
    }

    @Override
    public void onDialogDismissed() {
        // The activity is checked because the dialog can outlive the fragment's attachment. The
        // cast requires the host activity to be a FeedbackActivity.
        if (getActivity() != null)
            ((FeedbackActivity)getActivity()).finish();
    }
}
