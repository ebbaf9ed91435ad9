/*
 * Exposes a numeric response code from an API response object.
 */
package com.galsavik.media.jionewstab.jionewspdf.listeners;

public interface ApiResponse
{
    public int getResponseCode();
}
