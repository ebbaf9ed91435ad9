/*
 * StringIds holds five string resource ids taken from the ssoui module's R; each is an int id that
 * must be resolved through a Context or Resources to get the localized message text.
 */
package com.galsavik.media.sdk.sso;

import com.galsavik.media.sdk.ssoui.R;

/**
 * Ids of the SDK's messages, taken from the SDK's resources.
 */
public final class ResourceIds {
    public static final class StringIds {
        public static final int zla_login_failed_check_network = R.string.zla_login_failed_check_network;
        public static final int login_failed_after_success_from_server = R.string.login_failed_after_success_from_server;
        public static final int login_failed_wrong_userid_password = R.string.login_failed_wrong_userid_password;
        public static final int login_failed = R.string.login_failed;
        public static final int login_failed_unable_to_reach_service = R.string.login_failed_unable_to_reach_service;
    }
}
