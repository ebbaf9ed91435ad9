/*
 * Receives login outcomes from SSOManager: a typed success or error for each login, then onSuccess
 * once the SessionValidator reports the result handled.
 */
package com.galsavik.media.sdk.sso;

import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.ZlaResult;

public interface SSOCallback {

  void onSuccess();

  void onUnpwSuccess(UserDetails sessionInfo, SSOManager.LoginType type);

  void onZlaSuccess(ZlaResult zlaResult, SSOManager.LoginType type);

  void onError(SSOException e, SSOManager.LoginType type);
}
