/*
 * Host hooks that SSOManager calls before relaying login results; a true answer from a result or
 * error hook makes it send onSuccess and drop its callback.
 */
package com.galsavik.media.sdk.sso;

import android.content.Context;

import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.ZlaResult;

public interface SessionValidator {
  boolean checkSessionActive(Context context);

  boolean handleUnpwResult(Context context, UserDetails profile);

  boolean handleZlaResult(Context context, ZlaResult result);

  boolean shouldRetryOnError(Context context, SSOException sse);

  boolean onErrorHandled(Context context, SSOException sse);
}
