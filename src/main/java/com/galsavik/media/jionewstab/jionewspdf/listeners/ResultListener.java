/*
 * Receives one int result through a single callback method.
 */
package com.galsavik.media.jionewstab.jionewspdf.listeners;

public interface ResultListener
{
    void onResult(int result);
}
