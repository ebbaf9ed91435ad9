/*
 * A base class for handlers of incoming intents, where createHelper picks one concrete subclass
 * from the intent's action. The caller then calls processIntent, which each subclass implements by
 * reading mIntent and usually filling and persisting mModel. Null is returned for a null intent or
 * an unmatched action.
 */
package com.galsavik.mhood.libcommon.datashare;

import android.content.Context;
import android.content.Intent;

import com.galsavik.logging.Logger;
import com.galsavik.mhood.libcommon.CommonConstants;
import com.galsavik.mhood.libcommon.model.IModel;
import com.galsavik.mhood.services.api.common.JioEnvironmentConfig;

public abstract class DataShareHelper {

    /**
     * The application context is always stored, even when an Activity or Service context is passed
     * in.
     */
    protected Context mAppContext;
    protected Intent mIntent;
    /**
     * Filled by subclasses from the intent extras in processIntent.
     */
    protected IModel mModel;

    public abstract void processIntent();

    protected DataShareHelper(Context appContext, Intent intent) {
        this.mAppContext = appContext.getApplicationContext();
        this.mIntent = intent;
    }


    /**
     * The branches are tested in order and the first match wins; the constant is the receiver of
     * equals, so a null action matches nothing.
     */
    public static DataShareHelper createHelper(Context appContext, Intent intent){
        DataShareHelper helper = null;
        if (intent == null) {
            Logger.e(DataShareHelper.class, "Intent is NULL!");
        } else {
            Logger.setContext(appContext.getApplicationContext());
            // The environment-change action is honoured only in the DEV1 build environment;
            // otherwise the chain goes on testing the other actions.
            if (CommonConstants.INTENT_ACTION_ENVIRONMENT_CHANGE.equals(intent.getAction()) && "DEV1".equals(JioEnvironmentConfig.getDefaultJioBuildEnv())) {
                helper = new EnvironmentHelper(appContext, intent);
            } else if (CommonConstants.INTENT_ACTION_VERSION_DETAILS.equals(intent.getAction())) {
                helper = new VersionHelper(appContext, intent);
            } else if (CommonConstants.INTENT_ACTION_AUTH_DETAILS.equals(intent.getAction())) {
                helper = new AuthenticationHelper(appContext, intent);
            } else if (CommonConstants.INTENT_ACTION_ASSUME_SSO_OWNER.equals(intent.getAction())) {
                helper = new MasterHelper(appContext, intent);
            } else if (CommonConstants.INTENT_ACTION_SSO_OWNER.equals(intent.getAction())) {
                helper = new SlaveHelper(appContext, intent);
            } else if (CommonConstants.INTENT_ACTION_WHITELIST_DETAILS.equals(intent.getAction())) {
                helper = new WhiteListHelper(appContext, intent);
            } else if (CommonConstants.INTENT_ACTION_FETCH_WHITELIST.equals(intent.getAction())){
                helper = new WhiteListFetchHelper(appContext, intent);
            } else if (CommonConstants.INTENT_ACTION_VERSION_DOWNLOAD.equals(intent.getAction())) {
                helper = new VersionFetchHelper(appContext, intent);
            } else if (CommonConstants.INTENT_ACTION_USER_MODEL.equals(intent.getAction())) {
                helper = new UserModelHelper(appContext, intent);
            } else if (intent != null && CommonConstants.INTENT_ACTION_PROFILE_DETAILS.equals(intent.getAction())) {
                helper = new ProfileHelper(appContext, intent);
            }
        }
        // The result is null when the intent was null or no action matched, so callers must check
        // before calling processIntent.
        return helper;
    }
}
