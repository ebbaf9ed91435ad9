/*
 * Navigation and result callbacks that sign-in fragments invoke on their hosting activity.
 */
package com.galsavik.media.sdk.ssoui;

public interface FragmentHost {

    public void showSignUp();
    public void showForgotPassword();
    public void goBack();
    public void setBackPressDisabled(boolean disable);
    public void finishWithSuccess();
}
