/*
 * Selects the scheduler queue a download belongs to, and its code is the value stored in and
 * filtered on in the downloadtype column.
 */
package com.galsavik.media.framework.services.external.download.constants;

public enum DownloadType {

    JIO_DOWNLOAD_TYPE_UNDEFINED(0),
    JIO_DOWNLOAD_TYPE_NORMAL(1),
    JIO_DOWNLOAD_TYPE_TIMED(2);

    private int code;

    private DownloadType(int code) {
        this.code = code;
    }
    public int getCode() {
        return this.code;
    }
    /**
     * Codes other than 1 and 2, including 0 and negative values, map to
     * JIO_DOWNLOAD_TYPE_UNDEFINED.
     */
    public static DownloadType fromCode(int code) {
        if(code == 1)
            return JIO_DOWNLOAD_TYPE_NORMAL;
        else if(code == 2)
            return JIO_DOWNLOAD_TYPE_TIMED;
        else
            return JIO_DOWNLOAD_TYPE_UNDEFINED;
    }
}
