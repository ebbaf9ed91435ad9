/*
 * Error kinds for failed downloads, each carrying the numeric code that is passed on to queue
 * broadcasts and analytics records.
 */
package com.galsavik.media.framework.services.external.download.constants;

public enum DownloadErrorCode {

    MALFORMED_URL_EXCEPTION(401),
    SOCKET_EXCEPTION(402),
    UNKNOWN_HOST_EXCEPTION(403),
    IO_EXCEPTION(404),
    UNKNOWN_EXCEPTION(405),
    PREVIEW_DOWNLOAD_EXCEPTION(406),
    POST_DOWNLOAD_PROCESS_EXCEPTION(407),
    /**
     * LOW_MEMORY_EXCPETION (408) and LOW_MEMORY_EXCEPTION (501) are separate constants, and the
     * scheduler's retry check matches only the 408 one.
     */
    LOW_MEMORY_EXCPETION(408),
    ITEM_QUE_STOPPED(499),
    LOW_MEMORY_EXCEPTION(501);

    private int code;

    DownloadErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
