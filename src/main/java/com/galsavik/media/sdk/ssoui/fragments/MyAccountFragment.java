/*
 * Shows the signed-in user's common name from the current session. A back icon returns through the
 * hosting activity, and a log-out button ends the session and closes the activity without setting
 * a result.
 */
package com.galsavik.media.sdk.ssoui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavik.media.sdk.sso.SSOManager;
import com.galsavik.media.sdk.sso.content.SessionException;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.ssoui.FragmentHost;
import com.galsavik.media.sdk.ssoui.R;

import java.lang.ref.WeakReference;

public class MyAccountFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private TextView nameText;
    private Button logOutButton;
    private ImageView backIcon;

    /**
     * Set in onActivityCreated; a back click before then, or after the activity is gone, throws,
     * and the catch in onClick drops it.
     */
    private WeakReference<FragmentHost> host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_account_fragment, container, false);
        setupToolbar(view, R.string.my_account);

        backIcon = view.findViewById(R.id.img_back_icon);
        backIcon.setOnClickListener(this);

        nameText = view.findViewById(R.id.txt_common_name);
        logOutButton = view.findViewById(R.id.btn_log_out);
        logOutButton.setOnClickListener(this);
        // Runs after nameText is bound, since showUserName writes to it.
        showUserName();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        host = new WeakReference<>((FragmentHost) getActivity());

    }

    /**
     * A SessionException leaves the name blank instead of failing view creation.
     */
    private void showUserName() {
        try {
            UserDetails details = SSOManager.getInstance().getSessionInfo();
            nameText.setText(details.getCommonName());
        } catch (SessionException se) {
            nameText.setText("");
        }
    }

    private void setupToolbar(View view, int title) {
        TextView tvTitle = view.findViewById(R.id.txtToolbarTitle);
        tvTitle.setText(getResources().getString(title));
    }


    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            try {
                host.get().goBack();
            } catch (Exception e) {

            }
        } else if (v == logOutButton) {
            // Logs out first, then finishes the activity directly, skipping the host's back-stack
            // and result handling; getActivity is null once the fragment is detached, hence the
            // check.
            SSOManager.getInstance().logout();
            if (getActivity() != null)
                getActivity().finish();
        }
    }
}
