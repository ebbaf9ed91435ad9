/*
 * Declares no methods; DownloadManager2 implements it so DownloaderSelector can hold managers
 * under this type.
 */
package com.galsavik.media.framework.services.external.download;

public interface Downloader {
}
