/*
 * Entry point for download broadcasts. It reads the download type from the "downloadType" extra
 * and passes the intent to a new DownloadNormalReceiver when the type is normal. Timed downloads
 * and other types fall through without handling.
 */
package com.galsavik.media.jionewstab.jionewspdf.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsavik.media.framework.services.external.download.constants.DownloadType;

public class JioDownloadReceiver extends BroadcastReceiver {
    public JioDownloadReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadType downloadType = getDownloadType(intent);

        // Only JIO_DOWNLOAD_TYPE_NORMAL passes this test. A fresh handler is created for each
        // broadcast, since it holds no state between calls.
        if (DownloadType.JIO_DOWNLOAD_TYPE_TIMED != downloadType && DownloadType.JIO_DOWNLOAD_TYPE_NORMAL == downloadType) {
            DownloadNormalReceiver downloadReceiver = new DownloadNormalReceiver();
            downloadReceiver.handleBroadcast(context, intent);
        }
    }

    private DownloadType getDownloadType(Intent intent) {
        // -1 is passed to fromCode when the extra is absent.
        int downloadType = intent.getIntExtra("downloadType", -1);

        return DownloadType.fromCode(downloadType);
    }
}
