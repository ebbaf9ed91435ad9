package com.galsavik.media.jionewstab.jionewspdf.downloads;

import com.galsavik.media.jionewstab.jionewspdf.response.ApiResult;
import com.galsavik.media.jionewstab.jionewspdf.response.ResultHandler;
import com.galsavik.media.jionewstab.jionewspdf.subscription.SubscriptionResponse;

/**
 * The key request's answer for an issue about to be downloaded (see PdfOpener).
 */
public class PendingDownload extends ResultHandler implements SubscriptionResponse {

    @Override
    public ApiResult getData() {
        return getResult();
    }

    @Override
    public ApiResult getSubscription() {
        return getResult();
    }
}
