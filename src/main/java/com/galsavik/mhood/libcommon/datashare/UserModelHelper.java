/*
 * Handles the user-model action by reading a parcelable UserModel extra from the intent and
 * persisting it with the application context. When the extra is absent nothing is stored.
 */
package com.galsavik.mhood.libcommon.datashare;

import android.content.Context;
import android.content.Intent;

import com.galsavik.logging.Logger;
import com.galsavik.mhood.libcommon.CommonConstants;
import com.galsavik.mhood.libcommon.model.UserModel;

public class UserModelHelper extends DataShareHelper {

    protected UserModelHelper(Context appContext, Intent intent) {
        super(appContext, intent);
    }

    @Override
    public void processIntent() {
        if (mIntent == null) {
            Logger.e(getClass(), "Got null Intent!");
        }
        else {
            if (mIntent.hasExtra(CommonConstants.EXTRA_USER_MODEL)) {
                // The cast makes the extra a UserModel, which is stored in the IModel field
                // mModel.
                mModel = (UserModel) mIntent.getParcelableExtra(CommonConstants.EXTRA_USER_MODEL);
                new StringBuilder("received user model : ").append(mModel);
                // Persists through the application context set in the base constructor.
                mModel.persist(mAppContext);
            }
        }
    }
}
