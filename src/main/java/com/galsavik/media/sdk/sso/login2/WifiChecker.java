package com.galsavik.media.sdk.sso.login2;

import com.galsavik.media.framework.services.external.network.ContextNetworkInspector;

/**
 * The Wi-Fi check of the sign-in reply: the framework's network inspector under the name the
 * SDK uses.
 */
class WifiChecker extends ContextNetworkInspector {
}
