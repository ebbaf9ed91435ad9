package com.galsavik.media.jionewstab.jionewspdf.response;

import com.galsavik.media.jionewstab.jionewspdf.downloads.PendingDownload;

/**
 * The key request's answer for a favourite downloaded automatically.
 */
public class FavouriteResponse extends PendingDownload {
}
