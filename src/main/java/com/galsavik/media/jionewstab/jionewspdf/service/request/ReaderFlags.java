/*
 * Holds two static flags shared across the process, both initially false.
 */
package com.galsavik.media.jionewstab.jionewspdf.service.request;

// Shared static flags
public class ReaderFlags {

    public static boolean toolChanged = false;

    public static boolean contentChanged = false;
}
