/*
 * Creating a DownloadStarter starts DownloadService, whose start command begins normal downloads.
 * The nested DownloadType enum is the integer-coded download kind stored in the downloads table
 * and used by the selector.
 */
package com.galsavik.media.framework.services.external.download;

import android.content.Context;
import android.content.Intent;

import com.galsavik.media.framework.services.storage.StorageManager;

public class DownloadStarter {
    private Context context;
    private StorageManager storageManager;

    public DownloadStarter(Context context, StorageManager storageManager) {
        this.context = context;
        this.storageManager = storageManager;
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }

    public enum DownloadType {
        DOWNLOAD_TYPE_NORMAL(1), DOWNLOAD_TYPE_SMART(2);

        private int value;

        DownloadType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 1 maps to NORMAL; every other value, such as 0 or 3, yields SMART.
         */
        public static DownloadType fromValue(int i) {
            return i == 1 ? DOWNLOAD_TYPE_NORMAL : DOWNLOAD_TYPE_SMART;
        }
    }
}
