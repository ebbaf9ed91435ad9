package com.galsavik.media.jionewstab.jionewspdf.subscription;

import com.galsavik.media.jionewstab.jionewspdf.response.ApiResult;

/**
 * The answer to an issue key request: whether the user's subscription covers the issue and the
 * issue's keys.
 */
public interface SubscriptionResponse {
    ApiResult getData();

    ApiResult getSubscription();
}
