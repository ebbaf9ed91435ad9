package com.galsavik.media.jionewstab.jionewspdf.utilities;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.network.NetworkChecker;
import com.galsavik.media.framework.services.external.network.state.CheckStatus;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks the framework's network check (checklist, operator SIM and network) whether the device is
 * on the operator's network and reports the answer once.
 */
public class JioNetworkChecker implements NetworkChecker.CheckStateListener {

    public interface NetworkCheckListener {
        void onNetworkResult(boolean isJioNetwork);
    }

    // The framework holds its listeners weakly; running checks are kept here until they answer.
    private static final Set<JioNetworkChecker> running = new HashSet<>();

    private NetworkCheckListener listener;

    public JioNetworkChecker(NetworkCheckListener listener) {
        this.listener = listener;
    }

    public void checkJioNetwork() {
        NetworkChecker checker = AppController.getInstance().getUpdateChecker();
        running.add(this);
        checker.addListener(this);
        checker.check();
    }

    @Override
    public void onCheckResult(boolean isJioNetwork, CheckStatus event) {
        if (event == CheckStatus.CHECK_COMPLETED && listener != null) {
            NetworkCheckListener resultListener = listener;
            listener = null;
            running.remove(this);
            resultListener.onNetworkResult(isJioNetwork);
        }
    }
}
